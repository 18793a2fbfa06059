/*
 * Shows and edits the IM profile of the account passed to start. onCreate builds the page in code
 * using UserProfileActivity's row helpers, then sets the toolbar, wires the row clicks and fills
 * the rows. Tapping the nickname, signature or mobile row opens an edit dialog. Its OK button
 * checks the input and calls save, which sends only that field to UserService. Gender goes through
 * GenderDialog, which stores the value itself. After any change, updateViews re-reads the cached
 * profile and SharedState.isBusscircleLoading is set.
 */
package com.netease.nim.wangshang.chat.contact.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.ui.dialog.GenderDialog;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.ui.imageview.HeadImageView;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.uikit.common.util.sys.ScreenUtil;
import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.GenderEnum;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的 IM 资料设置：昵称、性别、签名、手机，点一行修改，保存到 IM 的用户资料。
 */
public class UserProfileSettingActivity extends UI {

    private static final String EXTRA_ACCOUNT = "EXTRA_ACCOUNT";

    /**
     * Does nothing for a null context or an empty account. FLAG_ACTIVITY_NEW_TASK is added for
     * non-Activity contexts because Android refuses to start an activity from them without a new
     * task.
     */
    public static void start(Context context, String account) {
        if (context == null || TextUtils.isEmpty(account)) {
            return;
        }
        Intent intent = new Intent(context, UserProfileSettingActivity.class);
        intent.putExtra(EXTRA_ACCOUNT, account);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * Set once in onCreate and never empty afterwards, because onCreate finishes the page when the
     * extra is missing.
     */
    private String account;

    private HeadImageView avatarView;
    private TextView accountView;
    private TextView nameView;
    private TextView genderView;
    private TextView signatureView;
    private TextView mobileView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        account = getIntent().getStringExtra(EXTRA_ACCOUNT);
        // Without this early finish, getUserInfo and loadBuddyAvatar would run for an empty
        // account.
        if (TextUtils.isEmpty(account)) {
            finish();
            return;
        }
        // buildViews must come first: setToolBar needs the id of the toolbar it adds, and
        // addListeners and updateViews use the row fields it assigns.
        Toolbar toolbar = buildViews();
        ToolBarOptions options = new NimToolBarOptions();
        options.titleString = "个人信息";
        setToolBar(toolbar.getId(), options);
        setTitle(options.titleString);
        addListeners();
        updateViews();
    }

    private Toolbar buildViews() {
        // 16dp in pixels, used both as the avatar row padding and as the padding of every info
        // row.
        int pad = ScreenUtil.dip2px(16);
        LinearLayout root = new LinearLayout(this);
        Toolbar toolbar = UserProfileActivity.addToolbar(root);

        avatarView = new HeadImageView(this);
        LinearLayout header = UserProfileActivity.avatarRow(avatarView, 56, pad);
        accountView = new TextView(this);
        accountView.setPadding(pad, 0, 0, 0);
        header.addView(accountView);
        root.addView(header);

        // The rows appear in the order of these calls: nickname, gender, signature, mobile.
        nameView = UserProfileActivity.infoRow(root, pad, pad);
        genderView = UserProfileActivity.infoRow(root, pad, pad);
        signatureView = UserProfileActivity.infoRow(root, pad, pad);
        mobileView = UserProfileActivity.infoRow(root, pad, pad);

        setContentView(root);
        return toolbar;
    }

