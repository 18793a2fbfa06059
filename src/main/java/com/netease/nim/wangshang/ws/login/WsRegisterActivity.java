/*
 * Drives the registration screen: the delegate supplies the views and field values, and this
 * activity wires listeners to them and forwards the work to RegisterPresenter. The isRegister flag
 * gates both the code button and the register button. It starts false, the presenter sets it
 * through setRegister once the phone-availability check replies, and checkMobile clears it again
 * when the number is rejected. Leaving the phone field runs checkMobile, shows a wait dialog and
 * asks the presenter whether the number is free; the presenter hides the dialog when the reply
 * arrives.
 */
package com.netease.nim.wangshang.ws.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.framwork.tool.StringUtils;
import com.netease.nim.wangshang.ws.login.presenter.RegisterPresenter;
import com.netease.nim.wangshang.ws.login.util.CountDownTimerUtils;
import com.netease.nim.wangshang.ws.login.view.RegisterDelegate;

public class WsRegisterActivity extends EducationActivity<RegisterPresenter, RegisterDelegate> {
    private CountDownTimerUtils mCountDownTimerUtils;
    /**
     * Gate for the code and register actions; it stays false until the presenter confirms the
     * number, so taps before that do nothing.
     */
    private boolean isRegister = false;


    /**
     * Called by RegisterPresenter from its network callback: true enables both actions and false
     * disables them again.
     */
    public void setRegister(boolean register) {
        isRegister = register;
    }

    private View.OnClickListener onBtRegisterClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Without a confirmed number the tap is ignored silently. With one, the delegate must
            // still validate all fields before the request is sent.
            if (isRegister) {
                if (delegate.checkRegisterContentValid()) {
                    presenter.sendRegisterRequest(delegate.getEtNum(),
                                                  delegate.getEtPsw(),
                                                  delegate.getEtCode());
                } else {
                    Toast.makeText(loadingPageView.getContext(), R.string.register_account_tip, Toast.LENGTH_SHORT)
                         .show();
                }
            }
        }
    };

    private View.OnClickListener onTvCodeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isRegister) {
                //生成对象
                if (mCountDownTimerUtils == null) {
                    // Created on the first tap and bound to the tapped view, with 60000 ms in
                    // total and a 1000 ms step, which is 60 ticks; later taps restart the same
                    // timer.
                    mCountDownTimerUtils = new CountDownTimerUtils((TextView) v, 60000, 1000);
                }
                //开始
                mCountDownTimerUtils.start();
                //发送验证码
                presenter.sendCodeRequest(delegate.getEtNum());
            }
        }
    };
    private View.OnFocusChangeListener onNumFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Only losing focus triggers the check, so the number is checked once the user moves
            // on, not on every keystroke.
            if (!hasFocus) {
                if (checkMobile()) {
                    // RegisterPresenter hides this dialog on every reply path, including a null
                    // body and a network failure.
                    showWaitDialog();
                    presenter.sendIsRegisterRequest(delegate.getEtNum());
                }
            }
        }
    };

    /**
     * Returns false and disables the flow when StringUtils.isMobileNO rejects the number:
     * isRegister is cleared, the code and register views turn grey and a tip toast appears. A
     * valid number changes nothing here, because enabling waits for the presenter's reply.
     */
    public boolean checkMobile() {
        boolean checked = true;
        if (!StringUtils.isMobileNO(delegate.getEtNum())) {//手机号错误
            isRegister = false;
            getCode().setBackgroundResource(R.color.color_grey_d0d0d0);
            getButton().setBackgroundResource(R.color.color_grey_d0d0d0);
            Toast.makeText(loadingPageView.getContext(), R.string.register_account_tip, Toast.LENGTH_SHORT).show();
            checked = false;
        }
        return checked;
    }

    public TextView getCode() {
        return delegate.getTvCode();
    }

    public Button getButton() {
        return delegate.getBtLogin();
    }

    private View.OnFocusChangeListener onPswFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                String pswSure = delegate.getEtPswSure();
                // The fields are compared only when the confirmation field is non-empty, so
                // leaving it blank gives no warning. A mismatch only warns and does not block
                // registration here.
                if (!TextUtils.isEmpty(pswSure)) {
                    if (!pswSure.equals(delegate.getEtPsw())) {
                        Toast.makeText(loadingPageView.getContext(),
                                       R.string.register_password_tip_check,
                                       Toast.LENGTH_SHORT).show();
                    }
                }

            }
        }
    };

    @Override
    protected int getContentLayout() {
        return R.layout.activity_register;
    }

    @Override
    protected RegisterPresenter getPresenter() {
        return new RegisterPresenter();
    }

    @Override
    protected RegisterDelegate getDelegateView() {
        return new RegisterDelegate(loadingPageView);
    }

    @Override
    protected void initContainer(Bundle savedInstanceState) {
        delegate.initView();
        delegate.setOnBtRegisterClickListener(onBtRegisterClickListener);
        delegate.setOnTvCodeClickListener(onTvCodeClickListener);
        delegate.setOnNumFocusChangeListener(onNumFocusChangeListener);
        delegate.setOnPswFocusChangeListener(onPswFocusChangeListener);

        delegate.addListener();
    }

    @Override
    public void setState(int state) {
    }

    @Override
    protected void reloadData() {
    }

    @Override
    protected void onDestroy() {
        // Stops the countdown started by the code button and drops the reference before the
        // activity is torn down.
        if (mCountDownTimerUtils != null) {
            mCountDownTimerUtils.cancel();
            mCountDownTimerUtils = null;
        }
        super.onDestroy();
    }

    /**
     * Plain launch with no extras, because the screen reads no input from the caller.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, WsRegisterActivity.class);
        context.startActivity(intent);
    }
}
