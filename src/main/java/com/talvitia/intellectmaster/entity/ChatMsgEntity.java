package com.talvitia.intellectmaster.entity;

/**
 * One chat bubble: msgType true for the robot's (left), false for the user's (right).
 */
public class ChatMsgEntity {
    private String text;
    private boolean msgType;

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean getMsgType() {
        return msgType;
    }

    public void setMsgType(boolean msgType) {
        this.msgType = msgType;
    }
}
