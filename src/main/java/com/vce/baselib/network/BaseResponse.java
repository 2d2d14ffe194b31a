/*
 * Holds a server answer that is set once in the constructor and read through getters. isSuccess is
 * true only for code 200, so 0 or 201 count as failures too.
 */
package com.vce.baselib.network;

/** The envelope of every server answer: code 200 is a success, anything else carries msg. */
public class BaseResponse<T> {
    public static final int SUCCESS = 200;
    private int code;
    private String msg;
    private T data;

    public BaseResponse(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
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
}
