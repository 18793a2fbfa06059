/*
 * Shows a centered dialog with a text field, prefilled with the given text, plus confirm and
 * cancel buttons; confirm passes the trimmed field text to the listener. Everything is built and
 * attached in the constructor, so show only has to display the window, and it skips that when the
 * dialog is already visible.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;

public class TransferInputDialog implements View.OnClickListener {

    private EditText inputEt;
    private TextView confirmTv;
    private TextView cancelTv;

    private Context context;

    private OnObjectClickListener listener;

    private Dialog dialog;
    private View contentView;

    private String initialText;

    public TransferInputDialog(Context context, String initialText, OnObjectClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.initialText = initialText;
        initView();
    }

    private void initView() {
        dialog = new Dialog(context, R.style.dialogTancUikitStyle);

        contentView = LinearLayout.inflate(context, R.layout.dialog_transfer_accounts, null);

        inputEt = contentView.findViewById(R.id.msg_et);
        confirmTv = contentView.findViewById(R.id.confirm_tv);
        cancelTv = contentView.findViewById(R.id.cancel_tv);

        confirmTv.setOnClickListener(this);
        cancelTv.setOnClickListener(this);

        inputEt.setText(initialText);

        if (!TextUtils.isEmpty(initialText)) {
            // Moves the cursor past the prefilled text; this is skipped for null or empty text.
            inputEt.setSelection(initialText.length());
        }


        Window dialogWindow = dialog.getWindow();
        dialogWindow.setContentView(contentView);
        // Width is the display width less 40 dp, measured through the uikit ScreenUtil.
        dialogWindow.setLayout(ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(40),
                LinearLayout.LayoutParams.WRAP_CONTENT);
        dialogWindow.setGravity(Gravity.CENTER);


    }

    public Dialog getDialog() {
        return dialog;
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                dialog.dismiss();
            }
        } catch (Throwable localThrowable) {
            // Dismiss failures are printed and swallowed, so callers never get an exception from
            // here.
            localThrowable.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cancel_tv) {
            dismiss();
        } else if (id == R.id.confirm_tv) {
            // Dismissing first does not affect the read below, because the EditText keeps its text
            // after the dialog closes. For example "  abc " is delivered as "abc", and an empty
            // field delivers an empty string.
            dismiss();
            if (listener != null) {

                String msg = inputEt.getText().toString().trim();
                listener.onClick(R.id.confirm_tv, msg);
            }
        }
    }

    public void show() {
        if (dialog != null) {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        }
    }


}
