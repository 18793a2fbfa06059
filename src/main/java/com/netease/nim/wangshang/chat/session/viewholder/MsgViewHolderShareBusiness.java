/*
 * Renders a chat message that shares a business-circle post as a card, and opens that post when
 * tapped. The base holder first calls inflateContentView, which finds the child views and styles
 * the card for the message direction. It then calls bindContentView, which fills the card from the
 * ShareBusinessAttachment and the user-info provider. onItemClick reads the same attachment again
 * and decides from linkUrl which screen to open.
 */
package com.netease.nim.wangshang.chat.session.viewholder;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.session.viewholder.MsgViewHolderBase;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.ui.recyclerview.adapter.BaseMultiItemFetchLoadAdapter;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nim.wangshang.chat.session.extension.ShareBusinessAttachment;
import com.netease.nimlib.sdk.msg.constant.MsgDirectionEnum;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class MsgViewHolderShareBusiness extends MsgViewHolderBase {

    private LinearLayout mLl;
    private HeadImageView mHiv;
    private TextView mNameTv;
    private ImageView mPicIv;
    private TextView mContentTv;
    private ImageView mVideoIv;
    private FrameLayout mVideoFl;

    public MsgViewHolderShareBusiness(BaseMultiItemFetchLoadAdapter adapter) {
        super(adapter);
    }

    @Override
    protected int getContentResId() {
        return R.layout.layout_share_business;
    }

    @Override
    protected void inflateContentView() {
        // The card draws its own bubble background here, so the base bubble is made transparent in
        // leftBackground and rightBackground.
        mLl = (LinearLayout) view.findViewById(R.id.ll);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mLl.getLayoutParams();
        // Incoming cards get an 80dp right margin and outgoing cards an 80dp left margin, so a
        // card never spans the full row width. If the direction is null or neither In nor Out, no
        // branch runs and the layout's own background and margins stay.
        if (message.getDirect() != null && message.getDirect() == MsgDirectionEnum.In) {
            mLl.setBackgroundResource(R.drawable.msg_card_bg_in);
            layoutParams.rightMargin = ScreenUtil2.getInstance(context).dp2px(80);
            layoutParams.leftMargin = 0;
            mLl.setLayoutParams(layoutParams);
        } else if (message.getDirect() != null && message.getDirect() == MsgDirectionEnum.Out) {
            mLl.setBackgroundResource(R.drawable.msg_card_bg);
            layoutParams.leftMargin = ScreenUtil2.getInstance(context).dp2px(80);
            layoutParams.rightMargin = 0;
            mLl.setLayoutParams(layoutParams);
        }
        mHiv = (HeadImageView) view.findViewById(R.id.hiv);
        mNameTv = (TextView) view.findViewById(R.id.name_tv);
        mPicIv = (ImageView) view.findViewById(R.id.pic_iv);
        mContentTv = (TextView) view.findViewById(R.id.content_tv);
        mVideoIv = (ImageView) view.findViewById(R.id.video_iv);
        mVideoFl = (FrameLayout) view.findViewById(R.id.video_fl);
    }

    @Override
    protected void bindContentView() {
        // If there is no attachment, nothing is bound, and the views keep whatever they already
        // show.
        ShareBusinessAttachment attachment = (ShareBusinessAttachment) message.getAttachment();
        if (attachment != null) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.account);
            // The name is set only when the provider knows the user; otherwise the view is
            // cleared.
            if (userInfo != null) {
                mNameTv.setText(userInfo.getName());
            } else {
                mNameTv.setText("");
            }
            mHiv.loadBuddyAvatar(attachment.account);
            // Exactly one of the picture and video views is made visible in each branch, so a
            // reused holder cannot keep the other kind of media from an earlier message. An empty
            // or null video string selects the picture path, which loads imageUrl through the
            // avatar loader. Otherwise the video string is passed to the image loader with a
            // default video icon as the error image.
            if (TextUtils.isEmpty(attachment.video)) {
                mPicIv.setVisibility(View.VISIBLE);
                mVideoFl.setVisibility(View.GONE);
                AvatarUtil.loadBuddyAvatarUrl(context, attachment.imageUrl, mPicIv);
            } else {
                mPicIv.setVisibility(View.GONE);
                mVideoFl.setVisibility(View.VISIBLE);
                ImageLoader.getInstance().loadImageWithErrorRes(attachment.video, mVideoIv, R.mipmap.icon_video_default);
            }
            mContentTv.setText(attachment.content);
        }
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
        ShareBusinessAttachment attachment = (ShareBusinessAttachment) message.getAttachment();
        // A tap does nothing without an attachment or an account, because both targets are keyed
        // by the account.
        if (attachment == null || TextUtils.isEmpty(attachment.account)) {
            return;
        }
        // With no linkUrl, the account's business circle is opened through the navigation helper.
        // Otherwise the post with attachment.id is opened directly. In both cases name and head
        // stay null when the provider does not know the user.
        if (TextUtils.isEmpty(attachment.linkUrl)) {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.account);
            String name = userInfo != null ? userInfo.getName() : null;
            String head = userInfo != null ? userInfo.getAvatar() : null;
            NavigationHelper.openBusinessCircle(context, name, attachment.account, head);
        } else {
            UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(attachment.account);
            String name = null;
            String head = null;
            if (userInfo != null) {
                name = userInfo.getName();
                head = userInfo.getAvatar();
            }
            Intent intent = new Intent();
            intent.setClass(context, BusinessCircleDetailActivity.class);
            intent.putExtra("name", name);
            // The account is passed under the "phone" key, which is where the detail activity
            // reads it.
            intent.putExtra("phone", attachment.account);
            intent.putExtra("head", head);
            intent.putExtra("id", attachment.id);
            context.startActivity(intent);
        }
    }
}
