/*
 * Login screen with two panels, password and SMS code, switched by toggling which layout is
 * visible. onCreate requests storage permissions, shows a kick-out dialog if the launch intent
 * carries the KICK_OUT flag, and then wires the views. A login runs in two stages. sendLogin posts
 * an encrypted request to the app server, and on success login() signs into the IM SDK with the
 * returned account and token, then opens MainActivity and finishes. The code button starts a
 * 60-second countdown before the code request goes out, a failed send resets it, and onDestroy
 * cancels it.
 */
package com.netease.nim.wangshang.ws.login;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;
import com.imperial.common.proto.ResponeProto;
import com.brasarix.wangshang.R;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.api.wrapper.NimToolBarOptions;
import com.netease.nim.uikit.common.activity.ToolBarOptions;
import com.netease.nim.uikit.common.activity.UI;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyAlertDialogHelper;
import com.netease.nim.uikit.support.permission.MPermission;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionDenied;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionGranted;
import com.netease.nim.uikit.support.permission.annotation.OnMPermissionNeverAskAgain;
import com.netease.nim.wangshang.chat.DemoCache;
import com.netease.nim.wangshang.chat.config.preference.Preferences;
import com.netease.nim.wangshang.chat.config.preference.UserPreferences;
import com.netease.nim.wangshang.framwork.base.Constants;
import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nim.wangshang.framwork.tool.ToastUtils;
import com.netease.nim.wangshang.framwork.widget.EducationEditText;
import com.netease.nim.wangshang.main.activity.MainActivity;
import com.netease.nim.wangshang.ws.login.api.factory.DataPackFactory;
import com.netease.nim.wangshang.ws.login.api.factory.WangSApiFactory;
import com.netease.nim.wangshang.ws.login.util.CountDownTimerUtils;
import com.netease.nim.wangshang.ws.tools.ContentEncrypt;
import com.netease.nim.wangshang.ws.tools.JsonUtils;
import com.netease.nimlib.sdk.AbortableFuture;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.StatusBarNotificationConfig;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 登录/注册界面
 */
public class WsLoginActivity extends UI implements View.OnKeyListener{

