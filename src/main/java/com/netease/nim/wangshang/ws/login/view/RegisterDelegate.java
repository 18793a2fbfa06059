/*
 * Binds the registration screen's views from a LoadingPageView and validates the form. initView
 * looks up the phone, password, confirm-password and code fields, the get-code text and the
 * register button. The screen's owner supplies click and focus listeners through the setters, and
 * addListener attaches them. checkRegisterContentValid must pass before the trimmed values from
 * the getters are used to register.
 */
package com.netease.nim.wangshang.ws.login.view;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nim.wangshang.framwork.widget.EducationEditText;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.ws.login.viewimpl.RegisterIDelegate;

public class RegisterDelegate implements RegisterIDelegate {

    /**
     * All views and the Toast context come from this page view.
     */
    private LoadingPageView loadingPageView;

    private EducationEditText etNum;
    private EducationEditText etPsw;
    private EducationEditText etPswSure;
    private EducationEditText etCode;
    private TextView tvCode;
    private Button btRegister;

    //监听
    private View.OnClickListener onBtRegisterClickListener;
    /**
     * Stored only; nothing is wired until addListener runs.
     */
    private View.OnClickListener onTvCodeClickListener;
    private View.OnFocusChangeListener onNumFocusChangeListener;
    /**
     * Ends up on the confirm-password field, not on etPsw.
     */
    private View.OnFocusChangeListener onPswFocusChangeListener;

    public RegisterDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    /**
     * Returns the register button, despite the getter's name.
     */
    public Button getBtLogin() {
        return btRegister;
    }

    public TextView getTvCode() {
        return tvCode;
    }

    /**
     * Valid only after initView, which fills in the field; whitespace is trimmed.
     */
    public String getEtNum() {
        return etNum.getText().toString().trim();
    }
    public String getEtPsw() {
        return etPsw.getText().toString().trim();
    }
    /**
     * Matches getEtPsw only after checkRegisterContentValid has returned true.
     */
    public String getEtPswSure() {
        return etPswSure.getText().toString().trim();
    }
    public String getEtCode() {
        return etCode.getText().toString().trim();
    }

    @Override
    public void initView() {
        etNum = loadingPageView.findViewById(R.id.et_num_register);
        etPsw = loadingPageView.findViewById(R.id.et_psw_register);
        etPswSure = loadingPageView.findViewById(R.id.et_psw_sure_register);
        etCode = loadingPageView.findViewById(R.id.et_code_register);
        tvCode = loadingPageView.findViewById(R.id.tv_code_register);
        // Every field above stays null until this runs, so the getters and addListener depend on
        // it.
        btRegister = loadingPageView.findViewById(R.id.bt_register);
    }

    public void setOnBtRegisterClickListener(View.OnClickListener onBtRegisterClickListener) {
        this.onBtRegisterClickListener = onBtRegisterClickListener;
    }
    public void setOnNumFocusChangeListener(View.OnFocusChangeListener onNumFocusChangeListener) {
        this.onNumFocusChangeListener = onNumFocusChangeListener;
    }
    public void setOnPswFocusChangeListener(View.OnFocusChangeListener onPswFocusChangeListener) {
        this.onPswFocusChangeListener = onPswFocusChangeListener;
    }
    public void setOnTvCodeClickListener(View.OnClickListener onTvCodeClickListener) {
        this.onTvCodeClickListener = onTvCodeClickListener;
    }

    @Override
    public void addListener() {
        // Passes on the listener values held right now; a setter called afterwards does not affect
        // the views.
        btRegister.setOnClickListener(onBtRegisterClickListener);
        tvCode.setOnClickListener(onTvCodeClickListener);
        etNum.setOnFocusChangeListener(onNumFocusChangeListener);
        etPswSure.setOnFocusChangeListener(onPswFocusChangeListener);
    }

    //检查输入信息
    public boolean checkRegisterContentValid() {
        // The first failing check shows its Toast and returns false, so only one message appears
        // per call.
        if (!StringUtils.isMobileNO(etNum.getText().toString().trim())) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_account_tip,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // The password is trimmed before checking, so leading or trailing spaces are neither
        // validated nor compared.
        String psw = etPsw.getText().toString().trim();
        if (!StringUtils.isPsw(psw)) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_password_tip,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String pswSure = etPswSure.getText().toString().trim();
        // An empty confirmation fails at once; otherwise it must equal the trimmed password
        // exactly, for example "abc123" against "abc123 " passes after trimming.
        if (TextUtils.isEmpty(pswSure) || !pswSure.equals(psw)) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_password_tip_check,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // The verification code only has to be non-empty to pass.
        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_phone_allowd_code,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
