/*
 * Drives the second step of phone sign-up or password reset: the number arrives in the intent, the
 * user enters the texted code and a new password, and the submit button sends either a register or
 * a reset request through LoginPresenter depending on type. Replies come back to onSuccess, which
 * tells requests apart by their tag string. A register or authenticate reply with an enabled user
 * stores the user and token in UserSession, calls LoginHelper.login and opens the profile editor.
 * A resend button is gated by a 60-second countdown whose start time is kept in preferences, and a
 * NimLocationManager keeps LocationCache updated so registration can include coordinates.
 */
package com.brasarix.wangshang.ui.module.login;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.text.Html;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.account.LoginHelper;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.LoginRespBean;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.location.LocationCache;
import com.brasarix.wangshang.ui.module.user.EditUserInfoActiivty;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PrefsUtil;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.wangshang.chat.location.helper.NimLocationManager;
import com.netease.nim.wangshang.chat.location.model.NimLocation;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.auth.LoginInfo;

import io.reactivex.functions.Consumer;

public class RegisterVertifyCodeActiivty extends BaseActivity implements NimLocationManager.NimLocationListener {


    private static final String TAG= RegisterVertifyCodeActiivty.class.getSimpleName();

    private TextView  noRegisterTv;
    private TextView  phoneTv;
    private TextView  getSmsCodeTv;
    private EditText  smsCodeEt;
    private EditText  passwordEt;
    private TextView  userProtocolTv;
    private Button    submitBtn;

    /**
     * Created in initListener; the click handlers, emptyPlaceholder and onSuccess all call it.
     */
    private LoginPresenter loginPresenter;

    /**
     * Only one countdown runs at a time: startCountdown cancels any earlier timer before replacing
     * it, and onDestroy cancels the last one.
     */
    private CountDownTimer countDownTimer;

    private String phone;
    private String countryCode;
    /**
     * The password accepted by the last submit, kept so a register reply without login data can
     * log in with it and so a successful reset can save it to preferences.
     */
    private String password;

    //type = 1 重置密码；其他为注册
    private int type;

    private ImageView eyeIv;
    private ImageView leftIv;

    private AbortableFuture<LoginInfo> loginFuture;

    /**
     * Created in initView; it requests updates in onResume and stops in onPause and onDestroy.
     */
    private NimLocationManager locationManager;
    private static final int PERMISSION_REQUEST_CODE = 100;
    private final String[] PERMISSIONS = {
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_register_vertify_code;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        // Missing extras leave type at 0 (register) and phone and countryCode null; showPhoneInfo
        // later turns the nulls into empty strings.
        Intent data = getIntent();
        if(data != null){
            type        = data.getIntExtra("extra_type",0);
            phone       = data.getStringExtra("extra_phone");
            countryCode = data.getStringExtra("extra_country_code");
        }

        requestPermissions();

        noRegisterTv     = findViewById(R.id.no_register_tv);
        phoneTv          = findViewById(R.id.phone_tv);
        getSmsCodeTv     = findViewById(R.id.get_sms_code_tv);
        smsCodeEt        = findViewById(R.id.sms_code_et);
        passwordEt        = findViewById(R.id.password_et);
        userProtocolTv   = findViewById(R.id.user_protocol_tv);
        submitBtn        = findViewById(R.id.submit_btn);
        eyeIv            = findViewById(R.id.eye_iv);
        leftIv           = findViewById(R.id.left_iv);

        showPhoneInfo();
        startLocation();//开启定位
    }

    @Override
    public void initListener() {

        userProtocolTv.setText(Html.fromHtml(getString(R.string.text_login_register_hint_protocol)));

        loginPresenter = new LoginPresenter(this);
        // Starts the resend countdown on entry, resuming the remaining time if the last one began
        // less than a minute ago.
        startCountdown();

    }

