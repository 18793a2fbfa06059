package com.netease.nim.wangshang.framwork.protocol;

/**
 * 请求所在的页面：回调根据请求结果设置页面状态
 * (0 成功, -3 本地网络错误, -4 服务器错误)
 */
public interface LifeSubscription {
    void setState(int state);
}
