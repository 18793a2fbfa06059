/*
 * Lets the user edit their display name and saves it in two steps: first to the app's account API
 * through EditUserInfoPresenter, then to the IM user profile. initListener prefills the field from
 * the IM user cache. initData ties the title bar's right-hand button, throttled to one click per
 * second, to validation and then saveName. The presenter reports back through onSuccess or
 * onFailure, keyed by request URL; on success the session user is replaced and the IM name
 * updated, and the screen returns and finishes only when the IM callback fires. newName carries
 * the entered value across these asynchronous steps.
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
import com.brasarix.wangshang.util.StringUtils3;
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
 * 修改姓名
 */
public class ChangeNameActivity extends BaseActivity {

    private Titlebar titleBar;
    private EditText nameEdit;
    private NimUserInfo userInfo;
    private String account;
    private EditUserInfoPresenter presenter;
    private String newName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_name;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        nameEdit = findViewById(R.id.name_tv);
    }

    @Override
    public void initListener() {
        titleBar.attachActivity(this);
        titleBar.setTitle("更改名字");
        // The right-hand title text acts as the save button and is hidden unless made visible
        // here.
        titleBar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getTvRight().setVisibility(View.VISIBLE);
        account = UserSession.getAccount();
        // The result is cast to NimUserInfo; a null result leaves the field empty.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        if (userInfo != null) {
            nameEdit.setText(userInfo.getName());
        }
        presenter = new EditUserInfoPresenter(this);
    }

    @Override
    public void initData() {
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The text is trimmed before the checks, so input of only spaces counts as empty.
                newName = nameEdit.getText().toString().trim();
                if (TextUtils.isEmpty(newName)) {
                    ToastUtil.showToast("不能为空");
                    return;
                }
                // Only the first character is checked: "3abc" is rejected, while "a3!" passes.
                char[] chars = newName.toCharArray();
                if (!StringUtils3.isChinese(chars[0]) && !Character.isLetter(chars[0])) {
                    ToastUtil.showToast("必须以字母或者汉字开头");
                    return;
                }
                saveName();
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
        // Responses for other URLs are left to the base class alone.
        if ("https://api.example/api-user/api/account".equals(url)) {
            if (data == null) return;
            if (data instanceof UserBean) {
                UserBean user = (UserBean) data;
                UserSession.setUser(user);
                // The capacity is 1 because exactly one field is sent.
                Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
                fields.put(UserInfoFieldEnum.Name, newName);
                NIMClient.getService(UserService.class).updateUserInfo(fields)
                        .setCallback(new RequestCallbackWrapper<Void>() {
                            @Override
                            public void onResult(int code, Void result, Throwable exception) {
                                ToastUtil.showToast("保存成功");
                                // This raises a shared flag that nothing in this class reads or
                                // clears.
                                SharedState.isBusscircleLoading = true;
                                Intent intent = new Intent();
                                // The caller receives the trimmed new name under extra_data with
                                // RESULT_OK.
                                intent.putExtra("extra_data", newName);
                                setResult(Activity.RESULT_OK, intent);
                                finish();
                            }
                        });
            }
        }
    }

    private void saveName() {
        Map<String, Object> params = new HashMap<>();
        // The server field is "name", and its value is the same trimmed text later sent to IM.
        params.put("name", newName);
        presenter.updateAccount("https://api.example/api-user/api/account", params);
    }
}
