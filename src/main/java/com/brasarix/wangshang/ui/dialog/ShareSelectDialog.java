/*
 * Shows a full-width sheet at the bottom of the screen with three share choices and reports which
 * one was tapped to an OnObjectClickListener. The constructor builds the dialog and wires all
 * three TextViews to this object's onClick, so show can be called right after construction. Each
 * tap first cancels the dialog and then forwards the tapped view id with a null payload.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;

public class ShareSelectDialog implements View.OnClickListener {

    private TextView linkTv;
    private TextView weixinTv;
    private TextView friendCircleTv;

    private Context context;

    private OnObjectClickListener listener;

    private Dialog dialog;
    private View contentView;

    public ShareSelectDialog(Context context, OnObjectClickListener listener) {
        this.context = context;
        this.listener = listener;

        initDialog();
    }

    public void initDialog() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_share_select, null);
        linkTv = contentView.findViewById(R.id.link_tv);
        weixinTv = contentView.findViewById(R.id.weixin_tv);
        friendCircleTv = contentView.findViewById(R.id.friend_circle_tv);

        linkTv.setOnClickListener(this);
        weixinTv.setOnClickListener(this);
        friendCircleTv.setOnClickListener(this);


        // Size and gravity are set after setContentView, so the sheet spans the screen width, is
        // only as tall as its content and sits on the bottom edge.
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.BOTTOM);
    }

    public void dismiss() {
        // Checking isShowing turns a repeat call, or a call before show, into a no-op.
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
        int vId = v.getId();
        // Dismissing before the switch closes the sheet on every tap, including ids that fall to
        // the default case and reach no listener.
        dismiss();
        // Each case forwards the id it matched, so the listener tells the choices apart by that id
        // alone; the object argument is always null.
        switch (vId) {
            case R.id.friend_circle_tv:
                if (listener != null) listener.onClick(vId, null);
                break;
            case R.id.link_tv:
                if (listener != null) listener.onClick(vId, null);
                break;
            case R.id.weixin_tv:
                if (listener != null) listener.onClick(vId, null);
                break;
            default:
                break;
        }
    }
}
