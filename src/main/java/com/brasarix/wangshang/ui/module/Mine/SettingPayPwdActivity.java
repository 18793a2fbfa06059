/*
 * Changes the payment password with the same three-field form and eye toggles as the
 * login-password screen. On submit, the old and new values go to WalletPresenter.changePayPassword
 * under the tag "updatePayPwd". A success toast then closes the screen. Every failure reported to
 * this activity shows the server's message. Validation also requires the current pay password to
 * have at least 6 characters.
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
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class SettingPayPwdActivity extends BaseActivity {
    private Titlebar titleBar;
    private EditText firstPsw;
    private EditText newPsw;
    private EditText againPsw;
    /**
     * Read from UserSession in initListener. While it is null, emptyPlaceholder returns false
     * without a message and nothing is sent.
     */
    private UserBean user;
    private TextView pswNumText;
    private ImageView firstEye;
    private ImageView newEye;
    private ImageView againEye;
    /**
     * Created in initListener. Its results arrive in onSuccess and onFailure with the tag passed
     * to the call as the url argument.
     */
    private WalletPresenter payRequest;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_setting_pay_pwd;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        firstPsw = findViewById(R.id.set_first_psw);
        newPsw = findViewById(R.id.set_new_psw);
        againPsw = findViewById(R.id.set_again_psw);
        pswNumText = findViewById(R.id.set_psw_num);
        firstEye = findViewById(R.id.first_eye_iv);
        newEye = findViewById(R.id.new_eye_iv);
        againEye = findViewById(R.id.again_eye_iv);

    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitle("设置支付密码");
        titleBar.getTvRight().setText("完成");
        titleBar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getTvRight().setVisibility(View.VISIBLE);
        user = UserSession.getUser();
        if (user != null) {
            pswNumText.setText(user.createdBy);
        }
        payRequest = new WalletPresenter(this);
    }

    @Override
    public void initData() {

        // Throttled to one submit per second to limit duplicate change requests.
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (emptyPlaceholder()) {
                    String oldPayPwd, newPayPwd;
                    oldPayPwd = (firstPsw.getText().toString());
                    // The new value comes from newPsw. Validation guarantees that againPsw holds
                    // the same text.
                    newPayPwd = (newPsw.getText().toString());
                    // "updatePayPwd" is the key that onSuccess matches to recognise this response.
                    payRequest.changePayPassword("updatePayPwd", oldPayPwd, newPayPwd);
                }
            }
        });
        // The eye icons toggle between showing and hiding the password text
        RxView.clicks(firstEye).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // A null tag means the field is masked, and "1" means it is visible. Each click
                // swaps the input type and the tag together.
                if (firstEye.getTag() == null) {
                    firstEye.setTag("1");
                    firstPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                } else {
                    firstEye.setTag(null);
                    firstPsw.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                }
                // Places the cursor after the last character once the input type has changed.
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
     * Checks the fields in order and stops at the first failure with its toast: empty fields,
     * mismatch, new length under 6, then current length under 6. For example, old "12345" with new
     * and repeat "654321" passes everything up to the last check and then fails because 5 < 6.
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

            if (!againPsw.getText().toString().equals(newPsw.getText().toString())) {
                ToastUtil.showToast("密码不一致");
                return false;
            }

            if (newPsw.getText().toString().length() < 6) {
                ToastUtil.showToast("密码格式不对");
                return false;
            }
            // Unlike the login-password form, the current value must also be at least 6
            // characters, and it shows the same format message.
            if (firstPsw.getText().toString().length() < 6) {
                ToastUtil.showToast("密码格式不对");
                return false;
            }

            return true;
        }
        return false;
    }

    /**
     * The base handler runs first. The toast then appears for every URL, not just the change
     * request.
     */
    @Override
    public void onFailure(String url, String code, String message) {
        super.onFailure(url, code, message);
        ToastUtil.showToast(message);
    }

    @Override
    public void onSuccess(String url, Object result) {
        super.onSuccess(url, result);
        if ("updatePayPwd".equals(url)) {
            ToastUtil.showToast("修改成功");
            finish();
        }
    }
}
