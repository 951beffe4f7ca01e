/*
 * Integer codes for task types; the HTTP codes double as HttpConstant ids and switch labels.
 */
package network.util;

public class TaskConstant {

    public static final int HTTP_DEVICE_SIGNIN_TSK = 0x101;
    public static final int HTTP_IMAGE_DATA_TSK = 0x102;


    public static final int TYPE_HTTP = 1;


    private static final int DEVICE_MGR = 1;




}
