package com.jrmf360.normallib.base.utils;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Stand-in for jrmf360's KeyboardUtil (com.jrmf360.normallib.base.utils.KeyboardUtil): hides
 * the soft keyboard that a view is typing into.
 */
public class KeyboardUtil {

    private KeyboardUtil() {
    }

    public static void closeSoftKeybord(View view, Context context) {
        if (view == null || context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
