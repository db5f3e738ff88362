package com.selvatix.hibeauty.entity;

/**
 * A local chat row of the advice screen. sendType is SEND for the signed-in doctor's messages and
 * FROM for the others; msgType is TXT or IMAGE. sendTime is in milliseconds.
 */
public class EMMessage {

    public static Integer SEND = 1;
    public static Integer FROM = 0;
    public static Integer TXT = 1;
    public static Integer IMAGE = 2;

    private int msgType;
    private int sendType;
    private String name;
    private String content;
    private long sendTime;

    public EMMessage(int msgType, int sendType, String name, String content, long sendTime) {
        this.msgType = msgType;
        this.sendType = sendType;
        this.name = name;
        this.content = content;
        this.sendTime = sendTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public int getSendType() {
        return sendType;
    }

    public String getName() {
        return name;
    }

    public String getContent() {
        return content;
    }

    public long getSendTime() {
        return sendTime;
    }
}
