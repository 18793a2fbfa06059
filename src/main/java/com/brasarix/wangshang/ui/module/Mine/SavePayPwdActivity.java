/*
 * Sets or resets the payment password after a check by SMS code. An SMS code is requested as soon
 * as listeners are set up. Both LoginPresenter and WalletPresenter report back through onSuccess
 * and onFailure, keyed by the request tag they were given. A successful send starts a resend
 * countdown whose start time is kept in preferences. A successful password request returns the
 * password to the caller and closes the screen.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.ui.module.login.LoginPresenter;
import com.brasarix.wangshang.ui.widget.Titlebar;

import io.reactivex.functions.Consumer;

public class SavePayPwdActivity extends BaseActivity {

    private Titlebar titleBar;

    private TextView getSmsCodeTv;
    private EditText smsCodeEt, passwordEt;
    private Button submitBtn;
    private ImageView eyeIv;

    private LoginPresenter smsPresenter;
    private WalletPresenter payPwdPresenter;

    private CountDownTimer countDownTimer;

    /**
     * Password from the last submit, kept so onSuccess can return it after the asynchronous
     * request completes.
     */
    private String payPwd;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_save_pay_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.titlebar);
        titleBar.setTitle("设置支付密码");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui),
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        getSmsCodeTv = (TextView) findViewById(R.id.get_sms_code_tv);
        smsCodeEt = (EditText) findViewById(R.id.sms_code_et);
        passwordEt = (EditText) findViewById(R.id.password_et);
        submitBtn = (Button) findViewById(R.id.submit_btn);
        eyeIv = (ImageView) findViewById(R.id.eye_iv);
    }

    @Override
    public void initListener() {
        smsPresenter = new LoginPresenter(this);
        payPwdPresenter = new WalletPresenter(this);
        // Sends a code right away, so the user gets one without tapping the resend label.
        sendSmsCode();
    }

    @Override
    public void initData() {
        RxView.clicks(submitBtn).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                String verifyCode = smsCodeEt.getText().toString().trim();
                if (TextUtils.isEmpty(verifyCode)) {
                    ToastUtil.showToastRes(R.string.toast_error_phone_code_empty);
                    return;
                } else {
                    String pass = passwordEt.getText().toString().trim();
                    // Only emptiness and a length of at least six characters are checked here.
                    if (TextUtils.isEmpty(pass) || pass.length() < 6) {
                        ToastUtil.showToast("密码须为6位数字");
                        return;
                    }
                    payPwd = pass;
                    // The "reset" extra picks resetPassword over confirmWithdrawSms. Both use the
                    // "savePayPwd" tag that onSuccess matches.
                    if (getIntent().getBooleanExtra("reset", false)) {
                        payPwdPresenter.resetPassword("savePayPwd", verifyCode, pass);
                    } else {
                        payPwdPresenter.confirmWithdrawSms("savePayPwd", verifyCode, pass);
                    }
                }
            }
        });

        RxView.clicks(getSmsCodeTv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // During the countdown the label reads like "59s", at most three characters, so
                // taps are ignored until it shows a longer label again.
                if (getSmsCodeTv.getText().length() > 4) {
                    sendSmsCode();
                }
            }
        });

        RxView.clicks(eyeIv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The tag records the visibility state: a non-null tag means the password is shown
                // as plain text.
                if (eyeIv.getTag() == null) {
                    eyeIv.setTag("1");
                    passwordEt.setInputType(android.text.InputType.TYPE_CLASS_TEXT);
                } else {
                    eyeIv.setTag(null);
                    passwordEt.setInputType(android.text.InputType.TYPE_TEXT_VARIATION_PASSWORD | android.text.InputType.TYPE_CLASS_TEXT);
                }
                // Changing the input type moves the cursor, so it is put back at the end of the
                // text.
                passwordEt.setSelection(passwordEt.length());
            }
        });
    }

    @Override
    public void onFailure(String url, String errorCode, String errorMessage) {
        super.onFailure(url, errorCode, errorMessage);
        ToastUtil.showToast(errorMessage);
    }

    @Override
    public void onSuccess(String url, Object o) {
        super.onSuccess(url, o);
        // The send-code request's address is also its tag, so a successful send starts the resend
        // countdown.
        if ("https://www.api.example/api-user/api/smsSend".equals(url)) {
            startCountDown();
        } else if ("savePayPwd".equals(url)) {
            Intent intent = new Intent();
            intent.putExtra("passWord", payPwd);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    public void sendSmsCode() {
        String account = UserSession.getAccount();
        smsPresenter.sendVerifyCode("https://www.api.example/api-user/api/smsSend", account, 0);
    }

    private void startCountDown() {
        // The last send time is kept in preferences. A send within the last 60 s counts down the
        // rest of that minute, e.g. a send 45 s ago counts down 15 s.
        long time = (long) PrefsUtil.getInstance().getValue("vertify_code_send_time", 0l);
        long elapsed = System.currentTimeMillis() - time;
        // A send more than 60 s ago yields a fresh full minute; otherwise only the rest of the
        // minute remains.
        long remaining = elapsed > 60 * 1000 ? 60 * 1000 : 60 * 1000 - elapsed;
        if (remaining > 0) {
            // Cancels any running countdown, so a second send never leaves two timers writing to
            // the label.
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            // Runs in 1 s ticks. The label shows whole seconds left, e.g. 59999 ms shows "59s".
            countDownTimer = new CountDownTimer(remaining, 1000) {

                @Override
                public void onTick(long millisUntilFinished) {
                    getSmsCodeTv.setText(millisUntilFinished / 1000 + "s");
                    getSmsCodeTv.setBackgroundColor(Color.TRANSPARENT);
                }

                @Override
                public void onFinish() {
                    getSmsCodeTv.setText(R.string.get_verifying_code);
                    getSmsCodeTv.setBackgroundResource(R.drawable.shape_red_stroke);
                }
            };

            countDownTimer.start();
            // The send time is stored only when a fresh minute starts, so reopening the screen
            // resumes the same countdown and does not restart it.
            if (elapsed > 60 * 1000) {
                PrefsUtil.getInstance().putValue("vertify_code_send_time", System.currentTimeMillis());
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Stops the timer so its callbacks do not touch the label after the screen is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }
}
