/*
 * Shows or hides the soft keyboard for a given view through the system InputMethodManager,
 * skipping the call whenever the service lookup returns null.
 */
package com.brasarix.wangshang.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class KeyboardUtil2 {

    public static void hideKeyboard(Context context, View v) {
        InputMethodManager inputKeyboardManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputKeyboardManager != null) {
            // Hiding works through the view's window token, so the view must be attached to a
            // window for this to have an effect.
            inputKeyboardManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View v) {
        InputMethodManager inputKeyboardManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (inputKeyboardManager != null) {
            inputKeyboardManager.showSoftInput(v, 0);
        }
    }

    /**
     * 根据输入法的状态隐藏输入法，输入法隐藏时不执行
     */
    public static void hideKeyboardIfActive(Context context, View v){
        InputMethodManager inputKeyboardManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // isActive() with no arguments is true when some view in this process is the current input
        // target, so the hide is skipped when no input is in use.
        if (inputKeyboardManager != null && inputKeyboardManager.isActive()) {
            inputKeyboardManager.hideSoftInputFromWindow(v.getApplicationWindowToken(), 0);
        }
    }
}
