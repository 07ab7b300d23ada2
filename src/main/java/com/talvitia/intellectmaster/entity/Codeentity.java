package com.talvitia.intellectmaster.entity;

import com.google.gson.Gson;

/**
 * The code and message every answer of the server carries.
 */
public class Codeentity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
