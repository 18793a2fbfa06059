package com.brasarix.wangshang.ui.widget.wordsnavigation.bean;

import com.brasarix.wangshang.ui.widget.wordsnavigation.util.PinyinUtil;

/**
 * 按首字母索引的列表项：名字和它拼音的首字母（A-Z，其他为 "#"）。
 */
public class WordItem {

    private final String name;
    private final String pinyin;

    public WordItem(String name) {
        this.name = name;
        this.pinyin = PinyinUtil.getPinyin(name);
    }

    public String getName() {
        return name;
    }

    /**
     * The upper-case first letter of the name's pinyin, or "#" when it does not start with A-Z.
     */
    public String getInitial() {
        if (pinyin.length() > 0) {
            char c = pinyin.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return String.valueOf(c);
            }
        }
        return "#";
    }
}
