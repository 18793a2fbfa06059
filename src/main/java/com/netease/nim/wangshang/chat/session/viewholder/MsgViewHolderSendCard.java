/*
 * Shows a contact card message with avatar, name and account, and opens that account's profile on
 * click. inflateContentView records the card's starting background and margins once. Then, per
 * message, it either applies the incoming style or puts those saved values back. bindContentView
 * fills the three views from the SendCardAttachment.
 */
package com.netease.nim.wangshang.chat.session.viewholder;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.chat.session.extension.SendCardAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;

public class MsgViewHolderSendCard extends MsgViewHolderBase {

    private RelativeLayout mMsgCardRl;
    private ImageView mAvatarIv;
    private TextView mNameTv;
    private TextView mNumberTv;
    /**
     * Set after the first inflateContentView, so the layout's original background and margins are
     * captured only once, before any incoming-message change overwrites them.
     */
    private boolean mCardDefaultsSaved;
    private Drawable mDefaultCardBg;
    private int mDefaultLeftMargin;
    private int mDefaultRightMargin;

    public MsgViewHolderSendCard(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_msg_card;
    }

    @Override
    protected void inflateContentView() {
        mMsgCardRl = (RelativeLayout) findViewById(R.id.msg_card_rl);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mMsgCardRl.getLayoutParams();
        // Defaults must be read before the direction branch, because the branch mutates this same
        // params object and its altered values would otherwise be saved as defaults.
        if (!mCardDefaultsSaved) {
            mDefaultCardBg = mMsgCardRl.getBackground();
            mDefaultLeftMargin = params.leftMargin;
            mDefaultRightMargin = params.rightMargin;
            mCardDefaultsSaved = true;
        }
        if (message.getDirect() != null && message.getDirect() == MsgDirectionEnum.In) {
            mMsgCardRl.setBackgroundResource(R.drawable.msg_card_bg_in);
            // Incoming cards sit flush left with an 80 dp right margin converted to pixels; at a
            // density of 2 that is 160 px.
            params.rightMargin = ScreenUtil.dip2px(80);
            params.leftMargin = 0;
            mMsgCardRl.setLayoutParams(params);
        } else {
            // Outgoing cards restore the saved drawable and margins, undoing any incoming styling
            // left from an earlier message.
            mMsgCardRl.setBackgroundDrawable(mDefaultCardBg);
            params.rightMargin = mDefaultRightMargin;
            params.leftMargin = mDefaultLeftMargin;
            mMsgCardRl.setLayoutParams(params);
        }
        mAvatarIv = (ImageView) findViewById(R.id.avatar_iv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mNumberTv = (TextView) findViewById(R.id.number_tv);
    }

    @Override
    protected void bindContentView() {
        SendCardAttachment attachment = (SendCardAttachment) message.getAttachment();
        AvatarUtil.loadBuddyAvatar(context, attachment.avatar_url, mAvatarIv);
        mNameTv.setText(attachment.name);
        // The number view shows the account string, not a separate number field.
        mNumberTv.setText(attachment.account);
    }

    @Override
    protected int leftBackground() {
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected void onItemClick() {
        SendCardAttachment attachment = (SendCardAttachment) message.getAttachment();
        if (attachment != null) {
            // Only a non-empty account opens the profile; otherwise the click does nothing.
            if (!TextUtils.isEmpty(attachment.account)) {
                UserProfileActivity.start(context, attachment.account);
            }
        }
    }
}
