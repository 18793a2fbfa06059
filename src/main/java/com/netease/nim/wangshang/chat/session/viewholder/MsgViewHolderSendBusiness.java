/*
 * Renders a SendBusinessAttachment as a card in the chat list and opens the sharer's business
 * circle on click. inflateContentView finds the card views and flips the card for incoming
 * messages. bindContentView then fills name, avatar, picture and text from the attachment, and
 * onItemClick looks up the same account's user info to navigate. The user info provider is queried
 * on each bind and click, so the name shown is whatever it returns at that moment.
 */
package com.netease.nim.wangshang.chat.session.viewholder;

import android.text.TextUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.wangshang.chat.session.extension.SendBusinessAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class MsgViewHolderSendBusiness extends MsgViewHolderBase {

    private LinearLayout mLl;
    private HeadImageView mHiv;
    private TextView mNameTv;
    private ImageView mPicIv;
    private TextView mContentTv;

    public MsgViewHolderSendBusiness(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_share_business;
    }

    @Override
    protected void inflateContentView() {
        mLl = (LinearLayout) findViewById(R.id.ll);
        // The cast assumes the card's parent is a FrameLayout; the params object is changed in
        // place and then reapplied.
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mLl.getLayoutParams();
        if (message.getDirect() != null && message.getDirect() == MsgDirectionEnum.In) {
            mLl.setBackgroundResource(R.drawable.msg_card_bg_in);
            // Incoming cards mirror the margins: the right margin takes the old left value and the
            // left becomes 0. For example, a left margin of 40 gives left 0 and right 40.
            params.rightMargin = params.leftMargin;
            params.leftMargin = 0;
            mLl.setLayoutParams(params);
        }
        mHiv = (HeadImageView) findViewById(R.id.hiv);
        mNameTv = (TextView) findViewById(R.id.name_tv);
        mPicIv = (ImageView) findViewById(R.id.pic_iv);
        mContentTv = (TextView) findViewById(R.id.content_tv);
    }

    @Override
    protected void bindContentView() {
        SendBusinessAttachment attachment = (SendBusinessAttachment) message.getAttachment();
        if (attachment != null) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.account);
            // With no user info for the account, the name text is cleared.
            if (userInfo != null) {
                mNameTv.setText(userInfo.getName());
            } else {
                mNameTv.setText("");
            }
            // Two images load from different sources: the head view shows the account's buddy
            // avatar, while the picture view loads the shared imageUrl.
            mHiv.loadBuddyAvatar(attachment.account);
            AvatarUtil.loadBuddyAvatarUrl(context, attachment.imageUrl, mPicIv);
            mContentTv.setText(attachment.content);
        }
    }

    @Override
    protected int leftBackground() {
        // Both bubble backgrounds are transparent, so the card layout's own drawable is the only
        // visible background.
        return R.color.transparent;
    }

    @Override
    protected int rightBackground() {
        return R.color.transparent;
    }

    @Override
    protected void onItemClick() {
        SendBusinessAttachment attachment = (SendBusinessAttachment) message.getAttachment();
        if (attachment != null) {
            // Clicks do nothing without an attachment or a non-empty account. Without user info the
            // circle opens with no name or avatar.
            if (!TextUtils.isEmpty(attachment.account)) {
                UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.account);
                NavigationHelper.openBusinessCircle(context, userInfo != null ? userInfo.getName() : null,
                        attachment.account, userInfo != null ? userInfo.getAvatar() : null);
            }
        }
    }
}