    private static final String TAG = WsLoginActivity.class.getSimpleName();
    // 注销标记
    private static final String KICK_OUT = "KICK_OUT";
    // 权限检查
    private final int BASIC_PERMISSION_REQUEST_CODE = 110;
    /**
     * Requested as one batch in requestBasicPermission. The result comes back tagged with
     * BASIC_PERMISSION_REQUEST_CODE, which selects the annotated handler methods below.
     */
    private final String[] BASIC_PERMISSIONS = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,

    };

    /**
     * The two toggle listeners keep one of these panels visible and the other gone. The login
     * button reads which one is visible to choose between password login and code login.
     */
    private LinearLayout llPsw,llCode;
    private TextView tvgetCode;
    private TextView tvPsw,tvCod;
    private EducationEditText etUserName,etPsw;
    private EducationEditText etCodeUserName,etCode;
    private Button btLogin;
    private TextView tvForgetPsw,tvRegister;
    /**
     * Created on the first code request and reused after that, so each tap does not build a new
     * timer.
     */
    private CountDownTimerUtils mCountDownTimerUtils;

    /**
     * 登录状态
     */
    private AbortableFuture<LoginInfo> loginRequest;


    public static void start(Context context) {
        start(context, false);
    }

    public static void start(Context context, boolean kickOut) {
        Intent intent = new Intent(context, WsLoginActivity.class);
        // CLEAR_TOP removes any activities above an existing instance of this screen, and
        // SINGLE_TOP lets that instance receive the intent instead of a new one being created.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // onParseIntent reads this flag back and treats a missing extra as false.
        intent.putExtra(KICK_OUT, kickOut);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_old);
        ToolBarOptions options = new NimToolBarOptions();
        options.isNeedNavigate = false;
        setToolBar(R.id.toolbar, options);
        requestBasicPermission();
        onParseIntent();
        // setupLoginPanel binds the views that every click listener dereferences, so it has to run
        // before user input can reach them.
        setupLoginPanel();
    }

    @Override
    protected void onDestroy() {
        // Cancelling stops the countdown from ticking on after the activity is destroyed.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
        super.onDestroy();
    }

    /**
     * Binds every view field and attaches the six click listeners. The listener fields are set by
     * field initializers, which run before onCreate, so they are non-null here.
     */
    private void setupLoginPanel() {
        // 登录/注册面板
        llPsw = (LinearLayout) findView(R.id.ll_psw_login);
        llCode = (LinearLayout) findView(R.id.ll_code_login);
        tvgetCode = (TextView) findView(R.id.tv_getcode_login);
        tvPsw = (TextView) findView(R.id.tv_psw_login);
        tvCod = (TextView) findView(R.id.tv_code_login);
        etUserName = (EducationEditText) findView(R.id.et_user_name_login);
        etPsw = (EducationEditText) findView(R.id.et_user_psw_login);
        etCodeUserName = (EducationEditText) findView(R.id.et_code_user_name_login);
        etCode = (EducationEditText) findView(R.id.et_code_user_psw_login);
        btLogin = (Button) findView(R.id.bt_login);
        tvForgetPsw = (TextView) findView(R.id.tv_forget_psw_login);
        tvRegister = (TextView) findView(R.id.tv_register_login);
        btLogin.setOnClickListener(onBtLoginClickListener);
        tvgetCode.setOnClickListener(onTvgetCodeClickListener);
        tvPsw.setOnClickListener(onLlPswClickListener);
        tvCod.setOnClickListener(onLlCodeClickListener);
        tvForgetPsw.setOnClickListener(onTvForgetPswClickListener);
        tvRegister.setOnClickListener(onTvRegisterClickListener);

    }

    private View.OnClickListener onTvRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WsRegisterActivity.start(WsLoginActivity.this);
        }
    };
    private View.OnClickListener onTvForgetPswClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            WsForgetPswActivity.start(WsLoginActivity.this);
        }
    };
    /**
     * Switches to code login. The visibility check turns a second tap on the active tab into a
     * no-op.
     */
    private View.OnClickListener onLlCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(llCode.getVisibility()==View.GONE){
                llPsw.setVisibility(View.GONE);
                llCode.setVisibility(View.VISIBLE);
            }
        }
    };
    /**
     * Switches to password login. The visibility check turns a second tap on the active tab into a
     * no-op.
     */
    private View.OnClickListener onLlPswClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(llPsw.getVisibility()==View.GONE){
                llPsw.setVisibility(View.VISIBLE);
                llCode.setVisibility(View.GONE);
            }
        }
    };
    private View.OnClickListener onTvgetCodeClickListener = new View.OnClickListener() {
                                                              @Override
                                                              public void onClick(View v) {
                                                                  // Validates the number typed in the code panel
                                                                  // first. An invalid number shows a toast, and
                                                                  // neither the countdown nor the request starts.
                                                                  if (checkMobile()){
                                                                      if (mCountDownTimerUtils == null) {
                                                                          mCountDownTimerUtils = new CountDownTimerUtils(tvgetCode, 60000, 1000);
                                                                      }
                                                                      // The countdown starts before the request is sent,
                                                                      // so the code button is locked at once. The failure
                                                                      // paths in sendCodeRequest undo it.
                                                                      mCountDownTimerUtils.start();
                                                                      WsLoginActivity.this.sendCodeRequest(WsLoginActivity.this.etCodeUserName.getText().toString().trim());
                                                                  }
                                                              }
                                                          };
    private View.OnClickListener onBtLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The visible panel picks the mode. The password panel sends type 1 with the password,
            // and the code panel sends type 2 with the SMS code, both to the same login service.
            // If neither panel is visible, nothing is sent.
            if(llPsw.getVisibility()==View.VISIBLE){
                if( WsLoginActivity.this.checkLoginInfo()){
                    WsLoginActivity.this.sendLogin(1, etUserName.getText().toString().trim(), etPsw.getText().toString().trim(), Constants.Api.getLogin);
                }
            }else if(llCode.getVisibility()==View.VISIBLE){
                if( WsLoginActivity.this.checkLoginCode()){
                    WsLoginActivity.this.sendLogin(2, etCodeUserName.getText().toString().trim(), etCode.getText().toString().trim(), Constants.Api.getLogin);
                }

            }

        }
    };

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // MPermission dispatches the result to the method annotated with the matching request
        // code.
        MPermission.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
    }

    /**
     * A grant needs no further action.
     */
    @OnMPermissionGranted(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionSuccess(){
    }

    /**
     * Both a denial and "never ask again" land here. They only show a toast and block nothing else
     * on the screen.
     */
    @OnMPermissionDenied(BASIC_PERMISSION_REQUEST_CODE)
    @OnMPermissionNeverAskAgain(BASIC_PERMISSION_REQUEST_CODE)
    public void onBasicPermissionFailed(){
        Toast.makeText(this, "授权失败", Toast.LENGTH_SHORT).show();
    }

    private void requestBasicPermission() {
        MPermission.with(this)
                .setRequestCode(BASIC_PERMISSION_REQUEST_CODE)
                .permissions(BASIC_PERMISSIONS)
                .request();
    }

    private void onParseIntent() {
        // 如果被踢出,显示对话框

        if (getIntent().getBooleanExtra(KICK_OUT, false)) {
            // The kicked client type picks the label placed in the kickout message. Types 4 and 64
            // share one label, and 1, 2 and any unmatched value fall to the default label.
            int type = NIMClient.getService(AuthService.class).getKickedClientType();
            String client;
            switch (type) {
                case 1:
                    client = "移动端";
                    break;
                case 2:
                    client = "移动端";
                    break;
                case 4:
                    client = "电脑端";
                    break;
                case 16:
                    client = "网页端";
                    break;
                case 32:
                    client = "服务端";
                    break;
                case 64:
                    client = "电脑端";
                    break;
                default:
                    client = "移动端";
                    break;
            }

            // The chosen label fills the placeholder in the kickout_content format string.
            EasyAlertDialogHelper.showOneButtonDiolag(this, getString(R.string.kickout_notify), String.format(getString(R.string.kickout_content), client), getString(R.string.ok), true, null);
        }
    }

    @Override
    protected boolean displayHomeAsUpEnabled() {
        return false;
    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Returning false leaves key events unconsumed so they pass on to other handlers.
        return false;
    }
    /**
     * Checks only the phone field of the code panel. The password panel's number is checked in
     * checkLoginInfo.
     */
    public boolean checkMobile() {
        // 验证输入的手机号是否合法
        boolean isTrue=true;
        if (!StringUtils.isMobileNO(etCodeUserName.getText().toString().trim())) {
            Toast.makeText(this, R.string.register_account_tip, Toast.LENGTH_SHORT).show();
            isTrue=false;
        }
        return isTrue;
    }
    /**
     * Checks phone then password and stops at the first failure, so only one toast appears. For
     * example, a bad phone with an empty password reports only the phone.
     */
    public boolean checkLoginInfo() {
        // 检查登录信息是否完善
        boolean isTrue=true;
        if (!StringUtils.isMobileNO(etUserName.getText().toString().trim())) {
            Toast.makeText( this, R.string.register_account_tip, Toast.LENGTH_SHORT).show();
            isTrue=false;
        } else if (!StringUtils.isPsw(etPsw.getText().toString().trim())) {
            Toast.makeText( this, R.string.register_password_tip, Toast.LENGTH_SHORT).show();
            isTrue=false;
        }

        return isTrue;
    }

    /**
     * Same pattern as checkLoginInfo, except the code only has to be non-empty after trimming.
     */
    public boolean checkLoginCode() {
        // 检查登录信息是否完善
        boolean isTrue=true;
        if (!StringUtils.isMobileNO(etCodeUserName.getText().toString().trim())) {
            Toast.makeText( this, R.string.register_account_tip, Toast.LENGTH_SHORT).show();
            isTrue=false;
        } else if(TextUtils.isEmpty(etCode.getText().toString().trim())){
            Toast.makeText(this, R.string.register_phone_allowd_code, Toast.LENGTH_SHORT).show();
            isTrue=false;
        }

        return isTrue;
    }
    /**
     * Builds the JSON {type, phone, password} for type 1 or {type, phone, code} for any other
     * type. It encrypts the JSON into a data pack addressed to the service url and posts it
     * asynchronously.
     */
    public void sendLogin(final int type, String user, String code, String url) {//登陆
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("type",type);
        jsonObject.addProperty("phone",user);
        if(type==1){
            jsonObject.addProperty("password",code);
        }else {
            jsonObject.addProperty("code",code);
        }
        // Every request in this screen goes through the same register API call, and the service
        // field selects the operation.
        Call<ResponeProto.Respone> call = WangSApiFactory.getmRegisterApi().sendRegisterRequest(DataPackFactory.init()
                .setService(url)
                .setContent(ContentEncrypt.encryptContent(jsonObject.toString(), "YOUR_CONTENT_KEY"))
                .build());
        call.enqueue(new Callback<ResponeProto.Respone>() {
            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
                // Only error code 10000 counts as success, and a null response or body goes to the
                // failure toast. On success, accid and netease_token are read from the data field
                // and saved before the IM login is attempted.
                if (response != null && response.body() != null && response.body().getErrorCode() ==10000) {
                    String account = JsonUtils.getValue(response.body().getData(), "accid");
                    String token = JsonUtils.getValue(response.body().getData(), "netease_token");
                    saveLoginInfo(account, token);
                  login(account, token);
                } else {
                    if(type==1) {
                        ToastUtils.showLong(R.string.login_failed);
                    }else {
                        ToastUtils.showLong(R.string.login_failed);
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponeProto.Respone> call, Throwable t) {
                ToastUtils.showLong(R.string.login_failed);
            }
        });
    }
    public void sendCodeRequest(String phone) {//获取验证码
        JsonObject jsonObject=new JsonObject();
        jsonObject.addProperty("phone",phone);
        Call<ResponeProto.Respone> call = WangSApiFactory.getmRegisterApi().sendRegisterRequest(DataPackFactory.init()
                .setService(Constants.Api.getLoginCode)
                .setContent(ContentEncrypt.encryptContent(jsonObject.toString(), "YOUR_CONTENT_KEY"))
                .build());
        call.enqueue(new Callback<ResponeProto.Respone>() {
            @Override
            public void onResponse(Call<ResponeProto.Respone> call, Response<ResponeProto.Respone> response) {
                // Success is silent because the click already started the countdown. Any result
                // other than 10000, or a transport failure, shows a toast, cancels the timer and
                // calls onFinish so the timer's finish handling runs at once.
                if (response == null || response.body() == null || response.body().getErrorCode() != 10000) {
                    Toast.makeText(WsLoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    if (mCountDownTimerUtils != null) {
                        mCountDownTimerUtils.cancel();
                        mCountDownTimerUtils.onFinish();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponeProto.Respone> call, Throwable t) {
                Toast.makeText(WsLoginActivity.this, "验证码发送失败", Toast.LENGTH_SHORT).show();
                if (mCountDownTimerUtils != null) {
                    mCountDownTimerUtils.cancel();
                    mCountDownTimerUtils.onFinish();
                }
            }
        });
    }

    private void login(final String account, final String token) {//登陆im
        // The progress dialog can be cancelled but not by touching outside it. Cancelling aborts
        // the pending IM login and clears state through onLoginDone.
        DialogMaker.showProgressDialog(this, null, getString(R.string.logining), true, new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // loginRequest is null once a callback has run onLoginDone, so a cancel after
                // completion does nothing.
                if (loginRequest != null) {
                    loginRequest.abort();
                    onLoginDone();
                }
            }
        }).setCanceledOnTouchOutside(false);
        loginRequest = NimUIKit.login(new LoginInfo(account, token), new RequestCallback<LoginInfo>() {
            @Override
            public void onSuccess(LoginInfo param) {
                // The dialog closes first. The account is then cached and the credentials saved
                // again, notifications are configured, MainActivity starts and this screen
                // finishes so the user cannot go back to it.
                onLoginDone();
                DemoCache.setAccount(account);
                saveLoginInfo(account, token);
                // 初始化消息提醒配置
                initNotificationConfig();
                // 进入主界面
                MainActivity.start(WsLoginActivity.this, null);
                finish();
            }

            @Override
            public void onFailed(int code) {
                Log.e("NimUIKit", ""+code);
                onLoginDone();
                // Wrong-credential and missing-account codes get the plain failure string. Any
                // other code is appended to the message so it is visible to the user.
                if (code == ResponseCode.RES_EUIDPASS || code == ResponseCode.RES_ENONEXIST) {
                    Toast.makeText(WsLoginActivity.this, R.string.login_failed, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(WsLoginActivity.this, "登录失败: " + code, Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onException(Throwable exception) {
                // An exception also ends through onLoginDone, so the dialog is closed and the
                // pending request cleared, the same as on success and failure.
                Toast.makeText(WsLoginActivity.this, R.string.login_exception, Toast.LENGTH_LONG).show();
                onLoginDone();
            }
        });

    }

    /**
     * Applies the saved notification toggle, then the saved status-bar config. If no config was
     * saved, the default from DemoCache is stored first so later reads find it.
     */
    private void initNotificationConfig() {
        // 初始化消息提醒
        NIMClient.toggleNotification(UserPreferences.getNotificationToggle());

        // 加载状态栏配置
        StatusBarNotificationConfig statusBarNotificationConfig = UserPreferences.getStatusConfig();
        if (statusBarNotificationConfig == null) {
            statusBarNotificationConfig = DemoCache.getNotificationConfig();
            UserPreferences.setStatusConfig(statusBarNotificationConfig);
        }
        // 更新配置
        NIMClient.updateStatusBarNotificationConfig(statusBarNotificationConfig);
    }

    /**
     * Shared by every way the IM login can end, including cancel. It clears the pending future so
     * a later cancel cannot abort a finished request, and it closes the progress dialog.
     */
    private void onLoginDone() {
        loginRequest = null;
        DialogMaker.dismissProgressDialog();
    }

    /**
     * Persists the credentials. It is called after the server login succeeds and again after the
     * IM login succeeds.
     */
    private void saveLoginInfo(final String account, final String token) {
        Preferences.saveUserAccount(account);
        Preferences.saveUserToken(token);
    }
}
