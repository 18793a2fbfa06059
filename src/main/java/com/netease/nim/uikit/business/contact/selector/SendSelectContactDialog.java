/*
 * Builds a centered confirmation dialog for sending to one chosen contact. It shows the contact's
 * avatar and name, an optional preview image and a message box. The constructor builds everything
 * through init, so show can be called right after construction. Cancel only closes the dialog;
 * confirm closes it and then passes the trimmed message text to the caller's listener along with
 * the confirm view id. The preview appears only when the url list holds exactly one entry.
 */
package com.netease.nim.uikit.business.contact.selector;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.R;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.List;

public class SendSelectContactDialog implements OnClickListener {

    private Dialog mDialog;
    private View mView;
    private Context mContext;
    private ImageView mAvatarIv;
    private NimUserInfo mNimUserInfo;
    private TextView mSendNameTv;
    private EditText mMsgEt;
    private TextView mConfirmTv;
    private TextView mCancelTv;

    /**
     * Receives the confirm event. When it is null, confirm just closes the dialog.
     */
    private SendSelectContactDialog.MyOnClickListener mOnclick;

    private ImageView mSendPicIv;
    /**
     * Urls or paths of the items being sent. Only the first one is previewed, and only when the
     * list has exactly one entry.
     */
    private List<String> mUrlList;

    public SendSelectContactDialog(Context context, NimUserInfo nimUserInfo, List<String> urlList, SendSelectContactDialog.MyOnClickListener onclick) {
        mContext = context;
        mNimUserInfo = nimUserInfo;
        mOnclick = onclick;
        mUrlList = urlList;
        init();
    }

    private void init() {
        mDialog = new Dialog(mContext, R.style.dialogTancUikitStyle);
        // Inflated with a null root, so the window size comes from the setLayout call below rather
        // than from the layout's root params.
        mView = LinearLayout.inflate(mContext, R.layout.dialog_send_select_contact, null);

        mAvatarIv = (ImageView) mView.findViewById(R.id.avatar_iv);
        mSendNameTv = (TextView) mView.findViewById(R.id.send_name_tv);

        mMsgEt = (EditText) mView.findViewById(R.id.msg_et);

        mConfirmTv = (TextView) mView.findViewById(R.id.confirm_tv);
        mCancelTv = (TextView) mView.findViewById(R.id.cancel_tv);

        mSendPicIv = (ImageView) mView.findViewById(R.id.send_pic_iv);

        mConfirmTv.setOnClickListener(this);
        mCancelTv.setOnClickListener(this);

        if (mNimUserInfo != null) {
            AvatarUtil.loadBuddyAvatar(mContext, mNimUserInfo.getAvatar(), mAvatarIv);
            String cardName = mNimUserInfo.getName();
            // Falls back to the account id when the display name is null or empty.
            if (TextUtils.isEmpty(cardName)) {
                cardName = mNimUserInfo.getAccount();
            }
            mSendNameTv.setText(cardName);
            if (mUrlList != null && mUrlList.size() == 1) {
                mSendPicIv.setVisibility(View.VISIBLE);
                loadSendPic();
            } else {
                mSendPicIv.setVisibility(View.GONE);
            }

            // The window's content, width and gravity are set only inside the user-info branch, so
            // they depend on user info being non-null.
            Window window = mDialog.getWindow();
            window.setContentView(mView);
            // Width is the display width minus 40dp. For example, a 1080px screen at 3x density
            // gives 1080 - 120 = 960px. Height wraps the content.
            window.setLayout(ScreenUtil.getDisplayWidth() - ScreenUtil.dip2px(40),
                    LayoutParams.WRAP_CONTENT);
            window.setGravity(Gravity.CENTER);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    /**
     * Any Throwable from dismiss is caught and only logged.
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
            // The dialog is dismissed before the listener runs. The listener is skipped when user
            // info is null.
            dismissDialog();
            if (mNimUserInfo != null && mOnclick != null) {
                // Trimmed, so input made only of spaces becomes an empty string.
                String msg = mMsgEt.getText().toString().trim();
                mOnclick.onClick(R.id.confirm_tv, msg);
            }
        }
    }

    public void show() {
        // The isShowing check keeps repeated calls from showing the dialog again.
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
    }

    /**
     * On confirm, viewId is R.id.confirm_tv and object is the trimmed message String, which may be
     * empty.
     */
    public interface MyOnClickListener {
        public abstract void onClick(int viewId, Object object);
    }

    private void loadSendPic() {
        // Returns early on a null or empty list. init calls this only for a one-entry list.
        if (mUrlList == null || mUrlList.size() == 0) {
            return;
        }
        String path = mUrlList.get(0);
        RequestOptions requestOptions = new RequestOptions()
                .centerCrop();
        // Loading through the application context ties the Glide request to the app's lifetime
        // rather than to the dialog's Context.
        Glide.with(mContext.getApplicationContext())
                .asBitmap()
                .load(path)
                .apply(requestOptions)
                .into(mSendPicIv);
    }
}
