/*
 * Shows the signed-in user's avatar, nickname and account, plus a QR code whose text is
 * MaxCardActivity.cardPrefix followed by the account. Two text links open MaxCardActivity: one
 * with no extras, and one with the boolean extra "invite" set to true. initData depends on the
 * views that initView has already found. When the session has no account, initData sends the user
 * to the login page and closes this one before any view is filled.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.MaxCardActivity;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.zxing.util.QrCodeEncoder;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

/**
 * 我的二维码：头像、昵称、商号和名片二维码（内容为 MaxCardActivity.cardPrefix + 账号，扫码即可加好友）。
 * 下面两个入口打开完整的二维码名片和邀请码（MaxCardActivity，邀请码带 "invite"）。
 */
public class MineCodeActivity extends BaseActivity {

    private Titlebar titleBar;
    private ImageView avatarView;
    private TextView nameView;
    private TextView accountView;
    private ImageView qrCodeView;
    private TextView cardView;
    private TextView inviteView;
    /**
     * Read once from UserSession in initData. It is both the text shown after the label and the
     * payload of the QR code.
     */
    private String account;
    /**
     * Kept after drawing so getQrCode can hand out the same bitmap. It stays null when initData
     * leaves early because there is no account.
     */
    private Bitmap qrCode;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        avatarView = (ImageView) findViewById(R.id.code_avatar_iv);
        nameView = (TextView) findViewById(R.id.code_name_tv);
        accountView = (TextView) findViewById(R.id.code_account_tv);
        qrCodeView = (ImageView) findViewById(R.id.code_qr_iv);
        cardView = (TextView) findViewById(R.id.code_card_tv);
        inviteView = (TextView) findViewById(R.id.code_invite_tv);
        titleBar.bindActivity(this);
        titleBar.setTitle("我的二维码");
    }

    @Override
    public void initListener() {
        cardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The card link passes no extras, so MaxCardActivity gets no "invite" flag from
                // this link.
                NavigationHelper.openActivity(activity, MaxCardActivity.class);
            }
        });
        inviteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, MaxCardActivity.class);
                intent.putExtra("invite", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void initData() {
        account = UserSession.getAccount();
        // 没有登录时去登录，本页关闭
        if (TextUtils.isEmpty(account)) {
            NavigationHelper.openActivity(this, LoginActiivty.class);
            finish();
            return;
        }
        // The cached NIM profile is preferred. When the provider has nothing for this account,
        // both the name and the avatar fall back to the values stored in UserSession.
        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
        String name = userInfo != null ? userInfo.getName() : UserSession.getUserName();
        String avatar = userInfo != null ? userInfo.getAvatar() : UserSession.getAvatarUrl();
        // An empty nickname from either source shows the placeholder text instead of a blank line.
        nameView.setText(TextUtils.isEmpty(name) ? "未设置昵称" : name);
        accountView.setText("云桥商号：" + account);
        AvatarUtil.loadBuddyAvatarUrl(this, avatar, avatarView);
        // The code is square with a side of 200dp, converted to pixels for this screen by
        // ScreenUtil2. A later change to cardPrefix changes what every newly drawn code encodes.
        qrCode = QrCodeEncoder.createQrCode(MaxCardActivity.cardPrefix + account, ScreenUtil2.getInstance(this).dp2px(200));
        qrCodeView.setImageBitmap(qrCode);
    }

    /**
     * 显示的二维码图片；账号为空时为 null
     */
    public Bitmap getQrCode() {
        return qrCode;
    }
}
