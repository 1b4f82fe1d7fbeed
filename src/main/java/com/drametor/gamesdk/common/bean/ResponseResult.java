/*
 * Carries one parsed server answer unchanged from HttpRequest to the listener. It is immutable,
 * and data is null when the answer held no data object or the request failed before one was read.
 */
package com.drametor.gamesdk.common.bean;

/**
 * The game server's answer: its code (200 is success), message and data.
 */
public class ResponseResult<T> {
    private final int code;
    private final String msg;
    private final T data;

    public ResponseResult(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }

    @Override
    public String toString() {
        // The data is printed through its own toString, so a LoginResult here shows no token.
        return "ResponseResult{code=" + code + ", msg=" + msg + ", data=" + data + "}";
    }
}
