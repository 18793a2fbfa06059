/*
 * Scans a string one char at a time and reports whether any char counts as an emoji.
 */
package com.netease.nim.wangshang.framwork.tool;

/**
 * 输入内容检查
 */
public class EditUtils {

    /**
     * 是否含有 Emoji 表情：代理对（补充平面）或常用符号区的字符
     */
    public static boolean containsEmoji(String source) {
        // Stops at the first match. Any character above U+FFFF is stored as a surrogate pair and
        // is caught at its first half. An empty string returns false, and null is not accepted.
        for (int i = 0; i < source.length(); i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c) || (c >= 0x2600 && c <= 0x27BF)) {
                return true;
            }
        }
        return false;
    }
}
