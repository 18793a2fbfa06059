/*
 * Builds a centered confirmation dialog for forwarding messages one by one to a contact. It shows
 * the contact's avatar and name, a summary line with the message count and a note box. init runs
 * from the constructor and sets up the window before filling in contact data, so the dialog has
 * content even when user info is null. Cancel only closes the dialog; confirm closes it and passes
 * the trimmed note text to the listener.
 */
package com.netease.nim.uikit.common.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

public class SendOneByOneMessageDialog implements View.OnClickListener {

    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private ImageView mAvatarIv;
    private NimUserInfo mNimUserInfo;
    private TextView mSendNameTv;
    private TextView mCardTv;
    private EditText mMsgEt;
    private TextView mConfirmTv;
    private TextView mCancelTv;
    private MyOnClickListener mOnclick;
    /**
     * Number of messages being forwarded. It appears only in the summary line.
     */
    private int mCount;

    public SendOneByOneMessageDialog(Context context, NimUserInfo nimUserInfo, int count, SendOneByOneMessageDialog.MyOnClickListener onclick) {
        mContext = context;
        mNimUserInfo = nimUserInfo;
        mCount = count;
        mOnclick = onclick;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialogTancUikitStyle);
        mView = LinearLayout.inflate(mContext, R.layout.dialog_send_one_by_one_message, null);

        mAvatarIv = (ImageView) mView.findViewById(R.id.avatar_iv);
        mSendNameTv = (TextView) mView.findViewById(R.id.send_name_tv);
        mCardTv = (TextView) mView.findViewById(R.id.card_tv);
        mMsgEt = (EditText) mView.findViewById(R.id.msg_et);

        mConfirmTv = (TextView) mView.findViewById(R.id.confirm_tv);
        mCancelTv = (TextView) mView.findViewById(R.id.cancel_tv);

        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        // Window setup comes before the user-info check, so the layout and size are applied even
        // with null user info.
        Window window = mDialog.getWindow();
        window.setContentView(mView);
        window.setLayout(ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(40),
                LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);

        if (mNimUserInfo != null) {
            AvatarUtil.loadBuddyAvatar(mContext, mNimUserInfo.getAvatar(), mAvatarIv);
            String cardName = mNimUserInfo.getName();
            if (TextUtils.isEmpty(cardName)) {
                cardName = mNimUserInfo.getAccount();
            }
            mSendNameTv.setText(cardName);
            // With mCount 3, the text reads [逐条转发]共3条消息.
            String msg = "[逐条转发]共"+ mCount + "条消息";
            mCardTv.setText(msg);

        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Any Throwable raised by dismiss is caught and only logged.
     */
    public void dismissDialog() {
        try {
            if (mDialog != null) {
                mDialog.dismiss();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if (viewId == R.id.cancel_tv) {
            dismissDialog();
        } else if (viewId == R.id.confirm_tv) {
            // The dialog is dismissed first. The listener runs only when both user info and the
            // listener are non-null.
            dismissDialog();
            if (mNimUserInfo != null && mOnclick != null) {
                String msg = mMsgEt.getText().toString().trim();
                mOnclick.onClick(R.id.confirm_tv, msg);
            }
        }
    }

    /**
     * Shows the dialog only when it is not already showing.
     */
    public void show() {
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * On confirm, viewId is R.id.confirm_tv and object is the trimmed note String, which may be
     * empty.
     */
    public interface MyOnClickListener {
        public abstract void onClick(int viewId, Object object);
    }
}
