/*
 * Plain bean that fastjson fills from a push payload. Fields missing from the JSON stay null, and
 * a null tid means no listener is called.
 */
package cn.galnevan.app.push;

/**
 * A pass-through push message, sent as JSON {"tid": ..., "message": ...}. The tid says which
 * listeners get it.
 */
public class PushMessage {
    private String tid;
    private String message;

    public String getTid() {
        return tid;
    }

    public void setTid(String tid) {
        this.tid = tid;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
