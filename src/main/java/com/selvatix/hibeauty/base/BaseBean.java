package com.selvatix.hibeauty.base;

import java.io.Serializable;

/**
 * Envelope of every server answer: status 0 is success, msg the server's message.
 */
public class BaseBean implements Serializable {

    private int status;
    private String msg;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
