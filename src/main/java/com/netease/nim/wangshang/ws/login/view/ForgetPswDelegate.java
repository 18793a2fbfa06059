/*
 * Binds the forgot-password screen's views from a LoadingPageView and validates what the user
 * typed. initView looks up the phone, code, password and confirm fields, the get-code text and the
 * confirm button. The screen's owner hands in listeners through the setters, then calls
 * addListener to attach them. checkRegisterContentValid then checks the fields in a fixed order
 * before the typed values are read through the getters.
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
import com.netease.nim.wangshang.ws.login.viewimpl.ForgetPswIDelegate;

public class ForgetPswDelegate implements ForgetPswIDelegate {

    /**
     * Root view that every view lookup and every Toast context comes from.
     */
    private LoadingPageView loadingPageView;

    private EducationEditText etNum;
    private EducationEditText etCode;
    private EducationEditText etPsw;
    private EducationEditText etPswSure;
    private TextView tvCode;
    private Button btSure;

    //监听
    private View.OnClickListener onBtSureClickListener;
    /**
     * Listeners are only stored here and reach the views in addListener.
     */
    private View.OnClickListener onTvCodeClickListener;
    private View.OnFocusChangeListener onNumFocusChangeListener;

    public ForgetPswDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    public Button getBtSure() {
        return btSure;
    }

    public TextView getTvCode() {
        return tvCode;
    }

    /**
     * Needs initView first, since the field stays null until then; the value is trimmed of
     * surrounding whitespace.
     */
    public String getEtNum() {
        return etNum.getText().toString().trim();
    }
    /**
     * Reads the confirmation field, not etPsw; once checkRegisterContentValid returns true both
     * hold the same trimmed text.
     */
    public String getEtPsw() {
        return etPswSure.getText().toString().trim();
    }
    public String getEtCode() {
        return etCode.getText().toString().trim();
    }

    @Override
    public void initView() {
        etNum = loadingPageView.findViewById(R.id.et_user_name_forgetpsw);
        etCode = loadingPageView.findViewById(R.id.et_code_forgetpsw);
        etPsw = loadingPageView.findViewById(R.id.et_psw_forgetpsw);
        etPswSure = loadingPageView.findViewById(R.id.et_psw_sure_forgetpsw);
        tvCode = loadingPageView.findViewById(R.id.tv_getcode_forgetpsw);
        btSure = loadingPageView.findViewById(R.id.bt_sure_forget);
    }

    public void setOnBtSureClickListener(View.OnClickListener onBtSureClickListener) {
        this.onBtSureClickListener = onBtSureClickListener;
    }
    public void setOnTvCodeClickListener(View.OnClickListener onTvCodeClickListener) {
        this.onTvCodeClickListener = onTvCodeClickListener;
    }

    public void setOnNumFocusChangeListener(View.OnFocusChangeListener onNumFocusChangeListener) {
        this.onNumFocusChangeListener = onNumFocusChangeListener;
    }
    @Override
    public void addListener() {
        // Attaches whatever listeners are stored at this moment, so the setters must be called
        // before this; setting one later does not reach the view.
        btSure.setOnClickListener(onBtSureClickListener);
        tvCode.setOnClickListener(onTvCodeClickListener);
        etNum.setOnFocusChangeListener(onNumFocusChangeListener);
    }

    //检查输入信息
    public boolean checkRegisterContentValid() {
        // Checks run phone, password, confirmation, code; the first failure shows one Toast and
        // returns false, so later fields go unchecked.
        if (!StringUtils.isMobileNO(etNum.getText().toString().trim())) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_account_tip,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String psw1 = etPsw.getText().toString().trim();
        if (!StringUtils.isPsw(psw1)) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_password_tip,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        String psw = etPswSure.getText().toString().trim();
        // An empty confirmation fails even if etPsw were empty, and both sides are compared after
        // trimming.
        if (TextUtils.isEmpty(psw) || !psw.equals(psw1)) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_password_tip_check,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        // The code is only checked for being non-empty here; its format is not checked.
        if (TextUtils.isEmpty(etCode.getText().toString().trim())) {
            Toast.makeText(loadingPageView.getContext(), R.string.register_phone_allowd_code,
                    Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }
}
