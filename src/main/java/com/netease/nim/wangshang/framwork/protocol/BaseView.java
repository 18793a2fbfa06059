package com.netease.nim.wangshang.framwork.protocol;

/**
 * 页面视图代理：先 initView 查找控件，再 addListener 设置监听
 */
public interface BaseView {
    void initView();

    void addListener();
}
