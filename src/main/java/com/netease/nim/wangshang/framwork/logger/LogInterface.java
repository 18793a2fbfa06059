/*
 * Constants shared by the logger: JSON indent width, fallback messages, line separator, and the
 * level codes that Logger switches on.
 */
package com.netease.nim.wangshang.framwork.logger;

/**
 * 日志级别与常量
 */
public interface LogInterface {

    int JSON_INDENT = 4;

    String DEFAULT_MESSAGE = "execute";
    String NULL_TIPS = "Log with null object";

    String LINE_SEPARATOR = System.getProperty("line.separator");

    int JSON = 0x7;
    int E = 0x5;
    int W = 0x4;
    int I = 0x3;
    int D = 0x2;
    int V = 0x1;
    int A = 0x6;

}
