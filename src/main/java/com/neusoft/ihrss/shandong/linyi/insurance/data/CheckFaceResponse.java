/*
 * A serializable bean holding the status and message strings of the check. Nothing here interprets
 * them; the setters store values as given.
 */
package com.neusoft.ihrss.shandong.linyi.insurance.data;

import java.io.Serializable;

/**
 * 刷脸登录前的检查结果
 */
public class CheckFaceResponse implements Serializable {
    /** "1"为可以刷脸登录 */
    private String status;
    private String message;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
