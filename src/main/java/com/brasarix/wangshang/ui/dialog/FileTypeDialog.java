/*
 * Shows a bottom sheet with two file-source options and reports which one was tapped. Each tap
 * closes the sheet and then passes the tapped view's id, with no payload, to the callback.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;

public class FileTypeDialog implements View.OnClickListener {
    private TextView appView,mobileView;
    private OnObjectClickListener callback;
    private Context context;
    private Dialog dialog;
    private View contentView;

    public FileTypeDialog(Context context, OnObjectClickListener callback) {
        this.context = context;
        this.callback = callback;
        initView();
    }

    public void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context,R.layout.dialog_file_type_select,null);
        appView = (TextView) contentView.findViewById(R.id.app_tv);
        mobileView = (TextView) contentView.findViewById(R.id.mobile_tv);
        appView.setOnClickListener(this);
        mobileView.setOnClickListener(this);
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Full width and anchored to the bottom of the screen, so it appears as an action sheet.
        window.setGravity(Gravity.BOTTOM);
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

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        // The sheet closes before the callback runs, so the receiver can open other screens
        // without overlapping dialogs.
        dismiss();
        // Both cases report their own view id, so the receiver picks the file source from that id.
        switch (id) {
            case R.id.app_tv:
                if (callback != null) {
                    callback.onClick(id, null);
                }
                break;
            case R.id.mobile_tv:
                if (callback != null) {
                    callback.onClick(id, null);
                }
                break;
        }
    }
}
