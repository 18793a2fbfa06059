/*
 * Response wrapper for a single result, filled by Gson; getData returns null when the response
 * carries no data.
 */
package com.netease.nim.wangshang.framwork.model;

/**
 * 接口返回：code 为 0 成功，100 登录过期；info 为提示信息
 */
public class BaseModel<T> {
    private int code;
    private String info;
    private T data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public T getData() {
        return data;
    }
}
