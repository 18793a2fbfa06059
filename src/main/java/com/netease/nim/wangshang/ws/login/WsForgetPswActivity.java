/*
 * Forgot-password screen built on EducationActivity, which supplies a ForgetPswPresenter and a
 * ForgetPswDelegate that owns the views. initContainer gives the delegate three listeners. Leaving
 * the phone field validates the number and asks the presenter whether it is registered. The code
 * button starts a 60-second countdown and requests an SMS code, and the confirm button submits
 * phone, new password, code and userid. The code and confirm actions work only while isRegister is
 * true; it starts false, is set through setRegister and is reset whenever the number fails
 * validation.
 */
package com.netease.nim.wangshang.ws.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nim.wangshang.ws.login.presenter.ForgetPswPresenter;
import com.netease.nim.wangshang.ws.login.util.CountDownTimerUtils;
import com.netease.nim.wangshang.ws.login.view.ForgetPswDelegate;

/**
 * Description:忘记密码
 */
public class WsForgetPswActivity extends EducationActivity<ForgetPswPresenter, ForgetPswDelegate> {

    /**
     * Gate for both the code and confirm actions; it stays false until setRegister(true) is
     * called.
     */
    private boolean isRegister=false;
    /**
     * Sent with the reset request; it stays empty until setUserid supplies a value.
     */
    private String userid="";
    private CountDownTimerUtils mCountDownTimerUtils;

    public void setRegister(boolean isRegister) {
        this.isRegister = isRegister;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    /**
     * On an invalid number this also greys out the code and confirm buttons and clears isRegister.
     * Both actions then stay inert until setRegister is called again.
     */
    public boolean checkMobile() {
        // 验证输入的手机号是否合法
        boolean isTrue=true;
        if (!StringUtils.isMobileNO(delegate.getEtNum())) {
            isRegister=false;
            getCode().setBackgroundResource(R.color.color_grey_d0d0d0);
            getButton().setBackgroundResource(R.color.color_grey_d0d0d0);
            Toast.makeText(loadingPageView.getContext(), R.string.register_account_tip, Toast.LENGTH_SHORT).show();
            isTrue=false;
        }
        return isTrue;
    }

    public TextView getCode() {
        return delegate.getTvCode();
    }
    public Button getButton() {
        return delegate.getBtSure();
    }

    public static void start(Context context) {
        Intent intent = new Intent(context, WsForgetPswActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_find_psw;
    }

    @Override
    public void setState(int state) {}

    @Override
    protected ForgetPswPresenter getPresenter() {
        return new ForgetPswPresenter();
    }

    @Override
    protected ForgetPswDelegate getDelegateView() {
        return new ForgetPswDelegate(loadingPageView);
    }

    @Override
    protected void initContainer(Bundle savedInstanceState) {
        delegate.initView();
        delegate.setOnBtSureClickListener(onBtSureClickListener);
        delegate.setOnTvCodeClickListener(onTvCodeClickListener);
        delegate.setOnNumFocusChangeListener(onNumFocusChangeListener);
        delegate.addListener();
    }

    @Override
    protected void reloadData() {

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
    private View.OnClickListener onBtSureClickListener=new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The reset request goes out only when the isRegister gate and the delegate's content
            // check both pass.
            if(isRegister){
                if(delegate.checkRegisterContentValid()) {
                    presenter.sendForgetRequest(delegate.getEtNum(), delegate.getEtPsw(), delegate.getEtCode(),userid);
                }
            }
        }
    };

    private View.OnClickListener onTvCodeClickListener=new View.OnClickListener() {//获取验证码
        @Override
        public void onClick(View v) {
            if(isRegister) {
                if(checkMobile()){
                    // The timer is built once around the clicked view and reused on later taps,
                    // and it starts before the code request is sent.
                    if (mCountDownTimerUtils == null) {
                        mCountDownTimerUtils = new CountDownTimerUtils((TextView) v, 60000, 1000);
                    }
                    mCountDownTimerUtils.start();
                    presenter.sendCodeRequest(delegate.getEtNum());
                }
            }
        }
    };

    private View.OnFocusChangeListener onNumFocusChangeListener=new View.OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Validation runs only when focus leaves the number field. A valid number shows the
            // wait dialog before the registration check is sent.
            if(!hasFocus) {
                if (checkMobile()) {
                    showWaitDialog();
                    presenter.sendIsRegisterRequest(delegate.getEtNum());
                }
            }
        }
    };


}
