/*
 * A radio button whose label uses a FontUtils typeface with font padding off. The XML constructors
 * also zero the minimum width and height, then read android:textStyle: bold selects the semibold
 * face and anything else the regular face. The code-only constructor sets the regular face and
 * leaves the minimum size unchanged.
 */
package com.netease.nim.wangshang.framwork.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatRadioButton;
import android.util.AttributeSet;

import com.netease.nim.wangshang.framwork.tool.FontUtils;

public class EducationRadioButton extends AppCompatRadioButton {
    /**
     * Namespace used to read android:textStyle from the XML attribute set.
     */
    public static final String ANDROID_SCHEMA = "http://schemas.android.com/apk/res/android";

    public EducationRadioButton(Context context) {
        super(context);
        Typeface tf = selectTypeface(context, Typeface.NORMAL);
        setIncludeFontPadding(false);
        setTypeface(tf);
    }

    public EducationRadioButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public EducationRadioButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // Zeroing both minimums lets the button shrink to its content rather than keep a minimum
        // size from its style.
        setMinHeight(0);
        setMinWidth(0);
        applyCustomFont(context, attrs);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        // Missing textStyle defaults to NORMAL; bold|italic (3) is not BOLD (1), so it also gets
        // the regular face.
        final int textStyle = attrs.getAttributeIntValue(ANDROID_SCHEMA, "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setIncludeFontPadding(false);
        setTypeface(customFont);
    }

    /**
     * Only an exact Typeface.BOLD value maps to the semibold font name; every other value maps to
     * the regular one.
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
