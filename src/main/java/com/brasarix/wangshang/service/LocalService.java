/*
 * Keeps the session token and the object-storage credentials fresh in the background. A Timer
 * fires at once and then every ten minutes, asking LoginPresenter for a token refresh and for
 * credentials. The results come back through the BaseView2 callbacks, keyed by the request string.
 * A failed request is sent again at most once per cycle, tracked by two flags that the timer
 * clears. New credentials become a shared OSS client in UserSession plus an RxBus post with code
 * 4000, and an RxBus event with code 5000 restarts the cycle.
 */
package com.brasarix.wangshang.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.support.annotation.Nullable;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.AccTokenBean;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.keepalive.JobKeepAlive;
import com.brasarix.wangshang.ui.module.login.LoginPresenter;

import gorden.rxbus2.ThreadMode;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 本地 API刷新Service
 */
public class LocalService extends Service implements BaseView2 {

	private Timer refreshTimer;
	private TimerTask refreshTask;
	private LoginPresenter loginPresenter;
	/**
	 * Written by the timer thread and by the result callbacks, hence volatile; true once the token
	 * refresh has used its single retry in the current cycle.
	 */
	private volatile boolean userInfoRetried;
	/**
	 * Same role for the credentials request, but also cleared when a token refresh succeeds so
	 * that request can go out again.
	 */
	private volatile boolean accTokenRetried;


	@Override
	public void onCreate() {
		super.onCreate();
		loginPresenter = new LoginPresenter(this);
		scheduleRefresh();
		// Registering lets onRestartRequested receive code 5000; onDestroy unregisters.
		gorden.rxbus2.RxBus.get().register(this);
		// 保活任务：服务被杀后由 AliveJobService 重新启动
		JobKeepAlive.getInstance(getApplicationContext()).scheduleJob();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		return super.onStartCommand(intent, flags, startId);
	}

	@Nullable
	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means the service can only be started, never bound.
		return null;
	}

	/**
	 * 在Service被Destory的时候.. 取消刷新任务.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		gorden.rxbus2.RxBus.get().unregister(this);
	}

	@Override
	public void showLoading(String api) {

	}

	@Override
	public void hideLoading() {

	}

	@Override
	public void onFailure(String api, String code, String message) {
		// A failed refresh sends the same request again once per refresh cycle under the same key,
		// so its result comes back to these callbacks.
		if ("https://api.shop.example/api-user/api/reflesh".equals(api)) {
			// E.g. if the refresh fails twice in one cycle, the first failure sets the flag and
			// re-sends, and the second is dropped until the timer clears the flag.
			if (!userInfoRetried) {
				userInfoRetried = true;
				loginPresenter.fetchUserInfo("https://api.shop.example/api-user/api/reflesh");
			}
		} else if ("getAccToken".equals(api)) {
			if (!accTokenRetried) {
				accTokenRetried = true;
				loginPresenter.fetchSettings("getAccToken");
			}
		}
	}

	@Override
	public void onSuccess(String api, Object object) {
		if ("https://api.shop.example/api-user/api/reflesh".equals(api)) {
			if (object != null) {
				// A null or non-String result leaves the stored token as it was, but the
				// credentials re-send below still happens.
				if (object instanceof String) {
					UserSession.setToken((String) object);
				}
			}
			// The refresh drops the old token, so a credentials request that failed beside it and
			// used its retry is sent again with the new one.
			if (accTokenRetried) {
				accTokenRetried = false;
				loginPresenter.fetchSettings("getAccToken");
			}
		} else if ("getAccToken".equals(api)) {
			if (object != null) {
				if (object instanceof AccTokenBean) {
					AccTokenBean accTokenBean = (AccTokenBean) object;
					UserSession.setAccessToken(accTokenBean);
					OSSStsTokenCredentialProvider provider = new OSSStsTokenCredentialProvider(accTokenBean.accessKeyId, accTokenBean.accessKeySecret, accTokenBean.securityToken);
					ClientConfiguration configuration = new ClientConfiguration();
					configuration.setConnectionTimeout(15 * 1000); // 连接超时15秒
					configuration.setSocketTimeout(15 * 1000); // socket超时15秒
					configuration.setMaxConcurrentRequest(5); // 最大并发请求数5个
					configuration.setMaxErrorRetry(2); // 失败后最大重试次数2次
					OSSLog.enableLog(); //开启调试信息
					// 设置了 wangshang.server 时 endpoint 是 IP 地址，OSS SDK 此时按路径访问，Host 头取自这里
					configuration.setIpWithHeader(android.net.Uri.parse(com.brasarix.wangshang.http.ServerRedirect.ossEndpoint("http://oss-cn-hangzhou.aliyuncs.com")).getAuthority());
					// The client is built from this one credential set, so each successful
					// credentials fetch replaces the stored client with a new one.
					UserSession.setOssClient(new OSSClient(getApplicationContext(), com.brasarix.wangshang.http.ServerRedirect.ossEndpoint("http://oss-cn-hangzhou.aliyuncs.com"), provider, configuration));
					// Code 4000 is posted only after the new client has been stored.
					gorden.rxbus2.RxBus.get().post(4000);
				}
			}
		}
	}

	/**
	 * 执行刷新任务.
	 */
	private void scheduleRefresh() {
		if (refreshTimer != null) {
			refreshTimer.cancel();
		}
		// 已取消的 Timer 不能再调度，每次都重新创建
		refreshTimer = new Timer();
		refreshTask = new TimerTask() {
			@Override
			public void run() {
				userInfoRetried = false;
				accTokenRetried = false;
				loginPresenter.fetchUserInfo("https://api.shop.example/api-user/api/reflesh");
				loginPresenter.fetchSettings("getAccToken");
			}
		};
		// A delay of 0 runs the first refresh at once; the period is 10 × 60 × 1000 = 600000 ms.
		refreshTimer.schedule(refreshTask, 0, 10 * 60 * 1000);// 10分钟
	}

	/**
	 * 重启任务
	 */
	@gorden.rxbus2.Subscribe(code = 5000, threadMode = ThreadMode.MAIN)
	public void onRestartRequested() {
		// Rebuilding the timer triggers an immediate refresh and restarts the ten-minute period
		// from now.
		scheduleRefresh();
	}
}
