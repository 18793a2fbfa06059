/*
 * Response wrapper for list results, filled by Gson through its private fields. data stays null
 * when the response has none, so callers must check it.
 */
package com.netease.nim.wangshang.framwork.model;

import java.util.List;

/**
 * 列表接口返回：code 为 0 成功，100 登录过期；info 为提示信息
 */
public class BaseListModel<T> {
    private int code;
    private String info;
    private List<T> data;

    public int getCode() {
        return code;
    }

    public String getInfo() {
        return info;
    }

    public List<T> getData() {
        return data;
    }
}
