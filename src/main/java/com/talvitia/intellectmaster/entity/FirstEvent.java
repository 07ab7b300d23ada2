package com.talvitia.intellectmaster.entity;

/**
 * The EventBus message between screens.
 */
public class FirstEvent {
    private final String msg;

    public FirstEvent(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }
}