    private void addListeners() {
        nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The edit box caps the nickname at 16 characters, the signature at 30 and the
                // mobile at 11.
                showEditDialog("修改昵称", UserInfoFieldEnum.Name, 16);
            }
        });
        signatureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog("修改签名", UserInfoFieldEnum.SIGNATURE, 30);
            }
        });
        mobileView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showEditDialog("修改手机", UserInfoFieldEnum.MOBILE, 11);
            }
        });
        genderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NimUserInfo info = getUserInfo();
                // The current gender code seeds the dialog's choice; it falls back to 0 when no
                // profile is cached or no gender is set.
                int gender = info != null && info.getGenderEnum() != null ? info.getGenderEnum().getValue() : 0;
                // 对话框自己把性别存进 IM 资料，回调后刷新整页
                new GenderDialog(UserProfileSettingActivity.this, genderView, gender, account, new OnObjectClickListener() {
                    @Override
                    public void onClick(int id, Object object) {
                        SharedState.isBusscircleLoading = true;
                        updateViews();
                    }
                }).showDialog();
            }
        });
    }

    /**
     * Reads the SDK's locally cached profile, which can be null, so every caller checks for null
     * before use.
     */
    private NimUserInfo getUserInfo() {
        return NIMClient.getService(UserService.class).getUserInfo(account);
    }

    /**
     * Rebuilds every row from one profile read. A missing profile, an empty field or a gender
     * other than MALE and FEMALE shows as "未设置".
     */
    private void updateViews() {
        NimUserInfo info = getUserInfo();
        avatarView.loadBuddyAvatar(account);
        accountView.setText("聚旺商号：" + account);
        nameView.setText("昵称：" + text(info != null ? info.getName() : null));
        String gender = "未设置";
        if (info != null && info.getGenderEnum() == GenderEnum.MALE) {
            gender = "男";
        } else if (info != null && info.getGenderEnum() == GenderEnum.FEMALE) {
            gender = "女";
        }
        genderView.setText("性别：" + gender);
        signatureView.setText("签名：" + text(info != null ? info.getSignature() : null));
        mobileView.setText("手机：" + text(info != null ? info.getMobile() : null));
    }

    /**
     * For example, null or "" becomes "未设置", and "abc" stays "abc".
     */
    private static String text(String value) {
        return TextUtils.isEmpty(value) ? "未设置" : value;
    }

    private void showEditDialog(String title, final UserInfoFieldEnum field, int maxLength) {
        // Final so that both button listeners can read and dismiss it.
        final EasyEditDialog dialog = new EasyEditDialog(this);
        dialog.setTitle(title);
        dialog.setEditTextMaxLength(maxLength);
        dialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.addPositiveButtonListener(R.string.ok, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String value = dialog.getEditMessage();
                // The nickname must not be empty. Returning before dismiss keeps the dialog open
                // so the user can correct it.
                if (field == UserInfoFieldEnum.Name && TextUtils.isEmpty(value)) {
                    Toast.makeText(UserProfileSettingActivity.this, "昵称不能为空", Toast.LENGTH_SHORT).show();
                    return;
                }
                // An empty mobile passes and is saved as empty; only a non-empty value must pass
                // StringUtils.isMobileNO.
                if (field == UserInfoFieldEnum.MOBILE && !TextUtils.isEmpty(value) && !StringUtils.isMobileNO(value)) {
                    Toast.makeText(UserProfileSettingActivity.this, "手机号格式不对", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Dismissing first lets the progress dialog in save show over the page.
                dialog.dismiss();
                save(field, value);
            }
        });
        dialog.show();
    }

    private void save(UserInfoFieldEnum field, String value) {
        // When offline only a toast appears and nothing is sent. The typed value is lost because
        // the edit dialog is already closed.
        if (!NetworkUtil.isNetAvailable(this)) {
            Toast.makeText(this, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // Only the edited field goes to the server, so other profile fields are left as they are.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        fields.put(field, value);
        // Each of the three callbacks below dismisses this progress dialog, so a result of any
        // kind clears it.
        DialogMaker.showProgressDialog(this, "", true);
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallback<Void>() {
            @Override
            public void onSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                // "我的"页面下次显示时刷新资料
                SharedState.isBusscircleLoading = true;
                Toast.makeText(UserProfileSettingActivity.this, "保存成功", Toast.LENGTH_SHORT).show();
                // Re-reads the cached profile and refreshes all rows, not only the edited one.
                updateViews();
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                // The raw SDK error code is shown and the rows are left as they were.
                Toast.makeText(UserProfileSettingActivity.this, "on failed:" + code, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onException(Throwable exception) {
                DialogMaker.dismissProgressDialog();
                Toast.makeText(UserProfileSettingActivity.this, "on exception:" + exception, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
