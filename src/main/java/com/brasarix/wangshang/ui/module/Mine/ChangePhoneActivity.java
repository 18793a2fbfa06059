/*
 * Lets the user edit their mobile number and saves it first to the app's account API through
 * EditUserInfoPresenter, then to the IM profile's MOBILE field. The field is prefilled from the
 * cached IM profile. The title bar's right-hand button, throttled to one click per second,
 * validates the input and calls savePhone. onSuccess matches the request URL, stores the returned
 * UserBean in UserSession and pushes the number to IM; on the IM callback it returns the number as
 * extra_data with RESULT_OK and finishes. newPhone holds the entered value across these
 * asynchronous steps.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.user.EditUserInfoPresenter;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 修改手机号
 */
public class ChangePhoneActivity extends BaseActivity {

    private Titlebar titleBar;
    private EditText phoneEdit;
    private NimUserInfo userInfo;
    private String account;
    private EditUserInfoPresenter presenter;
    private String newPhone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_phone;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        // The input is found by the id name_tv even though it holds a phone number.
        phoneEdit = findViewById(R.id.name_tv);
    }

    @Override
    public void initListener() {
        titleBar.attachActivity(this);
        titleBar.setTitle("更改手机号");
        titleBar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        // The right-hand title text is the save button and must be made visible to be clickable.
        titleBar.getTvRight().setVisibility(View.VISIBLE);
        account = UserSession.getAccount();
        // The result is cast to NimUserInfo; if no cached profile exists, the field starts empty.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null) {
            phoneEdit.setText(userInfo.getMobile());
        }
        presenter = new EditUserInfoPresenter(this);
    }

    @Override
    public void initData() {
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Trimming means surrounding spaces never reach the length check below.
                newPhone = phoneEdit.getText().toString().trim();
                // An empty number is submitted without format check
                if (TextUtils.isEmpty(newPhone)) {
                    savePhone();
                    return;
                }
                // The accepted format is exactly 11 characters beginning with 1. "12345678901"
                // passes, while "22345678901" and the 10-character "1234567890" are rejected. The
                // other characters are not checked to be digits.
                if (newPhone.startsWith("1") && newPhone.length() == 11) {
                    savePhone();
                } else {
                    ToastUtil.showToast("手机号格式不对");
                }

            }
        });
    }

    @Override
    public void onFailure(String method, String code, String message) {
        super.onFailure(method, code, message);
        // The server's error message is shown to the user as returned.
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String url, Object data) {
        super.onSuccess(url, data);
        // Only the account-update response is handled; other URLs go to the base class alone.
        if ("https://api.example/api-user/api/account".equals(url)) {
            if (data == null) return;
            if (data instanceof UserBean) {
                UserBean user = (UserBean) data;
                UserSession.setUser(user);
                Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
                // The same value sent to the account API is written to the IM profile, which can
                // be an empty string.
                fields.put(UserInfoFieldEnum.MOBILE, newPhone);
                NIMClient.getService(UserService.class).updateUserInfo(fields)
                        .setCallback(new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void result, Throwable exception) {
                                ToastUtil.showToast("保存成功");
                                // This raises a shared flag that nothing in this class reads or
                                // clears.
                                SharedState.isBusscircleLoading = true;
                                Intent intent = new Intent();
                                // The caller gets the submitted number under extra_data.
                                intent.putExtra("extra_data", newPhone);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        }
    }

    private void savePhone() {
        Map<String, Object> params = new HashMap<>();
        // The server field is "phoneNumber", unlike the "name" key used by the name screen.
        params.put("phoneNumber", newPhone);
        presenter.updateAccount("https://api.example/api-user/api/account", params);
    }
}
