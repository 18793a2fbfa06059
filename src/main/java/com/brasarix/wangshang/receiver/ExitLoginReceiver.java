/*
 * Forwards a forced-logout broadcast to the listener given at construction, passing the action
 * name and the intent's type and content extras.
 */
package com.brasarix.wangshang.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

/**
 * 踢下线广播接收器
 */
public class ExitLoginReceiver extends BroadcastReceiver {

	OnExitLoginListener listener;

	public ExitLoginReceiver(OnExitLoginListener listener) {
		this.listener = listener;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Other actions and a null intent are ignored; extras that are absent reach the listener
		// as null.
		if (intent != null && TextUtils.equals(intent.getAction(), "exit_login_action")) {
			listener.onExitLogin("exit_login_action", intent.getStringExtra("type"), intent.getStringExtra("content"));
		}
	}

	/**
	 * 退出登录回调
	 */
	public interface OnExitLoginListener {
		void onExitLogin(String action, String type, String content);
	}
}
