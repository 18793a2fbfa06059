/*
 * An edit text with no background and a FontUtils typeface chosen from android:textStyle that
 * rejects emoji input. A TextWatcher snapshots the text and cursor before every change. When a
 * newly inserted chunk contains emoji, it shows a toast and restores the snapshot. The resetText
 * flag marks that restore so the watcher's own setText is neither snapshotted nor checked again.
 */
package com.netease.nim.wangshang.framwork.widget;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.Selection;
import android.text.Spannable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.widget.Toast;

import com.netease.nim.wangshang.framwork.tool.EditUtils;
import com.netease.nim.wangshang.framwork.tool.FontUtils;

public class EducationEditText extends AppCompatEditText {
    /**
     * Text as it was just before the latest user edit; written back when that edit contains emoji.
     */
    private String inputAfterText;
    /**
     * Selection end captured in beforeTextChanged alongside the text snapshot.
     */
    private int cursorPos;
    /**
     * True only during the watcher's own restore; the nested onTextChanged clears it.
     */
    private boolean resetText;

    public EducationEditText(Context context) {
        super(context);
        // setBackground exists only from API 16; older versions fall back to
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
        Typeface tf = selectTypeface(context, Typeface.NORMAL);
        setIncludeFontPadding(false);
        setTypeface(tf);
        initEditText(context);
    }

    public EducationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyCustomFont(context, attrs);
        initEditText(context);
    }

    public EducationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyCustomFont(context, attrs);
        initEditText(context);
    }

    private void applyCustomFont(Context context, AttributeSet attrs) {
        if (Build.VERSION.SDK_INT >= 16) {
            setBackground(null);
        } else {
            setBackgroundDrawable(null);
        }
        // Bold selects the semibold face; a missing attribute defaults to NORMAL, and other values
        // such as italic (2) select the regular face.
        final int textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        Typeface customFont = selectTypeface(context, textStyle);
        setIncludeFontPadding(false);
        setTypeface(customFont);
    }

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

    private void initEditText(final Context context) {
        this.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Skipped during a restore, so the snapshot keeps the pre-emoji text instead of
                // being overwritten by it.
                if (!resetText) {
                    cursorPos = getSelectionEnd();
                    inputAfterText = charSequence.toString();
                }
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                if (!resetText) {
                    // Every edit that inserts text is checked: an emoji is a surrogate pair or a
                    // symbol in U+2600-U+27BF (EditUtils.containsEmoji). For example, inserting one
                    // emoji gives count=2, so chars start..start+2 are examined.
                    if (count > 0) {
                        CharSequence input = charSequence.subSequence(start, start + count);
                        if (EditUtils.containsEmoji(input.toString())) {
                            // The flag is set before setText because setText fires this watcher
                            // again synchronously; the nested onTextChanged then takes the else
                            // branch.
                            resetText = true;
                            Toast.makeText(context, "不支持输入Emoji表情符号", Toast.LENGTH_SHORT).show();
                            setText(inputAfterText);
                            // Places the cursor at the end of the restored text, e.g. restoring
                            // "abc" puts the selection at 3.
                            CharSequence text = getText();
                            if (text instanceof Spannable) {
                                Spannable spanText = (Spannable) text;
                                Selection.setSelection(spanText, text.length());
                            }
                        }
                    }
                } else {
                    // Reached for the change caused by setText(inputAfterText); clearing the flag
                    // lets the next user edit be snapshotted and checked.
                    resetText = false;
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }
}
