/*
 * Holds a nearby person's address, coordinates, profile and account fields, and derives pinyin
 * from name through PinyinUtil.
 */
package com.brasarix.wangshang.bean;

import com.brasarix.wangshang.ui.widget.wordsnavigation.util.PinyinUtil;

public class NearbyPersonInfo {
    public AddressInfo address;
    public String imageUrl;
    public long id;
    public String latitude;
    public String name;
    public String longitude;
    public String status;
    public String baseurl;
    public String phoneNumber;
    public String login;
    public String createdDate;
    public String lastModifiedDate;

    /**
     * Returns the pinyin of name, or "A" if PinyinUtil.getPinyin throws any exception.
     */
    public String getPinyin() {
        String ch;
        try {
            ch = PinyinUtil.getPinyin(name);
        } catch (Exception e) {
            ch = "A";
        }
        return ch;
    }

    /**
     * Returns the first character of the pinyin of name; unlike getPinyin, it catches nothing.
     */
    public String getHeadWord() {
        return PinyinUtil.getPinyin(name).substring(0, 1);
    }
}
