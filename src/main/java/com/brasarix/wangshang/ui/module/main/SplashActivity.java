/*
 * Runs the app's launch screen: a random splash image is shown, and after a three second delay the
 * user is sent to the main, login or profile-editing screen. initListener checks the saved login.
 * A session less than a day old goes straight to MainActivity. Otherwise the stored mobile and
 * password are sent through LoginPresenter, and the reply comes back through onSuccess and
 * onFailure. The delayed routing in onResume reads UserSession and PrefsUtil only when it fires,
 * so a login that completes before then can change where it leads.
 */
package com.brasarix.wangshang.ui.module.main;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.widget.ImageView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.LoginRespBean;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.account.LoginHelper;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.module.login.LoginActiivty;
import com.brasarix.wangshang.ui.module.login.LoginPresenter;
import com.brasarix.wangshang.ui.module.user.EditUserInfoActiivty;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.lang.ref.WeakReference;

/**
 * Launch screen. It shows a random splash image, renews the login when the saved login is older
 * than one day or the process has no session, and after 3 seconds routes to the main, login or
 * profile-editing screen.
 */
public class SplashActivity extends BaseActivity {

    private static final String TAG = SplashActivity.class.getSimpleName();

    static class SplashHandler extends Handler {
        /**
         * Weak reference, so a queued message cannot keep a destroyed activity from being garbage
         * collected.
         */
        WeakReference<SplashActivity> activityRef;

        SplashHandler(SplashActivity activity) {
            activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            SplashActivity activity = activityRef.get();
        }

    }

    private ImageView splashView;

    /**
     * Stays true until the first onResume schedules the routing, so later resumes never post a
     * second timer.
     */
    private boolean firstResume = true;

    private SplashHandler handler;

    /**
     * Six candidate images; initView picks one of them at random on each launch.
     */
    private int[] splashImages = new int[]{R.mipmap.splash, R.mipmap.splash1, R.mipmap.splash2
            , R.mipmap.splash3, R.mipmap.splash4, R.mipmap.splash5};

    private AbortableFuture<LoginInfo> loginFuture;


    /**
     * Left empty, so loading requests from presenters show nothing over the splash image.
     */
    @Override
    public void showLoading(String message) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    /**
     * Created in initListener; refreshToken dereferences it, so refreshToken must not run before
     * initListener.
     */
    private LoginPresenter loginPresenter;

    @Override
    public void onFailure(String action, String code, String message) {
        super.onFailure(action, code, message);
        // Ignores callbacks that arrive after the activity has started finishing, for example
        // after it already routed away.
        if (!isFinishing()) {
            // Only a failure reported for the reflesh action starts a new password login through
            // refreshToken.
            if ("https://www.shop.example/api-user/api/reflesh".equals(action)) {
                refreshToken();
            }
        }
    }

    @Override
    public void onSuccess(String action, Object data) {
        super.onSuccess(action, data);
        if (!isFinishing()) {
            if ("https://www.shop.example/api-user/api/authenticate".equals(action)) {
                // A reply of any other type, or a null reply, is ignored without a message.
                if (data != null && data instanceof LoginRespBean) {
                    LoginRespBean loginRespBean = (LoginRespBean) data;
                    UserBean userBean = loginRespBean.user;
                    // A disabled or missing user is not stored, so the session is left as it was
                    // and the user only sees the suspension toast.
                    if (userBean != null && userBean.enabled) {
                        UserSession.setUser(userBean);
                        // User and token are stored before LoginHelper.login and the local service
                        // start, so both of these already see the new session.
                        UserSession.setToken(loginRespBean.token);
                        LoginHelper.login(this, false, false);
                        NavigationHelper.startLocalService(getApplicationContext());
                    } else {
                        // 账号被停用了
                        ToastUtil.showToastRes(R.string.toast_account_suspension);
                    }
                }
            }
        }

    }


