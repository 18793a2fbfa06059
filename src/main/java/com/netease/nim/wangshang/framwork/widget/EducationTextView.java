/*
 * A TextView that always uses a bundled font picked from the text style and drops the extra font
 * padding. The two constructors that take attributes read the style from the layout, and the plain
 * constructor uses style 0. selectTypeface maps that style to a named face loaded through
 * FontUtils, and the result replaces the view's typeface.
 */
package com.netease.nim.wangshang.framwork.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.netease.nim.wangshang.framwork.tool.FontUtils;

public class EducationTextView extends AppCompatTextView {

    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public EducationTextView(Context context) {
        super(context);
        Typeface typeface = selectTypeface(context, 0);
        this.setIncludeFontPadding(false);
        this.setTypeface(typeface);
    }

    public EducationTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public EducationTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Reads android:textStyle only from the tag's own XML attributes, so a null set, an absent
        // attribute or a style set only through a theme gives 0.
        int textStyle = attrs == null ? 0 : attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", 0);
        Typeface typeface = selectTypeface(context, textStyle);

        this.setIncludeFontPadding(false);

        this.setTypeface(typeface);
    }

    private Typeface selectTypeface(Context context, int textStyle) {
        Typeface typeface;

        // Only the exact bold value (1) picks Semibold; italic (2) and bold|italic (3) fall to
        // Regular.
        switch (textStyle) {
            case Typeface.BOLD: // bold
                typeface = FontUtils.getTypeface("SanFranciscoText-Semibold", context);
                break;
            default:
                typeface = FontUtils.getTypeface("SanFranciscoText-Regular", context);
                break;
        }
        return typeface;
    }
}
