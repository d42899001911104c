/*
 * Immutable pair of a result code and a message object of any type, passed back to the engine.
 */
package com.jalveren.proxy.model;

/**
 * 回调结果：结果码与内容
 */
public class ResultBase {

    private int code;
    private Object msg;

    public ResultBase(int code, Object msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    public Object getMsg() {
        return msg;
    }
}
