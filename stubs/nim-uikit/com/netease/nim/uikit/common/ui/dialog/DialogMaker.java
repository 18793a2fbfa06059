// Stand-in for the NIM UI kit: DialogMaker, the one progress dialog (spinner and message) the app
// shows while a request runs, built in code.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class DialogMaker {

    private static Dialog progressDialog;
    private static TextView messageView;

    public static Dialog showProgressDialog(Context context, String message, boolean cancelable) {
        return showProgressDialog(context, null, message, cancelable, null);
    }

    /**
     * Shows the progress dialog with the message (none when empty), replacing one still shown for
     * another context. Returns the dialog so the caller can adjust it.
     */
    public static Dialog showProgressDialog(Context context, String title, String message, boolean canCancelable,
                                            DialogInterface.OnCancelListener listener) {
        if (progressDialog != null && progressDialog.getContext() != context) {
            dismissProgressDialog();
        }
        if (progressDialog == null) {
            progressDialog = new Dialog(context);
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.HORIZONTAL);
            layout.setGravity(Gravity.CENTER_VERTICAL);
            int pad = ScreenUtil.dip2px(16);
            layout.setPadding(pad, pad, pad, pad);
            layout.addView(new ProgressBar(context));
            messageView = new TextView(context);
            messageView.setPadding(pad, 0, 0, 0);
            layout.addView(messageView);
            progressDialog.setContentView(layout);
        }
        messageView.setText(message);
        messageView.setVisibility(TextUtils.isEmpty(message) ? View.GONE : View.VISIBLE);
        progressDialog.setCancelable(canCancelable);
        progressDialog.setOnCancelListener(listener);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * Closes the progress dialog if one is shown; safe to call any number of times.
     */
    public static void dismissProgressDialog() {
        if (progressDialog == null) {
            return;
        }
        try {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            // the window may already be gone with its activity
        }
        progressDialog = null;
        messageView = null;
    }
}
