/*
 * Logs the current user into the NIM messaging SDK using the login and password held in
 * UserSession, and on success records the login state and applies notification settings. login is
 * the entry point; its success callback calls saveCredentials and initNotifications, and
 * initNotifications delegates to configureNotifications. configureNotifications reuses a saved
 * status-bar config, or saves a default from DemoCache the first time, so later calls find it.
 * UserSession.setUser must run before login, because a null user makes login return without
 * sending anything.
 */
package com.brasarix.wangshang.account;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.config.preference.Preferences;
import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.LoginInfo;

/**
 * 封装登录 NIM 相关的操作
 */

public class LoginHelper {

	private final static String TAG = LoginHelper.class.getSimpleName();

	// 初始化消息提醒
	static void initNotifications() {
		configureNotifications();
	}

	private static void saveCredentials(String account, String token) {
		Preferences.saveUserAccount(account);
		Preferences.saveUserToken(token);
	}

	// 配置通知
	private static void configureNotifications() {
		NIMClient.toggleNotification(UserPreferences.getNotificationToggle());
		StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
		// A null config means none has been saved yet; the DemoCache default is saved here so the
		// next call reads it back instead of rebuilding it.
		if (statusBarNotificationConfig == null) {
			statusBarNotificationConfig = DemoCache.getNotificationConfig();
			UserPreferences.setStatusConfig(statusBarNotificationConfig);
		}
		// 更新配置
		NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
	}

	/**
	 * isSwitch finishes the given activity and needRedPacket opens MainActivity with a
	 * "showReceivedRedPacket" extra; both take effect only on the success path below.
	 */
	public static void login(final Activity activity, final boolean isSwitch, final boolean needRedPacket) {
		UserBean userBean = UserSession.getUser();
		if (userBean == null || activity == null)
			return;
		final String account = userBean.login;
		// The user's password field is used as the NIM token, and the same pair is later saved
		// through saveCredentials.
		final String token = userBean.password;
		// 开始 NIM 登录
		NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
			@Override
			public void onSuccess(LoginInfo param) {
				LogUtils.logWithTag(TAG, "login success");
				String name = UserSession.getUserName();
				String avatar = UserSession.getAvatarUrl();
				// If the name or avatar is empty, nothing is stored, no page opens and the
				// activity stays open, with no message shown. getAvatarUrl is non-empty whenever a
				// user is set, so in practice the name decides.
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(avatar)) {
					//存储登陆成功标志
					PrefsUtil.setLogin(true);
					PrefsUtil.recordLoginTime(); // 记录登录时间
					DemoCache.setAccount(account);
					LoginHelper.saveCredentials(account, token);
					// 初始化消息提醒
					LoginHelper.initNotifications();
					//登陆完成后进入首页，并显示收到的红包
					if (needRedPacket) {
						Intent intent = new Intent();
						intent.putExtra("showReceivedRedPacket", true);
						MainActivity.start(activity, intent);
					}
					if (isSwitch) {
						activity.finish();
					}
				}
			}

			@Override
			public void onFailed(int code) {
				// Only wrong credentials or an unknown account show a toast; every other failure
				// code is silent.
				if (code == ResponseCode.RES_EUIDPASS || code == ResponseCode.RES_ENONEXIST) {
					ToastUtil.showToastRes(R.string.login_failed);
				}
			}

			@Override
			public void onException(Throwable exception) {
				ToastUtil.showToastRes(R.string.login_exception);
			}
		});
	}

    /**
     * Returns the stored pair only if both parts are non-empty, and null otherwise. The cached
     * account is lowercased, but LoginInfo keeps the stored case: "Abc" is cached as "abc" and
     * sent as "Abc".
     */
    private static LoginInfo getSavedLoginInfo() {
        String account = Preferences.getUserAccount();
        String token = Preferences.getUserToken();

        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            DemoCache.setAccount(account.toLowerCase());
            return new LoginInfo(account, token);
        } else {
            return null;
        }
    }
}
