// Stand-in for the NIM UI kit: EasyAlertDialogHelper, one-button and OK/Cancel alert dialogs.
package com.netease.nim.uikit.common.ui.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

/**
 * Builds platform AlertDialogs: createOkCancelDiolag returns an unshown OK/Cancel dialog whose
 * listener gets doOkAction or doCancelAction, while showOneButtonDiolag shows its dialog at once.
 * The int overload turns each nonzero resource id into a string and 0 into null, so an empty title
 * is left out and an empty button label falls back to the default text.
 */
public class EasyAlertDialogHelper {

    public interface OnDialogActionListener {
        void doCancelAction();

        void doOkAction();
    }

    /**
     * Builds (without showing) a dialog with OK and Cancel; OK calls doOkAction, Cancel and the
     * back key (when cancelable) call doCancelAction.
     */
    public static AlertDialog createOkCancelDiolag(Context context, CharSequence title, CharSequence message,
                                                   boolean cancelable, final OnDialogActionListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.doOkAction();
                }
            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (listener != null) {
                    listener.doCancelAction();
                }
            }
        });
        return builder.create();
    }

    public static AlertDialog showOneButtonDiolag(Context context, int titleResId, int msgResId, int btnResId,
                                                  boolean cancelable, View.OnClickListener listener) {
        return showOneButtonDiolag(context, titleResId == 0 ? null : context.getString(titleResId),
                msgResId == 0 ? null : context.getString(msgResId),
                btnResId == 0 ? null : context.getString(btnResId), cancelable, listener);
    }

    /**
     * Shows a dialog with one button (default text "确定"); the button closes it and then calls
     * the listener, if any, with a null view.
     */
    public static AlertDialog showOneButtonDiolag(Context context, CharSequence title, CharSequence message,
                                                  CharSequence btnText, boolean cancelable,
                                                  final View.OnClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        builder.setMessage(message);
        builder.setCancelable(cancelable);
        builder.setPositiveButton(TextUtils.isEmpty(btnText) ? "确定" : btnText, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                if (listener != null) {
                    listener.onClick(null);
                }
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
        return dialog;
    }
}
