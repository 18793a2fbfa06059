/*
 * Profile page showing avatar, nickname, account, phone, signature and delivery address, with rows
 * that open the editors and related pages. The name, phone and signature editors are started for a
 * result, told apart by the REQUEST_ codes. onActivityResult copies their "extra_data" straight
 * into the matching text. onResume then redraws from the NIM user info cache through showUserInfo,
 * which shares the account field read once in initData.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.userinfo.ExtensionKeys;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.common.util.AvatarUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import java.util.Map;

/**
 * 个人信息（“我的”页头部进入）：头像、名字、商号、手机号、个性签名、收货地址。
 * 名字、手机号、签名各有修改页（返回 "extra_data"），另有我的二维码、收货地址和更多信息（性别、地区）。
 * 每次回到本页都从用户资料重新读取显示。
 */
public class MineInfoActivity extends BaseActivity {

    /**
     * These request codes only need to differ from each other. onActivityResult uses them to
     * decide which text receives the returned value.
     */
    private static final int REQUEST_NAME = 11;
    private static final int REQUEST_PHONE = 12;
    private static final int REQUEST_SIGNATURE = 13;

    private Titlebar titleBar;
    private ImageView avatarView;
    private TextView nameText, accountText, phoneText, signText, addressText;
    private View nameLayout, phoneLayout, codeLayout, signLayout, addressLayout, moreLayout;
    /**
     * Taken from UserSession in initData. It may be null when nobody is signed in, and
     * showUserInfo then shows an empty account and skips the profile lookup.
     */
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_mine_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        avatarView = (ImageView) findViewById(R.id.info_avatar_iv);
        nameText = (TextView) findViewById(R.id.info_name_tv);
        accountText = (TextView) findViewById(R.id.info_account_tv);
        phoneText = (TextView) findViewById(R.id.info_phone_tv);
        signText = (TextView) findViewById(R.id.info_sign_tv);
        addressText = (TextView) findViewById(R.id.info_address_tv);
        nameLayout = findViewById(R.id.info_name_ly);
        phoneLayout = findViewById(R.id.info_phone_ly);
        codeLayout = findViewById(R.id.info_code_ly);
        signLayout = findViewById(R.id.info_sign_ly);
        addressLayout = findViewById(R.id.info_address_ly);
        moreLayout = findViewById(R.id.info_more_ly);
        titleBar.bindActivity(this);
        titleBar.setTitle("个人信息");
    }

    @Override
    public void initListener() {
        nameLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openActivityForResult(activity, ChangeNameActivity.class, REQUEST_NAME);
            }
        });
        phoneLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openActivityForResult(activity, ChangePhoneActivity.class, REQUEST_PHONE);
            }
        });
        codeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openActivity(activity, MineCodeActivity.class);
            }
        });
        signLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openActivityForResult(activity, PersonSignActivity.class, REQUEST_SIGNATURE);
            }
        });
        addressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openActivity(activity, AddAddressActivity.class);
            }
        });
        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationHelper.openActivity(activity, InfoMoreActivity.class);
            }
        });
    }

    @Override
    public void initData() {
        account = UserSession.getAccount();
        showUserInfo();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 从各修改页回来后显示最新的资料
        showUserInfo();
    }

    /**
     * Sets the account text first, then looks up the cached profile. Without cached info, only the
     * name and avatar are refreshed from UserSession, and the phone, signature and address keep
     * whatever they showed before. Mobile, signature and the extension map are read only when the
     * info is a NimUserInfo; any other UserInfo updates just the name and avatar.
     */
    private void showUserInfo() {
        accountText.setText(account == null ? "" : account);
        UserInfo info = account == null ? null : NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (info == null) {
            nameText.setText(UserSession.getUserName());
            AvatarUtil.loadBuddyAvatarUrl(this, UserSession.getAvatarUrl(), avatarView);
            return;
        }
        nameText.setText(TextUtils.isEmpty(info.getName()) ? "未设置昵称" : info.getName());
        AvatarUtil.loadBuddyAvatarUrl(this, info.getAvatar(), avatarView);
        if (info instanceof NimUserInfo) {
            NimUserInfo userInfo = (NimUserInfo) info;
            phoneText.setText(userInfo.getMobile());
            signText.setText(userInfo.getSignature());
            addressText.setText(addressOf(userInfo.getExtensionMap()));
        }
    }

    /**
     * 收货地址的地区 + 详细地址，没有保存时为空
     */
    static String addressOf(Map<String, Object> ext) {
        if (ext == null) {
            return "";
        }
        Object region = ext.get(ExtensionKeys.ADDRESS_REGION_KEY);
        Object detail = ext.get(ExtensionKeys.ADDRESS_DETAIL_KEY);
        return (region == null ? "" : region.toString()) + (detail == null ? "" : detail.toString());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled editor, or one that returns no Intent, changes nothing here. The cache is
        // still read again in onResume.
        if (resultCode != RESULT_OK || data == null) {
            return;
        }
        // All three editors use the same extra key, so only the request code tells which field the
        // value belongs to.
        String value = data.getStringExtra("extra_data");
        // Any other request code falls through without touching the views.
        switch (requestCode) {
            case REQUEST_NAME:
                nameText.setText(value);
                break;
            case REQUEST_PHONE:
                phoneText.setText(value);
                break;
            case REQUEST_SIGNATURE:
                signText.setText(value);
                break;
        }
    }
}
