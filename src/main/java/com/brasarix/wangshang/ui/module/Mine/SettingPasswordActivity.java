/*
 * Lets a logged-in user change their login password and then forces a fresh sign-in. The current,
 * new and repeated passwords are checked locally, and the title bar's right button then posts the
 * change-password request through ConfigPresenter. Presenter results come back through onSuccess
 * and onFailure, and the request URL picks the branch. A successful change stores the new
 * password, stops the local service and logs the user out. When online it does so through a logout
 * request, and when offline it clears the session state directly. Every click is throttled to one
 * event per second.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.request.ConfigPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.login.ForgetPasswordActiivty;
import com.brasarix.wangshang.ui.module.login.LoginPresenter;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.wangshang.framwork.tool.NetworkUtils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class SettingPasswordActivity extends BaseActivity {
    private Titlebar titleBar;
    private EditText firstPsw;
    private EditText newPsw;
    private EditText againPsw;
    /**
     * Read from UserSession in initListener. While it is null, validation fails without a message,
     * so no request is sent, and onSuccess skips the post-change steps.
     */
    private UserBean user;
    private TextView forgetPswText;
    private TextView pswNumText;
    /**
     * Created in initListener and used only for the change-password request.
     */
    private ConfigPresenter accountRequest;
    /**
     * Created lazily on the first successful change, and only when the network is connected.
     */
    private LoginPresenter logoutRequest;
    /**
     * Captured when the form is submitted, so onSuccess saves exactly the password that was sent,
     * even if the fields were edited while the request was pending.
     */
    private String newPassword;
    private ImageView firstEye;
    private ImageView newEye;
    private ImageView againEye;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_set_pwd;
    }

    /**
     * A change-password failure shows the server's message and keeps the form open. A logout
     * failure still calls logout(), so the user leaves even when the server-side logout fails.
     * Other URLs are ignored.
     */
    @Override
    public void onFailure(String url, String code, String message) {
        if ("https://www.shop-api.example/api-user/api/account/change-password ".equals(url)) {
            ToastUtil.showToast(message);
        } else if ("https://www.shop-api.example/api-user/api/account/logout".equals(url)) {
            logout();
        }
    }

    /**
     * The two URL checks are separate ifs. A change-password success starts the logout request,
     * and that response re-enters this method through the second branch.
     */
    @Override
    public void onSuccess(String url, Object result) {
        if ("https://www.shop-api.example/api-user/api/account/change-password ".equals(url)) {
            // The post-change steps run only with a cached user. When it is null, the success
            // toast is not shown either.
            if (user != null) {
                PrefsUtil.saveLoginPwd(newPassword);
                ToastUtil.showToast("修改成功");
                NavigationHelper.stopLocalService(getApplicationContext());
                // After the password change the user is logged out and has to sign in again
                if (NetworkUtils.isConnected(activity)) {
                    if (logoutRequest == null) {
                        logoutRequest = new LoginPresenter(this);
                    }
                    // The logout call is sent through LoginPresenter.loadCountryList with the
                    // logout URL. Its response returns to this method, or to onFailure.
                    logoutRequest.loadCountryList("https://www.shop-api.example/api-user/api/account/logout");
                } else {
                    // Offline path: it clears the login flag, the token and the stored password
                    // locally, matching the logout-success branch but without a server call.
                    PrefsUtil.setLogin(false);
                    UserSession.setToken(null);
                    PrefsUtil.saveLoginPwd("");
                    logout();
                }

            }
        }
        // Reached when the logout response arrives. It clears the same session state as the
        // offline path before calling logout().
        if ("https://www.shop-api.example/api-user/api/account/logout".equals(url)) {
            PrefsUtil.setLogin(false);
            PrefsUtil.saveLoginPwd("");
            UserSession.setToken(null);
            logout();
        }
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        firstPsw = findViewById(R.id.set_first_psw);
        newPsw = findViewById(R.id.set_new_psw);
        againPsw = findViewById(R.id.set_again_psw);
        forgetPswText = findViewById(R.id.set_forget_psw);
        pswNumText = findViewById(R.id.set_psw_num);
        firstEye = findViewById(R.id.first_eye_iv);
        newEye = findViewById(R.id.new_eye_iv);
        againEye = findViewById(R.id.again_eye_iv);

    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitle("设置密码");
        titleBar.getTvRight().setText("完成");
        titleBar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getTvRight().setVisibility(View.VISIBLE);
        user = UserSession.getUser();
        if (user != null) {
            // Filled only when a user is cached. Otherwise the view keeps the text from its
            // layout.
            pswNumText.setText(user.createdBy);
        }
        accountRequest = new ConfigPresenter(this);
    }

    @Override
    public void initData() {
        // throttleFirst lets the first click through and drops further clicks within one second,
        // which limits duplicate change requests.
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (emptyPlaceholder()) {
                    Map<String, Object> map = new HashMap<>();
                    // The repeated field is sent as the new password. Validation has already
                    // required it to equal newPsw.
                    newPassword = againPsw.getText().toString();
                    // The request body uses the keys "password" for the new value and
                    // "currentPassword" for the old one.
                    map.put("password", newPassword);
                    map.put("currentPassword", firstPsw.getText().toString());
                    accountRequest.fetchByParams(activity, "https://www.shop-api.example/api-user/api/account/change-password ", map);
                }
            }
        });
        RxView.clicks(forgetPswText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                NavigationHelper.openActivity(activity, ForgetPasswordActiivty.class);
            }
        });
        // The eye icons toggle between showing and hiding the password text
        RxView.clicks(firstEye).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The view tag records the state: null means the text is masked, and "1" means it
                // is shown. Each click flips between the two input types.
                if (firstEye.getTag() == null) {
                    firstEye.setTag("1");
                    firstPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    firstEye.setTag(null);
                    firstPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Changing the input type can move the cursor, so this places it after the last
                // character again.
                firstPsw.setSelection(firstPsw.length());
            }
        });
        RxView.clicks(newEye).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (newEye.getTag() == null) {
                    newEye.setTag("1");
                    newPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    newEye.setTag(null);
                    newPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                newPsw.setSelection(newPsw.length());
            }
        });
        RxView.clicks(againEye).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (againEye.getTag() == null) {
                    againEye.setTag("1");
                    againPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    againEye.setTag(null);
                    againPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                againPsw.setSelection(againPsw.length());
            }
        });
    }

    /**
     * Runs the checks in order: non-empty current, new and repeat fields, matching entries, then a
     * new password of at least 6 characters. The first failure shows its toast and returns false.
     * For example, current "abc123", new "12345" and repeat "12345" pass the first four checks,
     * then fail 5 < 6 and show the format toast.
     */
    private boolean emptyPlaceholder() {
        if (user != null) {

            if (TextUtils.isEmpty(firstPsw.getText().toString())) {
                ToastUtil.showToast("请填写原始密码");
                return false;
            }
            if (TextUtils.isEmpty(newPsw.getText().toString())) {
                ToastUtil.showToast("请填写新密码");
                return false;
            }
            if (TextUtils.isEmpty(againPsw.getText().toString())) {
                ToastUtil.showToast("请再次填写新密码");
                return false;
            }

            // Matching is checked before length, so a mismatch reports the mismatch message even
            // when the new password is also too short.
            if (!againPsw.getText().toString().equals(newPsw.getText().toString())) {
                ToastUtil.showToast("密码不一致");
                return false;
            }

            if (newPsw.getText().toString().length() < 6) {
                ToastUtil.showToast("密码格式不对");
                return false;
            }

            return true;
        }
        return false;
    }

}
