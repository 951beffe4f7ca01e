/*
 * Holds string keys naming a task header, its id and a result body.
 */
package network.util;

public class Constant {

    //Task Header
    public static final String TASK_HEADER_STRING = "GARMOR-TASK";
    public static final String TASK_HEADER_ID = "TASK_ID";
    public static final String TASK_RESULT_JSON_BODY = "BODY";

}
