// Stand-in for the NIM UI kit: TextQuery, the text a contact search looks for.
package com.netease.nim.uikit.business.contact.core.query;

import android.text.TextUtils;

import java.util.Locale;

public class TextQuery {

    public final String text;

    public TextQuery(String text) {
        this.text = text;
    }

    /**
     * True when the query is empty, or the text contains it (case-insensitive), or the query
     * matches the pinyin initials of the text ("wxm" matches "王小明").
     */
    public boolean matches(String content) {
        if (TextUtils.isEmpty(text)) {
            return true;
        }
        if (TextUtils.isEmpty(content)) {
            return false;
        }
        String q = text.toLowerCase(Locale.ROOT);
        if (content.toLowerCase(Locale.ROOT).contains(q)) {
            return true;
        }
        return PinYin.getInitials(content).contains(text.toUpperCase(Locale.ROOT));
    }
}
