package com.zentetec.cloudaccounting.http;

/**
 * Answer of the sync server: state HttpConstants.http_ok ("0") or http_token ("-1", token
 * expired) or another refusal, msg for the user, and data parsed as T.
 */
public class BaseResult<T> {
    private String state;
    private String msg;
    private T data;

    public String getState() {
        return state;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
