/*
 * Bean for a server reply whose four fields are only stored and returned. The accessor names keep
 * the underscore of biz_content, which is held as a ResponeContent.
 */
package com.torvivo.app.nfc.dto;

/**
 * 服务器返回的报文：method、result（"0106"为成功）、message 与业务内容 biz_content
 */
public class RepsoneHttpData {

    private String method;
    /**
     * Kept as text; nothing in this class compares it with the success code.
     */
    private String result;
    private String message;
    private ResponeContent biz_content;

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public ResponeContent getBiz_content() {
        return biz_content;
    }

    public void setBiz_content(ResponeContent biz_content) {
        this.biz_content = biz_content;
    }
}
