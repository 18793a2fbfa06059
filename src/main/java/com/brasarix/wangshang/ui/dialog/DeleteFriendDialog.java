/*
 * Builds a bottom sheet of friend actions: send card, add to or remove from the blacklist, and
 * delete. Its layout depends on whether the friend is already blacklisted. Each tap closes the
 * sheet first. Send card reports straight away, while the blacklist and delete actions first open
 * a confirmation dialog and report only when it is accepted. Every report passes the tapped view's
 * id and no payload.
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
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;

public class DeleteFriendDialog implements View.OnClickListener {
    private TextView sendCardView, joinBlacklistView, deleteFriendView;
    private Context context;
    private OnObjectClickListener callback;
    private Dialog dialog;
    private View contentView, line1, line2;
    /**
     * Fixed when the dialog is built. A later change in blacklist state needs a new instance.
     */
    private boolean inBlacklist;

    public DeleteFriendDialog(Context context, OnObjectClickListener callback, boolean inBlackList) {
        this.context = context;
        this.callback = callback;
        this.inBlacklist = inBlackList;
        initView();
    }

    public void initView() {
        dialog = new Dialog(context, R.style.dialogTancStyle);
        contentView = LinearLayout.inflate(context, R.layout.dialog_delete_friend, null);
        sendCardView = (TextView) contentView.findViewById(R.id.send_card_tv);
        joinBlacklistView = (TextView) contentView.findViewById(R.id.join_blacklist_tv);
        deleteFriendView = (TextView) contentView.findViewById(R.id.delete_friend_tv);
        line1 = contentView.findViewById(R.id.line1);
        line2 = contentView.findViewById(R.id.line2);
        // For a blacklisted friend, only the blacklist option stays visible, relabelled as
        // removing from the blacklist. The divider lines are hidden with it.
        if (inBlacklist) {
            line1.setVisibility(View.GONE);
            line2.setVisibility(View.GONE);
            sendCardView.setVisibility(View.GONE);
            deleteFriendView.setVisibility(View.GONE);
            joinBlacklistView.setText("移出黑名单");
        }

        sendCardView.setOnClickListener(this);
        joinBlacklistView.setOnClickListener(this);
        deleteFriendView.setOnClickListener(this);
        Window window = dialog.getWindow();
        window.setContentView(contentView);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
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
        // The sheet is closed before any confirmation dialog opens, so the two are never shown
        // together.
        dismiss();
        switch (id) {
            case R.id.send_card_tv:
                if (callback != null) {
                    callback.onClick(id, null);
                }
                break;
            case R.id.join_blacklist_tv:
                // The prompt follows the same inBlacklist flag as the option label, so it asks
                // about removal or addition to match.
                String message = inBlacklist ? "确定要移出黑名单吗？" : "确定要把该好友加入黑名单吗？";
                // id is final so that the confirmation listener can report the same view id once
                // OK is pressed. Cancel does nothing.
                EasyAlertDialogHelper.createOkCancelDiolag(context, null, message, true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        if (callback != null) {
                            callback.onClick(id, null);
                        }
                    }
                }).show();
                break;
            // Deletion also waits for confirmation. Only the OK action reaches the callback.
            case R.id.delete_friend_tv:
                EasyAlertDialogHelper.createOkCancelDiolag(context, null, "确定要删除该好友吗？", true, new EasyAlertDialogHelper.OnDialogActionListener() {
                    @Override
                    public void doCancelAction() {
                    }

                    @Override
                    public void doOkAction() {
                        if (callback != null) {
                            callback.onClick(id, null);
                        }
                    }
                }).show();
                break;
        }
    }
}
