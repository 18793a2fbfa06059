/*
 * A checked text view that swaps in a FontUtils typeface and drops extra font padding. When built
 * from XML it reads android:textStyle: bold selects the semibold face and all other values select
 * the regular face. When built in code it always uses the regular face.
 */
package com.netease.nim.wangshang.framwork.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatCheckedTextView;
import android.util.AttributeSet;

import com.netease.nim.wangshang.framwork.tool.FontUtils;

public class EducationCheckedTextView extends AppCompatCheckedTextView {
    /**
     * Namespace used to look up android:textStyle in the XML attributes.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public EducationCheckedTextView(Context context) {
        super(context);
        Typeface tf = selectTypeface(context, Typeface.NORMAL);
        setIncludeFontPadding(false);
        setTypeface(tf);
    }

    public EducationCheckedTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
    }

    public EducationCheckedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // With no textStyle set, NORMAL is used; a value such as italic (2) is not BOLD (1), so it
        // gets the regular face.
        final int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setIncludeFontPadding(false);
        setTypeface(customFont);
    }

    /**
     * Maps the style to a font name passed to FontUtils, choosing semibold only for Typeface.BOLD.
     */
    private Typeface selectTypeface(Context context, int textStyle) {
        Typeface typeface;
        switch (textStyle) {
            case Typeface.BOLD:
                typeface = FontUtils.getTypeface("SanFranciscoText-Semibold", context);
                break;
            default:
                typeface = FontUtils.getTypeface("SanFranciscoText-Regular", context);
                break;
        }
        return typeface;
    }

}
