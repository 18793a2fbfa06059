/*
 * Account security and payment hub: it shows the session account and routes to the password
 * screens. The login-password row opens SettingPasswordActivity directly. The modify-pay-password
 * row first asks WalletPresenter whether a pay password exists, and onSuccess chooses the screen
 * from the answer. The forget-pay-password row opens SavePayPwdActivity with a reset flag. Failed
 * requests show the server's message.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SystemSafeActivity extends BaseActivity {

    private Titlebar titleBar;
    private NimUserInfo userInfo;
    /**
     * Created in initListener. The click handler in initData uses it, so that setup must come
     * first.
     */
    private WalletPresenter payRequest;
    private String account;
    private TextView safeAccountText;
    private TextView safePswText;
    private TextView modifyPayPswText;
    private TextView forgetPayPswText;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_safe;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        safeAccountText = findViewById(R.id.safe_account);
        safePswText = findViewById(R.id.safe_psw);
        modifyPayPswText = findViewById(R.id.modify_pay_psw);
        forgetPayPswText = findViewById(R.id.forget_pay_psw);
    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitle("账号安全与支付");
        account = UserSession.getAccount();
        safeAccountText.setText(account);
        payRequest = new WalletPresenter(this);
    }

    @Override
    public void initData() {
        RxView.clicks(safePswText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent intent = new Intent(activity, SettingPasswordActivity.class);
                startActivity(intent);
            }
        });
        RxView.clicks(modifyPayPswText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // No screen opens here. The answer arrives in onSuccess under the tag "hasPayPwd",
                // and that method decides where to go.
                payRequest.fetchWalletSummary("hasPayPwd");

            }
        });
        RxView.clicks(forgetPayPswText).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent intent = new Intent(SystemSafeActivity.this, SavePayPwdActivity.class);
                // Opens the same screen as the no-pay-password path in onSuccess, but adds
                // reset=true, which that path never sends.
                intent.putExtra("reset", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onSuccess(String url, Object result) {
        super.onSuccess(url, result);
        if ("hasPayPwd".equals(url)) {
            // 0: no pay password yet, 1: a pay password is already set
            Integer isSetPayPwd = (Integer) result;
            // Only 0 and 1 are acted on. Any other value leaves the user on this screen.
            if (isSetPayPwd == 0) {
                Intent intent = new Intent(this, SavePayPwdActivity.class);
                startActivity(intent);
            } else if (isSetPayPwd == 1) {
                startActivity(new Intent(activity, SettingPayPwdActivity.class));
            }

        }
    }

    @Override
    public void onFailure(String url, String code, String message) {
        super.onFailure(url, code, message);
        // Shown after the base handler for every failed request, including the "hasPayPwd" query.
        ToastUtil.showToast(message);
    }
}
