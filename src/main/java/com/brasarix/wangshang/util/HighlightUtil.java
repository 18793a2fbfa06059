/*
 * Colors the first place a substring appears in the content and sets that as the TextView's text.
 * If the view is null, either string is empty, or the substring is absent, the view is left
 * unchanged.
 */
package com.brasarix.wangshang.util;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.widget.TextView;

public class HighlightUtil {
    /**
     * 需要高亮的文本设置颜色
     */
    public static void highlightText(TextView target,String content,String text, int color){
        if (target==null){
            return;
        }
        if (TextUtils.isEmpty(content) || TextUtils.isEmpty(text)){
            return;
        }

        int start=content.indexOf(text);
        if (start<0){
            return;
        }
        // For content 'hello world' and text 'world', start is 6 and end is 11. The exclusive
        // flags keep text inserted at either edge uncolored.
        int end=start+text.length();

        try {
            SpannableString s=new SpannableString(content);
            ForegroundColorSpan spanColor=new ForegroundColorSpan(color);
            s.setSpan(spanColor,start,end,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            target.setText(s);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
