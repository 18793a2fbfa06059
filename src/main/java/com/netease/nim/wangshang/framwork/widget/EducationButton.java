/*
 * A text view used as a button that replaces the default typeface with one loaded through
 * FontUtils and centers its text with font padding turned off. The XML constructors read
 * android:textStyle and choose the semibold face for bold and the regular face for anything else.
 * The code-only constructor always uses the regular face.
 */
package com.netease.nim.wangshang.framwork.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;
import android.view.Gravity;

import com.netease.nim.wangshang.framwork.tool.FontUtils;

/**
 * 按钮更换字体后居中显示
 */
public class EducationButton extends AppCompatTextView {
    /**
     * Namespace used to read android:textStyle from the XML attribute set.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public EducationButton(Context context) {
        super(context);
        Typeface tf = selectTypeface(context, Typeface.NORMAL);
        setIncludeFontPadding(false);
        setGravity(Gravity.CENTER);
        setTypeface(tf);
    }

    public EducationButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EducationButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // The raw integer is compared exactly, so bold|italic (Typeface.BOLD_ITALIC, 3) does not
        // match BOLD (1) and falls to the regular face.
        final int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setGravity(Gravity.CENTER);
        setIncludeFontPadding(false);
        setTypeface(customFont);
    }

    /**
     * Maps a style to a font name for FontUtils: only Typeface.BOLD gives the semibold face;
     * NORMAL, ITALIC and BOLD_ITALIC all give the regular face.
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
