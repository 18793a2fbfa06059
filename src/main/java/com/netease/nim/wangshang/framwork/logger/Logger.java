/*
 * Static logging front end. Each public level, JSON or file method passes its tag and message to
 * printLog or printFile, which return at once unless init(true) was called. Both then call
 * wrapperContent, which reads the calling frame from the thread's stack to build a default tag and
 * a header naming the file, line and method. printLog sends plain levels to BaseLog with the
 * header and message joined, and JSON to JsonLog with them kept apart; printFile hands everything
 * to FileLog.
 */
package com.netease.nim.wangshang.framwork.logger;

import java.io.File;

/**
 * 日志输出封装
 */
public class Logger implements LogInterface {

    /**
     * 是否显示日志
     */
    private static boolean IS_SHOW_LOG = false;

    /**
     * Sets the one flag read by every method; it starts false, so nothing is printed or written
     * until this is called with true.
     */
    public static void init(boolean isShowLog) {
        IS_SHOW_LOG = isShowLog;
    }


    ////////////////////////////////////////////  verbose    ////////////////////////////////////////////

    public static void v() {
        // With no arguments the message is DEFAULT_MESSAGE, so the line shows only the call-site
        // header followed by that word.
        printLog(V, null, DEFAULT_MESSAGE);
    }

    public static void v(final Object msg) {
        printLog(V, null, msg);
    }

    public static void v(final String tag, final String msg) {
        printLog(V, tag, msg);
    }
    ////////////////////////////////////////////  debug    ////////////////////////////////////////////

    public static void d() {
        printLog(D, null, DEFAULT_MESSAGE);
    }

    public static void d(final Object msg) {
        printLog(D, null, msg);
    }

    public static void d(final String tag, final Object msg) {
        printLog(D, tag, msg);
    }

    ////////////////////////////////////////////  info    ////////////////////////////////////////////

    public static void i() {
        printLog(I, null, DEFAULT_MESSAGE);
    }

    public static void i(final Object msg) {
        printLog(I, null, msg);
    }

    public static void i(final String tag, final Object msg) {
        printLog(I, tag, msg);
    }

    ////////////////////////////////////////////  warn    ////////////////////////////////////////////

    public static void w() {
        printLog(W, null, DEFAULT_MESSAGE);
    }

    public static void w(final Object msg) {
        printLog(W, null, msg);
    }

    public static void w(final String tag, final Object msg) {
        printLog(W, tag, msg);
    }

    ////////////////////////////////////////////  ERROR    ////////////////////////////////////////////

    public static void e() {
        printLog(E, null, DEFAULT_MESSAGE);
    }

    public static void e(final Object msg) {
        printLog(E, null, msg);
    }

    public static void e(final String tag, final Object msg) {
        printLog(E, tag, msg);
    }

    ////////////////////////////////////////////  ASSERT    ////////////////////////////////////////////

    public static void a() {
        printLog(A, null, DEFAULT_MESSAGE);
    }

    public static void a(final Object msg) {
        printLog(A, null, msg);
    }

    public static void a(final String tag, final Object msg) {
        printLog(A, tag, msg);
    }

    ////////////////////////////////////////////  JSON    ////////////////////////////////////////////

    public static void json(final String jsonFormat) {
        printLog(JSON, null, jsonFormat);
    }

    public static void json(final String tag, final String jsonFormat) {
        printLog(JSON, tag, jsonFormat);
    }

    ////////////////////////////////////////////    file   ////////////////////////////////////////////

    public static void file(final File targetDirectory, final Object msg) {
        printFile(null, targetDirectory, null, msg);
    }

    public static void file(final String tag, final File targetDirectory, final Object msg) {
        printFile(tag, targetDirectory, null, msg);
    }

    public static void file(final String tag, final File targetDirectory, final String fileName, final Object msg) {
        printFile(tag, targetDirectory, fileName, msg);
    }


    /**
     * 打印各个日志
     *
     * @param type     类型
     * @param tagStr   标记
     * @param objectMs 内容
     */
    private static void printLog(final int type, String tagStr, final Object objectMs) {

        //未开启日志直接返回
        if (!IS_SHOW_LOG) {
            // Returning before wrapperContent also skips the stack-trace capture, the costliest
            // step, when logging is off.
            return;
        }

        //赋值包装后的内容
        String[] contents = wrapperContent(tagStr, objectMs);

        //将解析后的文件日志赋值
        tagStr = contents[0];
        final String msg = contents[1];
        final String headString = contents[2];

        //专注做不同样式的日志输出操作
        switch (type) {
            // All six plain levels share one path; BaseLog receives the header and message already
            // joined into one string.
            case V:
            case D:
            case I:
            case W:
            case E:
            case A:
                BaseLog.printDefault(type, tagStr, headString + msg);
                break;
            case JSON:
                // JSON keeps the header and message apart so the message can be parsed and
                // indented before JsonLog places the header above it.
                JsonLog.printJson(tagStr, msg, headString);
                break;
            // An unknown type code is dropped silently.
            default:
                break;
        }
    }

    /**
     * 将日志写入文件
     *
     * @param tagStr          标记
     * @param targetDirectory 目标目录
     * @param fileName        文件名
     * @param objectMsg       内容
     */
    private static void printFile(String tagStr, File targetDirectory, String fileName, Object objectMsg) {

        //未开启日志直接返回
        if (!IS_SHOW_LOG) {
            return;
        }
        //赋值包装后的内容
        String[] contents = wrapperContent(tagStr, objectMsg);

        //将解析后的文件日志赋值
        tagStr = contents[0];
        final String msg = contents[1];
        final String headString = contents[2];

        FileLog.printFile(tagStr, targetDirectory, fileName, headString, msg);
    }

    /**
     * 得到当前内容表
     *
     * @param tagStr   标记
     * @param objectMs 内容
     * @return 标记、内容、调用位置头信息
     */

    private static String[] wrapperContent(String tagStr, Object objectMs) {
        final StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        // Index 5 counts back past the runtime's own frames, wrapperContent, printLog or
        // printFile, and one public overload. Every public method calls those directly, so the
        // frame is the caller's; adding another wrapper layer in between would report the wrong
        // place.
        String className = stackTrace[5].getFileName();
        final String methodName = stackTrace[5].getMethodName();
        final int lineNumber = stackTrace[5].getLineNumber();
        // Capitalizes only the first letter, e.g. onCreate becomes OnCreate, giving a header like
        // [ (MainActivity.java:42)#OnCreate ] .
        final String methodNameShort = methodName.substring(0, 1).toUpperCase() + methodName.substring(1);

        final StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append("[ (").append(className).append(":").append(lineNumber).append(")#").append(methodNameShort).append(" ] ");


        // Without a tag, the caller's source file name, such as MainActivity.java, becomes the
        // tag; a null message becomes NULL_TIPS, so the printers never receive null.
        String tag = (tagStr == null ? className : tagStr);
        final String msg = (objectMs == null) ? NULL_TIPS : objectMs.toString();
        final String headString = stringBuilder.toString();

        return new String[]{tag, msg, headString};
    }

}
