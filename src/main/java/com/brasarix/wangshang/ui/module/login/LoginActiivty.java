/*
 * Signs a user in either with phone and password or by requesting an SMS code, switching between
 * the two modes by showing or hiding the password and register rows. The submit click reads that
 * visibility to choose between loginWithPassword and requestVerifyCode. Both methods store their
 * inputs in fields and call LoginPresenter, and the results come back through onSuccess and
 * onFailure keyed by request URL. A successful password login saves the credentials, fills
 * UserSession, then opens profile editing if the name or avatar is missing or otherwise completes
 * login, and starts the local service. Saved phone and password are prefilled on start, and spaces
 * in the phone field are stripped as they appear.
 */
package com.brasarix.wangshang.ui.module.login;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.LoginHelper;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.LoginRespBean;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.ui.module.user.EditUserInfoActiivty;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.util.ToastUtil;

import io.reactivex.functions.Consumer;

public class LoginActiivty extends BaseActivity {


    private static final String TAG = LoginActiivty.class.getSimpleName();

    private RelativeLayout countryLayout;
    private TextView countryText;
    private TextView countryCodeText;
    private EditText phoneEdit;
    private FrameLayout passwordLayout;
    private EditText passwordEdit;
    private Button submitButton;
    private LinearLayout registerLayout;
    private TextView registerText;
    private TextView forgetPasswordText;
    private TextView loginModeText;
    private LoginPresenter presenter;
    private String phone;
    private ImageView eyeIcon;

    /**
     * onActivityResult matches this value to recognise the reply from the country picker.
     */
    private final int requestCode = 1001;
    /**
     * Used as the dialing code until the picker returns another one; it is passed to the
     * verification screen after an SMS request.
     */
    private String countryCode = "+86";
    private String password;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        countryLayout = findViewById(R.id.choose_country_rl);
        countryText = findViewById(R.id.country_tv);
        countryCodeText = findViewById(R.id.country_code_tv);
        phoneEdit = findViewById(R.id.phone_et);
        passwordLayout = findViewById(R.id.password_bar_rl);
        passwordEdit = findViewById(R.id.password_et);
        submitButton = findViewById(R.id.submit_btn);
        registerLayout = findViewById(R.id.register_bar_ll);
        registerText = findViewById(R.id.register_tv);
        forgetPasswordText = findViewById(R.id.forget_password_tv);
        loginModeText = findViewById(R.id.login_password_tv);
        eyeIcon = findViewById(R.id.eye_iv);

