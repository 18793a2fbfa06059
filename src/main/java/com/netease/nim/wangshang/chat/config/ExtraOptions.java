/*
 * Static configuration hook whose provide() method has an empty body.
 */
package com.netease.nim.wangshang.chat.config;

/**
 * 相关配置项
 */
public class ExtraOptions {

    public static void provide() {

    }

}
