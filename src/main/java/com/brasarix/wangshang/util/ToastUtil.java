/*
 * Shows short toasts through the application instance, from plain text or a string resource, and
 * skips empty text.
 */
package com.brasarix.wangshang.util;

import android.annotation.SuppressLint;
import android.text.TextUtils;
import android.widget.Toast;

import com.brasarix.wangshang.app.WSApplication;

public class ToastUtil {

    @SuppressLint("ShowToast")
    public static void showToast(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            Toast.makeText(WSApplication.getInstance(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    public static void showToastRes(int strId) {
        // Checks that the application instance exists before reading the resource. showToast
        // itself does not check this.
        if (WSApplication.getInstance() != null) {
            showToast(WSApplication.getInstance().getResources().getString(strId));
        }
    }
}
