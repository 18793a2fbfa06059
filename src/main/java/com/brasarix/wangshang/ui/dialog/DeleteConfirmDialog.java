/*
 * Shows a centred cancel/confirm dialog. Only confirm reaches the callback, and either button then
 * closes the dialog.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;

public class DeleteConfirmDialog implements View.OnClickListener {
    private TextView cancelView, confirmView;
    private OnObjectClickListener callback;
    private Context context;
    private Dialog dialog;

    public DeleteConfirmDialog(Context context, OnObjectClickListener callback) {
        this.context = context;
        this.callback = callback;
        createDialog();
    }

    public void createDialog() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        Window window = dialog.getWindow();
        window.setContentView(R.layout.dialog_confirm_del);
        // The window is sized to its content, unlike the full-width bottom sheets in this package.
        window.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        cancelView = (TextView) window.findViewById(R.id.cancel_tv);
        confirmView = (TextView) window.findViewById(R.id.confirm_tv);
        cancelView.setOnClickListener(this);
        confirmView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.confirm_tv:
                // Confirm reports R.id.one_tv with no payload, so the receiver has to tell this
                // dialog apart by context, not by id.
                callback.onClick(R.id.one_tv, null);
                break;
        }
        // Runs for both buttons, so cancel only closes the dialog without notifying anyone.
        dismiss();
    }

    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
    }

    public void show() {
        if (dialog != null) {
            dialog.show();
        }
    }
}
