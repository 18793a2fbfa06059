/*
 * Response wrapper whose data is a plain string, filled by Gson. Each getter returns the parsed
 * field, or null or 0 when the field is absent.
 */
package com.netease.nim.wangshang.framwork.model.login;

/**
 * data 为字符串的接口返回：code 为 0 成功，100 登录过期；info 为提示信息
 */
public class BasicStringModel {
    private int code;
    private String info;
    private String data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public String getData() {
        return data;
    }
}