    @Override
    public void initListener() {
        Intent intent = getIntent();
        if (Intent.ACTION_VIEW.equals(intent.getAction())) {
            Uri uri = intent.getData();
            if (uri != null) {
                String name = uri.getQueryParameter("name");
            }
        }
        loginPresenter = new LoginPresenter(this);
        //更新token
        if (PrefsUtil.isLogin()) {
            // Both values come from SystemClock.elapsedRealtime, so the age is measured in
            // milliseconds of device uptime rather than wall-clock time.
            long lastLoginElapsedTime = PrefsUtil.getLastLoginElapsedTime();
            long currentElapsedTime = SystemClock.elapsedRealtime();
            // One day in milliseconds: 24 × 60 × 60 × 1000 = 86,400,000.
            long offset = 24 * 60 * 60 * 1000;
            // Example: last login at 1,000,000 and now 80,000,000 gives 79,000,000, which is at
            // most 86,400,000, so an existing session skips the refresh and opens the main screen
            // at once.
            if (UserSession.isLoggedIn() && currentElapsedTime - lastLoginElapsedTime <= offset) {  // 有会话且在有效期内无需刷新token
                MainActivity.start(activity);
                finish();
            } else {                      // 没有会话或过了有效期,使用原账号密码刷新token
                // If no mobile or password is stored, refreshToken sends nothing, and the delayed
                // routing in onResume still decides the next screen.
                refreshToken();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (handler != null) {
            // Drops the handler reference when the activity is destroyed.
            handler = null;
        }
        super.onDestroy();
    }

    @Override
    public void initData() {
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        splashView = (ImageView) findViewById(R.id.iv_splash);
        try {
            // Math.random is in [0, 1), so the index is 0 to 5. For example, 0.83 × 6 = 4.98
            // truncates to 4, which selects splash4.
            int index = (int) (Math.random() * splashImages.length);
            // If setting the image throws, the exception is swallowed and the view keeps whatever
            // the layout supplies.
            splashView.setImageResource(splashImages[index]);
        } catch (Exception e) {
        }

        // Turns off the swipe-back gesture so the launch screen cannot be swiped away before
        // routing.
        swipeBackLayout.setEnableGesture(false);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (firstResume) {
            firstResume = false;
            // Posted on the view, so the runnable runs on the main thread 3000 ms later.
            splashView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // initListener may already have opened MainActivity and finished, and in that
                    // case routing again is skipped.
                    if (isFinishing()) {
                        return;
                    }
                    // Routing: session plus saved login goes to main; session with both name and
                    // avatar goes to login; session missing either goes to profile editing; no
                    // session goes to login.
                    if (UserSession.isLoggedIn()) {
                        if (PrefsUtil.isLogin()) {
                            MainActivity.start(activity);
                            finish();
                        } else if (!TextUtils.isEmpty(UserSession.getUserName()) && !TextUtils.isEmpty(UserSession.getAvatarUrl())) {
                            NavigationHelper.openActivityAndFinish(activity, LoginActiivty.class, true);
                        } else {
                            NavigationHelper.openActivity(activity, EditUserInfoActiivty.class);
                            finish();
                        }
                    } else {
                        NavigationHelper.openActivityAndFinish(activity, LoginActiivty.class, true);
                    }
                }
            }, 3000);
        }
    }

    private void emptyPlaceholder() {
    }

    /**
     * 使用原账号密码刷新 token
     */
    private void refreshToken() {
        // Both the mobile and the password must be non-empty; otherwise no request is made and no
        // callback follows.
        String loginMobile = PrefsUtil.getLoginMobile();
        String loginPwd = PrefsUtil.getLoginPwd();
        if (!TextUtils.isEmpty(loginMobile) && !TextUtils.isEmpty(loginPwd)) {
            loginPresenter.loginWithPassword("https://www.shop.example/api-user/api/authenticate", loginMobile, loginPwd);
        }
    }

}
