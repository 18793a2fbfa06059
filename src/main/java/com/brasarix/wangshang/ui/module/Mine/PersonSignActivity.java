/*
 * Edits the current user's signature and saves it to their NIM user profile. It starts from the
 * signature held by the UIKit user-info provider and shows a counter of 30 minus the text length.
 * The right title button sends the trimmed text through UserService. When the update succeeds, the
 * text goes back to the caller as the "extra_data" result and the screen closes.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class PersonSignActivity extends BaseActivity {

    private Titlebar titleBar;
    private EditText signatureEt;
    private TextView countTv;

    private NimUserInfo userInfo;
    private String accountId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_sign;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        signatureEt = (EditText) findViewById(R.id.name_tv);
        countTv = (TextView) findViewById(R.id.count_tv);
    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitle("个性签名");
        titleBar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getTvRight().setVisibility(View.VISIBLE);

        accountId = UserSession.getAccount();
        // The provider's user info is cast to NimUserInfo to read the signature. A null result
        // leaves the field empty.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(accountId);
        if(userInfo != null){
            String signature = userInfo.getSignature();
            signatureEt.setText(signature);
            // A null or empty signature leaves the counter at its layout text.
            if(signature != null && signature.length() >0 ){
                countTv.setText(String.valueOf(30 - signature.length()));
            }
        }
    }

    @Override
    public void initData() {
        signatureEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Counts the untrimmed text, e.g. 12 characters shows "18"; past 30 characters it
                // goes negative.
                countTv.setText(String.valueOf(30 - editable.length()));
            }
        });

        // throttleFirst drops any further taps within one second, which limits repeated update
        // requests.
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
                // Trimmed before saving, so leading and trailing spaces are neither stored nor
                // returned.
                final String content = signatureEt.getText().toString().trim();
                fields.put(UserInfoFieldEnum.SIGNATURE, content);
                NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(
                        new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void result, Throwable exception) {
                                // A non-success code or any exception counts as failure. The
                                // screen stays open with the text, so the user can try again.
                                if (code != ResponseCode.RES_SUCCESS || exception != null) {
                                    ToastUtil.showToast("保存失败");
                                    return;
                                }
                                ToastUtil.showToast("保存成功");
                                Intent intent = new Intent();
                                intent.putExtra("extra_data", content);
                                setResult(RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        });
    }

}
