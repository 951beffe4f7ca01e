/*
 * Maps each request kind to a task id, an HTTP id and the command string that tasks pass to
 * setCmd. Both ids come from the same TaskConstant value. The type codes also serve as onTask's
 * switch labels.
 */
package network.util;

import static network.util.TaskConstant.HTTP_DEVICE_SIGNIN_TSK;
import static network.util.TaskConstant.HTTP_IMAGE_DATA_TSK;

public enum HttpConstant {

    ENUM_HTTP_DEVICE_SIGNIN(HTTP_DEVICE_SIGNIN_TSK,HTTP_DEVICE_SIGNIN_TSK,"identificate"),
    ENUM_HTTP_IMAGE_DATE(HTTP_IMAGE_DATA_TSK,HTTP_IMAGE_DATA_TSK,"list");

    private int taskId;
    private int httpId;
    private String taskMsg;

    HttpConstant(int taskId,int httpId,String msg){
        this.taskId = taskId;
        this.httpId = httpId;
        this.taskMsg = msg;
    }

    public int getTaskId() {
        return taskId;
    }

    /**
     * These setters change the single enum instance, so every user of that constant sees the new
     * value.
     */
    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }

    public int getHttpId() {
        return httpId;
    }

    public void setHttpId(int httpId) {
        this.httpId = httpId;
    }

    public String getTaskMsg() {
        return taskMsg;
    }

    public void setTaskMsg(String taskMsg) {
        this.taskMsg = taskMsg;
    }
}
