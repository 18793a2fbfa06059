/*
 * Shows the settings screen: it binds the rows and title bar, asks for the unread system-message
 * count, and wires each row to open a screen or run an action. Every row click passes through
 * throttleFirst of one second, so repeated taps within that second act once. Network results come
 * back through onSuccess and onFailure and are told apart by the string each request was made
 * with: "sysMsgUnread" for the badge count and the logout URL for sign-out. The count handler
 * writes to msgLabel, so it relies on initView having bound that view first. Logout asks for
 * confirmation, then ends the session after the server call, or at once when offline.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.Mine.shopattest.ShopAttestActivity;
import com.brasarix.wangshang.ui.module.Mine.systemmessage.MsgListActivity;
import com.brasarix.wangshang.ui.module.Mine.systemmessage.MsgListPresenter;
import com.brasarix.wangshang.ui.module.advertise.ApplyAdvertiseActivity;
import com.brasarix.wangshang.ui.module.login.LoginPresenter;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.wangshang.framwork.tool.NetworkUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SystemSettingActivity extends BaseActivity {

    private Titlebar titleBar;
    private View safeView;
    private View messageView;
    private View noDisturbView;
    private View privateView;
    private View blackNamesView;
    private TextView applyView;
    private View shopAttestView;
    private View systemInfoView;
    private View aboutShopView;
    private View exitShopView;
    /**
     * Created on the first confirmed logout made while online and reused for later ones; its
     * result arrives in onSuccess or onFailure under the logout URL.
     */
    private LoginPresenter logoutRequester;
    /**
     * Reports the unread system-message count back to onSuccess under the key "sysMsgUnread".
     */
    private MsgListPresenter sysMessagePresenter;
    private TextView suggestTv;
    /**
     * Badge beside the system-message row; it is shown only while the last reported count is above
     * zero.
     */
    private TextView msgLabel;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_system_setting;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        safeView = findViewById(R.id.setting_safe);
        messageView = findViewById(R.id.setting_message);
        privateView = findViewById(R.id.setting_private);
        noDisturbView = findViewById(R.id.setting_no_disturb);
        blackNamesView = findViewById(R.id.setting_black_names);
        applyView = findViewById(R.id.setting_apply);
        shopAttestView = findViewById(R.id.setting_shop_attest);
        systemInfoView = findViewById(R.id.setting_system_info);
        aboutShopView = findViewById(R.id.setting_about_shop);
        exitShopView = findViewById(R.id.setting_exit_shop);
        suggestTv = findViewById(R.id.suggest_tv);
        msgLabel = findViewById(R.id.msg_label);

        titleBar.bindActivity(this);
        titleBar.setTitleColor(getResources().getColor(R.color.color_000000));
        titleBar.setTitle("系统设置");
        titleBar.setBackground(getResources().getColor(R.color.colorPrimary));
    }

    @Override
    public void initListener() {
        sysMessagePresenter = new MsgListPresenter(this);
        // The string passed here is the tag onSuccess matches to route the count to the badge.
        sysMessagePresenter.requestNoticeCount("sysMsgUnread");
    }

    @Override
    public void initData() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a double tap does not open two copies of the screen.
        RxView.clicks(safeView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent safeIntent = new Intent(activity, SystemSafeActivity.class);
                startActivity(safeIntent);
            }
        });

        RxView.clicks(messageView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent messageIntent = new Intent(activity, MessageRemindActivity.class);
                startActivity(messageIntent);
            }
        });

        RxView.clicks(noDisturbView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent disturbIntent = new Intent(activity, NoDisturbActivity.class);
                startActivity(disturbIntent);
            }
        });

        RxView.clicks(privateView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent intent = new Intent(activity, SettingPrivacyActivity.class);
                startActivity(intent);
            }
        });

        RxView.clicks(blackNamesView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent blackIntent = new Intent(activity, BlackNameActivity.class);
                startActivity(blackIntent);
            }
        });

        RxView.clicks(applyView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent intent = new Intent(activity, ApplyAdvertiseActivity.class);
                startActivity(intent);
            }
        });

        RxView.clicks(shopAttestView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Level 1 means an application is already pending and level 2 means already
                // certified; both only show a toast, and any other level opens the application
                // form.
                int memberLevel = UserSession.getMemberLevel();
                if (memberLevel == 1) {
                    ToastUtil.showToast("您已申请，在审核中...");
                } else if (memberLevel == 2) {
                    ToastUtil.showToast("您已认证过");
                } else {
                    Intent shopIntent = new Intent(activity, ShopAttestActivity.class);
                    startActivity(shopIntent);
                }
            }
        });

        RxView.clicks(systemInfoView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Clears the badge before opening the list, since the user is about to see the
                // messages; it reappears only when a later count comes back above zero.
                msgLabel.setText("");
                msgLabel.setVisibility(View.GONE);
                Intent infoIntent = new Intent(activity, MsgListActivity.class);
                startActivity(infoIntent);
            }
        });

        RxView.clicks(aboutShopView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent aboutIntent = new Intent(activity, AboutActivity.class);
                startActivity(aboutIntent);
            }
        });

        RxView.clicks(exitShopView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                EasyAlertDialogHelper.OnDialogActionListener listener =
                        new EasyAlertDialogHelper.OnDialogActionListener() {
                            public void doCancelAction() {
                            }

                            public void doOkAction() {
                                // The local service is stopped before either branch, so it stops
                                // whether or not the server is reached.
                                NavigationHelper.stopLocalService(getApplicationContext());
                                // Without a connection the server call is skipped and the session
                                // is cleared locally right away, so logout still works offline.
                                if (NetworkUtils.isConnected(activity)) {
                                    if (logoutRequester == null) {
                                        logoutRequester = new LoginPresenter(SystemSettingActivity.this);
                                    }

                                    // The request is tagged with the logout URL; onSuccess clears
                                    // the stored session and onFailure still calls logout(), so
                                    // the user leaves either way.
                                    logoutRequester.loadCountryList("https://www.shop.example/api-user/api/account/logout");
                                } else {
                                    // Same clearing as the success branch in onSuccess: login flag
                                    // off, token null, saved password emptied, then logout().
                                    PrefsUtil.setLogin(false);
                                    UserSession.setToken(null);
                                    PrefsUtil.saveLoginPwd("");
                                    logout();
                                }

                            }
                        };

                EasyAlertDialogHelper.createOkCancelDiolag(activity, null,
                        "确定要退出吗？", true, listener).show();
            }
        });

        /**
         * 意见反馈
         */
        RxView.clicks(suggestTv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                NavigationHelper.openActivity(activity, FeedbackSuggestActivity.class);
            }
        });

    }

    @Override
    public void onFailure(String url, String responseInfo, String errorInfo) {
        super.onFailure(url, responseInfo, errorInfo);

        // Only logout() runs on failure; the stored login flag, token and saved password are left
        // as they are.
        if ("https://www.shop.example/api-user/api/account/logout".equals(url)) {
            logout();
        }
    }

    @Override
    public void onSuccess(String url, Object var) {
        super.onSuccess(url, var);
        if ("https://www.shop.example/api-user/api/account/logout".equals(url)) {
            PrefsUtil.setLogin(false);
            PrefsUtil.saveLoginPwd("");
            UserSession.setToken(null);
            logout();
        } else if ("sysMsgUnread".equals(url)) {
            // The result is unboxed from an Integer. For example, 3 shows "3" and makes the badge
            // visible, while 0 or a negative count empties and hides it.
            int unreadCount = (int) var;
            if (unreadCount > 0) {
                msgLabel.setText(unreadCount + "");
                msgLabel.setVisibility(View.VISIBLE);
            } else {
                msgLabel.setText("");
                msgLabel.setVisibility(View.GONE);
            }
        }
    }

}