        // Turns off the swipe-back gesture for this screen.
        swipeBackLayout.setEnableGesture(false);
    }

    @Override
    public void initListener() {

        presenter = new LoginPresenter(this);

        // Prefills the stored phone and password. The null check keeps setSelection from reading
        // the length of a missing phone; otherwise the cursor is placed after the number.
        String phone = PrefsUtil.getLoginMobile();
        String pwd = PrefsUtil.getLoginPwd();

        phoneEdit.setText(phone);

        if (phone != null) {
            phoneEdit.setSelection(phone.length());
        }

        passwordEdit.setText(pwd);

    }

    @Override
    public void initData() {

        RxView.clicks(countryLayout)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        NavigationHelper.openActivityForResult(LoginActiivty.this, ChooseCountryCodeActivity.class, requestCode);

                    }
                });


        RxView.clicks(submitButton)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        // The password row's visibility is the only record of the mode: visible
                        // means password login, gone means an SMS code request.
                        if (passwordLayout.getVisibility() == View.VISIBLE) {
                            loginWithPassword();
                        } else {
                            requestVerifyCode();
                        }

                    }
                });

        RxView.clicks(registerText)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {


                        // Register switches to SMS mode but leaves loginModeText's label and icon
                        // unchanged.
                        passwordLayout.setVisibility(View.GONE);
                        registerLayout.setVisibility(View.GONE);
                        submitButton.setText(R.string.send_verify_code);

                    }
                });


        RxView.clicks(forgetPasswordText)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {

                        NavigationHelper.openActivity(activity, ForgetPasswordActiivty.class);

                    }
                });

        RxView.clicks(loginModeText)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {


                        // Each tap flips the mode and sets the button text, the mode label and its
                        // top icon to match the new mode.
                        if (passwordLayout.getVisibility() == View.VISIBLE) {
                            passwordLayout.setVisibility(View.GONE);
                            registerLayout.setVisibility(View.GONE);
                            submitButton.setText(R.string.send_verify_code);
                            loginModeText.setText(R.string.icon_text_password);
                            Drawable top = getResources().getDrawable(R.mipmap.icon_login_password);
                            // setCompoundDrawables draws nothing unless the drawable has bounds,
                            // so the icon's minimum size is set as its bounds.
                            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                            loginModeText.setCompoundDrawables(null, top, null, null);
                        } else {
                            passwordLayout.setVisibility(View.VISIBLE);
                            registerLayout.setVisibility(View.VISIBLE);
                            submitButton.setText(R.string.text_sign_in);
                            loginModeText.setText(R.string.login_verify_phone_code);
                            Drawable top = getResources().getDrawable(R.mipmap.icon_login_code);
                            top.setBounds(0, 0, top.getMinimumWidth(), top.getMinimumHeight());
                            loginModeText.setCompoundDrawables(null, top, null, null);
                        }

                    }
                });

        RxView.clicks(eyeIcon)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object object) throws Exception {

                        // Toggles between a visible and a masked password
                        if (eyeIcon.getTag() == null) {
                            // The tag serves as the visibility flag: a non-null tag means the
                            // password is shown in plain text.
                            eyeIcon.setTag("1");
                            passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT
                                    | EditorInfo.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        } else {
                            eyeIcon.setTag(null);
                            passwordEdit.setInputType(EditorInfo.TYPE_CLASS_TEXT | EditorInfo.TYPE_TEXT_VARIATION_PASSWORD);
                        }

                        // Puts the cursor back at the end of the password after the input type
                        // changes.
                        passwordEdit.setSelection(passwordEdit.length());
                    }
                });


        phoneEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s == null) {
                    return;
                }

                // For example, with "138 0013" and the cursor at index 5, the text before the
                // cursor is "138 0", which is four characters without the space, so the cursor
                // lands at 4 in "1380013". getSelectionStart can be -1, so it is clamped to 0
                // through the length. setText fires this watcher again, but the new text has no
                // spaces, so it stops after one extra pass.
                if (s.toString().indexOf(" ") != -1) {
                    int cursor = Math.max(0, Math.min(phoneEdit.getSelectionStart(), s.length()));
                    int newCursor = s.toString().substring(0, cursor).replaceAll(" ", "").length();
                    phoneEdit.setText(s.toString().replaceAll(" ", ""));
                    phoneEdit.setSelection(newCursor);
                }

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

        final String AUTHENTICATE = "https://www.api.example/api-user/api/authenticate";

        // Error codes 912 or 401 from the authenticate request show a fixed
        // wrong-account-or-password message; every other failure shows the server's tip text.
        if (AUTHENTICATE.equals(url) && ("912".equals(errCode) || "401".equals(errCode))) {

                ToastUtil.showToastRes(R.string.account_or_password_error);

        } else {

            ToastUtil.showToast(failTips);

        }
    }

    @Override
    public void onSuccess(String url, Object response) {
        super.onSuccess(url, response);

        final String SMS_SEND = "https://www.api.example/api-user/api/smsSend";
        final String AUTHENTICATE = "https://www.api.example/api-user/api/authenticate";

        if (SMS_SEND.equals(url)) {

            // The final argument here is 0, where the forgot-password screen passes 1 to the same
            // call.
            NavigationHelper.openVertifyCode(this, phone, countryCode, 0);

        } else if (AUTHENTICATE.equals(url) && response != null && (response instanceof LoginRespBean)) {

            LoginRespBean loginRespBean = (LoginRespBean) response;

            UserBean existingAccount = loginRespBean.user;

            // If the user is missing or not enabled, the suspension toast is shown and nothing is
            // saved to preferences or the session.
            if (existingAccount != null && existingAccount.enabled) {

                // The saved login comes from the response, while password is the field that
                // loginWithPassword set before sending the request.
                PrefsUtil.saveLoginCredentials(existingAccount.login, password, loginRespBean.token);
                UserSession.setUser(existingAccount);
                UserSession.setToken(loginRespBean.token);

                // Checked after setUser, so the session getters read the newly signed-in user.
                // Only the profile-editing branch calls finish directly.
                if (TextUtils.isEmpty(UserSession.getUserName()) || TextUtils.isEmpty(UserSession.getAvatarUrl())) {
                    NavigationHelper.openActivity(activity, EditUserInfoActiivty.class);
                    finish();
                } else {
                    LoginHelper.login(this, true, true);
                }

                // Runs after either branch, whenever the account is enabled.
                NavigationHelper.startLocalService(getApplicationContext());

            }else {

                ToastUtil.showToastRes(R.string.toast_account_suspension);
            }
        }
    }

    public void requestVerifyCode() {

        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastRes(R.string.text_hint_login_phone);
        } else {
            this.phone = phone;
            // Sends type 1 through sendSmsCode. The dialing code is not sent; it is used only in
            // onSuccess.
            presenter.sendSmsCode("https://www.api.example/api-user/api/smsSend", phone, 1);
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
                // "null".
                if (county == null) {
                    county = "";
                }
                county = String.format(getString(R.string.text_label_country_code), county);
                countryText.setText(county);
                countryCodeText.setText(code);
            }

        }
    }


    public void loginWithPassword() {


        // Returns early when the phone is empty, so the password is checked only after a phone is
        // present. Both values are trimmed, so spaces around the password are dropped before it is
        // sent and later saved.
        String phone = phoneEdit.getText().toString().trim();
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.showToastRes(R.string.text_hint_login_phone);
            return;
        } else {
            this.phone = phone;
        }

        String password = passwordEdit.getText().toString().trim();
        if (TextUtils.isEmpty(password)) {
            ToastUtil.showToastRes(R.string.please_input_password);
        } else {

            this.password = password;

            presenter.loginWithPassword("https://www.api.example/api-user/api/authenticate", phone, password);
        }
    }
}
