/*
 * Collects a phone number for password recovery and sends an SMS verification request through
 * LoginPresenter. When that request succeeds, it opens the verification-code screen. Tapping the
 * country row starts ChooseCountryCodeActivity for a result, and onActivityResult stores the
 * returned dialing code and shows the country name. The phone number is kept in a field when the
 * request is sent, because onSuccess reads it later together with countryCode.
 */
package com.brasarix.wangshang.ui.module.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.functions.Consumer;

public class ForgetPasswordActiivty extends BaseActivity {

    private static final String TAG = ForgetPasswordActiivty.class.getSimpleName();

    private Titlebar titlebar;
    private RelativeLayout countryLayout;
    private TextView countryText;
    private TextView countryCodeText;
    private EditText phoneEdit;
    private Button submitButton;
    private LoginPresenter presenter;
    private String phone;


    private AbortableFuture<LoginInfo> loginFuture;

    /**
     * onActivityResult matches this value to recognise the reply from the country picker.
     */
    private final int requestCode = 1001;
    /**
     * Used as the dialing code until the picker returns another one.
     */
    private String countryCode = "+86";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_forget_password;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitleColor(getResources().getColor(R.color.color_000000));
        titlebar.setTitle(getString(R.string.forget_pwd));
        titlebar.attachActivity(this);

        countryLayout = findViewById(R.id.choose_country_rl);
        countryText = findViewById(R.id.country_tv);
        countryCodeText = findViewById(R.id.country_code_tv);
        phoneEdit = findViewById(R.id.phone_et);
        submitButton = findViewById(R.id.submit_btn);

    }

    @Override
    public void initListener() {
        // The presenter is created here and used by requestVerifyCode when the submit button is
        // clicked.
        presenter = new LoginPresenter(this);
    }

    @Override
    public void initData() {

        RxView.clicks(countryLayout)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        NavigationHelper.openActivityForResult(ForgetPasswordActiivty.this, ChooseCountryCodeActivity.class, requestCode);

                    }
                });


        RxView.clicks(submitButton)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        requestVerifyCode();

                    }
                });
    }

    @Override
    public void closeLoadingDialog() {
        super.closeLoadingDialog();
    }

    @Override
    public void onFailure(String url, String errCode, String failTips) {
        super.onFailure(url, errCode, failTips);

        // Every failure shows the server's tip text as it was received.
        ToastUtil.showToast(failTips);
    }

    @Override
    public void onSuccess(String url, Object response) {
        super.onSuccess(url, response);

        final String SMS_SEND = "https://www.api.example/api-user/api/smsSend";

        // Only success of the SMS request moves on. The final argument 1 differs from the 0 that
        // the login screen passes to the same call.
        if (SMS_SEND.equals(url)) {

            NavigationHelper.openVertifyCode(this, phone, countryCode, 1);

        }
    }




    public void requestVerifyCode() {

        String phone = phoneEdit.getText().toString().trim();
        // Because the input is trimmed, a whitespace-only entry counts as empty: it shows the
        // phone hint and sends nothing.
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastRes(R.string.text_hint_login_phone);
        }else {
            // Stored so that onSuccess can pass the same number to the verification screen.
            this.phone = phone;
            presenter.sendVerifyCode("https://www.api.example/api-user/api/smsSend", phone, 0);
        }


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK && requestCode == this.requestCode) {

            if (data != null) {
                String county = data.getStringExtra("extra_country_simplify");
                String code = data.getStringExtra("extra_country_code");

                countryCode = code;
                // A missing country name is formatted as an empty string so the label never reads
                // "null"; the dialing code is stored exactly as returned.
                if (county == null) {
                    county = "";
                }
                county = String.format(getString(R.string.text_label_country_code), county);
                countryText.setText(county);
                countryCodeText.setText(code);
            }

        }
    }
}