    @Override
    public void initData() {

        RxView.clicks(submitBtn).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if(type == 1){
                    resetPassword();
                } else {
                    submitRegister();
                }
            }
        });

        RxView.clicks(getSmsCodeTv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Resends only when the label is longer than four characters. During the countdown
                // it shows values like "59s", which is three characters, so taps are ignored then.
                if (getSmsCodeTv.getText().length() > 4) emptyPlaceholder();
            }
        });

        RxView.clicks(userProtocolTv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
            }
        });

        RxView.clicks(eyeIv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The view tag records the state: null means the password is hidden, "1" means it
                // is shown in plain text.
                if(eyeIv.getTag() == null){
                    eyeIv.setTag("1");
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_TEXT_VARIATION_PASSWORD);
                } else {
                    eyeIv.setTag(null);
                    passwordEt.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Puts the cursor back at the end of the text after the input type change.
                passwordEt.setSelection(passwordEt.length());
            }
        });

        RxView.clicks(leftIv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                finish();
            }
        });

    }

    @Override
    public void closeLoadingDialog() {
        super.closeLoadingDialog();
    }

    @Override
    public void onFailure(String tag, String errorCode, String message) {
        super.onFailure(tag, errorCode, message);
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String tag, Object object) {

        super.onSuccess(tag, object);

        // Each tag is the request URL the call was made with, so every branch here must use
        // exactly the string passed to the presenter.
        if("https://www.shop-api.example/api-user/api/smsSend".equals(tag)){
            startCountdown();
        } else if("https://www.shop-api.example/api-user/api/register".equals(tag)){
            // Register may answer without login data; in that case the screen logs in with the
            // phone and the password kept from submit.
            if(object != null && object instanceof LoginRespBean){

                LoginRespBean data = (LoginRespBean) object;
                UserBean user = data.user;
                // A null or disabled user is treated as a suspended account and no session is
                // stored.
                if(user != null &&  user.enabled){
                    UserSession.setUser(user);
                    UserSession.setToken(data.token);
                    LoginHelper.login(this,false,false);

                    NavigationHelper.openActivity(activity, EditUserInfoActiivty.class);
                    finish();
                }else{
                    ToastUtil.showToastRes(R.string.toast_account_suspension);
                }

            } else {
                loginPresenter.loginWithPassword("https://www.shop-api.example/api-user/api/authenticate",phone,password);
            }
        } else if("https://www.shop-api.example/api-user/api/account/reset-password".equals(tag)){

            // The reset reply is not inspected; any success saves the password kept from submit.
            PrefsUtil.saveLoginPwd(password);
            ToastUtil.showToastRes(R.string.password_set_success);
            finish();

        } else if ("https://www.shop-api.example/api-user/api/authenticate".equals(tag)) {

            if (object != null && object instanceof LoginRespBean) {

                LoginRespBean data = (LoginRespBean) object;
                UserBean user = data.user;

                if(user != null && user.enabled){
                    // Unlike the register branch, the authenticate path also saves the login name,
                    // password and token to preferences.
                    PrefsUtil.saveLoginCredentials(user.login,password,data.token);
                    UserSession.setUser(user);
                    UserSession.setToken(data.token);
                    LoginHelper.login(this,false,false);
                    NavigationHelper.openActivity(activity, EditUserInfoActiivty.class);
                    finish();
                } else {
                    ToastUtil.showToastRes(R.string.toast_account_suspension);
                }
            }

        }
    }



    /**
     * 发送短信验证码
     */
    public void emptyPlaceholder() {
        // The SMS type is the inverse of the screen mode: reset mode (1) sends 0, and register
        // sends 1.
        int type = this.type == 1 ? 0 : 1;
        loginPresenter.sendSmsCode("https://www.shop-api.example/api-user/api/smsSend", phone,type);
    }


    /**
     * 显示手机号信息
     */
    private void showPhoneInfo(){
        // Null values become empty strings so the label never shows "null". Reset mode hides the
        // not-registered text and the protocol link.
        if(phone == null) phone = "";
        if(countryCode == null) countryCode = "";
        phoneTv.setText(countryCode + "  " +phone);

        if(type == 1){
            noRegisterTv.setVisibility(View.GONE);
            userProtocolTv.setVisibility(View.GONE);
        }
    }

    /**
     * 提交注册
     */
    private void submitRegister(){

        // Checks run in the order phone, code, password and stop at the first failure with its own
        // toast. The password must be 6 to 16 characters after trimming, so "abc12" (5 characters)
        // is rejected.
        if(!TextUtils.isEmpty(phone)){

            String code = smsCodeEt.getText().toString().trim();
            if(!TextUtils.isEmpty(code)){

                String password = passwordEt.getText().toString().trim();
                if(TextUtils.isEmpty(password) ||  password.length() < 6 || password.length() > 16){
                    ToastUtil.showToastRes(R.string.toast_error_register_password);
                } else {

                        // Kept for the fallback login in onSuccess.
                        this.password = password;
                        //提交注册请求
                        loginPresenter.register("https://www.shop-api.example/api-user/api/register", phone,password,code, LocationCache.getLatitude(), LocationCache.getLongitude());
                }

            } else {
                ToastUtil.showToastRes(R.string.toast_error_phone_code_empty);
            }

        } else {
            ToastUtil.showToastRes(R.string.toast_error_phone_empty);
        }
    }

    /**
     * 开启验证码倒计时
     */
    private void startCountdown(){

        // The stored value is the start time of the last full countdown, or 0 when none has run.
        long lastTime = (Long) PrefsUtil.getInstance().getValue("vertify_code_send_time",0L);

        long elapsed = System.currentTimeMillis() - lastTime;
        // Example: a start 20 s ago gives elapsed 20000 and remaining 40000, resuming the
        // countdown. A start more than a minute ago gives a fresh 60000. Exactly 60000 elapsed
        // gives 0, and no timer is started.
        long remaining = elapsed > 60000 ? 60000 : 60000 - elapsed;
        if (remaining > 0) {
            if (countDownTimer != null) {
                countDownTimer.cancel();
            }
            countDownTimer = new CountDownTimer(remaining, 1000) {
                @Override
                public void onTick(long l) {
                    // Ticks once a second and shows whole seconds left; for example 40000 ms left
                    // shows "40s".
                    getSmsCodeTv.setText(l / 1000 + "s");
                    getSmsCodeTv.setBackgroundColor(0);
                }

                @Override
                public void onFinish() {
                    getSmsCodeTv.setText(R.string.get_verifying_code);
                    getSmsCodeTv.setBackgroundResource(R.drawable.shape_red_stroke);
                }
            };
            countDownTimer.start();

            // Only a fresh full countdown records a new start time. Resuming a running one keeps
            // the earlier time, so reopening the screen does not extend the wait.
            if (elapsed > 60000) {
                PrefsUtil.getInstance().putValue("vertify_code_send_time",System.currentTimeMillis());
            }
        }
    }

    /**
     * Uses the same checks and order as submitRegister, but sends a reset request without
     * location.
     */
    private void resetPassword(){
        if(!TextUtils.isEmpty(phone)){

            String code = smsCodeEt.getText().toString().trim();
            if(!TextUtils.isEmpty(code)){

                String password = passwordEt.getText().toString().trim();
                if(TextUtils.isEmpty(password) ||  password.length() < 6 || password.length() > 16){
                    ToastUtil.showToastRes(R.string.toast_error_register_password);
                } else {

                    // Saved to preferences in onSuccess once the reset succeeds.
                    this.password = password;
                    //提交重置密码请求
                    loginPresenter.resetPassword("https://www.shop-api.example/api-user/api/account/reset-password",phone,password,code);
                }

            } else {
                ToastUtil.showToastRes(R.string.toast_error_phone_code_empty);
            }

        } else {
            ToastUtil.showToastRes(R.string.toast_error_phone_empty);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Location updates run only while the screen is in the foreground.
        if (locationManager != null) {
            locationManager.request();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (locationManager != null) {
            locationManager.stop();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancelling the timer stops its callbacks from touching the views of the destroyed
        // screen.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (locationManager != null) {
            locationManager.stop();
        }
    }

    private void startLocation() {
        // This activity is passed as the listener, so fixes arrive in onLocationChanged; onResume
        // asks for updates.
        locationManager = new NimLocationManager(this, this);
    }

    @Override
    public void onLocationChanged(NimLocation loc) {
        // Fixes without coordinates are ignored, so the cache keeps its last usable position.
        if (loc != null && loc.hasCoordinates()) {
            LocationCache.saveLocation(loc);
        }
    }


    private void requestPermissions() {
        // Logs the current permission state, then asks for both location permissions. MPermission
        // routes the answer to the methods annotated with PERMISSION_REQUEST_CODE.
        MPermission.printMPermissionResult(true, this, PERMISSIONS);
        MPermission.with(this)
                .setRequestCode(PERMISSION_REQUEST_CODE)
                .permissions(PERMISSIONS)
                .request();
    }

    /**
     * Android6.0之后需要动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    @OnMPermissionGranted(PERMISSION_REQUEST_CODE)
    public void onPermissionGranted() {
        MPermission.printMPermissionResult(false, this, PERMISSIONS);
    }

    @OnMPermissionDenied(PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(PERMISSION_REQUEST_CODE)
    public void onPermissionDenied() {

        // Denial or never-ask-again only warns with a short toast; the screen stays open.
        try {
            Toast.makeText(this, "未全部授权，部分功能可能无法正常运行！", Toast.LENGTH_SHORT).show();
        }catch (Exception e){
            e.printStackTrace();
        }

        MPermission.printMPermissionResult(false, this, PERMISSIONS);
    }
}
