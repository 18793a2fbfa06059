/*
 * Collects a payment password in a centred dialog that uses a custom password field and an
 * on-screen keyboard helper. The caller sets the callback with setCallback. OK sends a non-empty
 * password to it and closes the dialog, while an empty field shows a prompt and keeps the dialog
 * open. Closing hides the soft keyboard first, and failures in show or dismiss are passed to the
 * crash reporter and not thrown.
 */
package com.brasarix.wangshang.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.storage.CrashReporter;
import com.brasarix.wangshang.ui.widget.passwordinputview.PasswordInputView;
import com.brasarix.wangshang.ui.widget.passwordinputview.PasswordKeyboardHelper;
import com.brasarix.wangshang.util.ToastUtil;

public class EnterPayPwdDialog implements View.OnClickListener {
    private Context context;
    private Dialog dialog;
    private View contentView;
    private PasswordInputView passwordInput;
    private InputMethodManager inputMethodManager;
    private TextView cancelView, okView;
    /**
     * Set through setCallback and not in the constructor. While it is null, OK with a password
     * only closes the dialog.
     */
    private OnObjectClickListener callback;
    private PasswordKeyboardHelper keyboardHelper;

    public EnterPayPwdDialog(Context context) {
        this.context = context;
        initView();
    }

    public void setCallback(OnObjectClickListener callback) {
        this.callback = callback;
    }

    private void initView() {
        dialog = new Dialog(context);
        contentView = LinearLayout.inflate(context, R.layout.dialog_enter_pay_pwd, null);
        passwordInput = (PasswordInputView) contentView.findViewById(R.id.trader_pwd_set_pwd_edittext);
        KeyboardView keyboardView = (KeyboardView) contentView.findViewById(R.id.keyboard_view);
        // The helper is created during construction, so this null check is always true here.
        if (keyboardHelper == null) {
            keyboardHelper = new PasswordKeyboardHelper(keyboardView, context, passwordInput);
        }
        // Returning false leaves the touch event to the field's own handling.
        passwordInput.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        passwordInput.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {

            }
        });
        // Focus and the soft input request happen once, at construction, not each time show is
        // called.
        passwordInput.requestFocus();
        inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.showSoftInput(passwordInput, 0);
        okView = (TextView) contentView.findViewById(R.id.dialog_ok);
        cancelView = (TextView) contentView.findViewById(R.id.dialog_cancle);
        okView.setOnClickListener(this);
        cancelView.setOnClickListener(this);
        // The no-title feature is requested before setContentView because Android only accepts
        // window features before content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(contentView);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
    }

    public void show() {
        try {
            if (dialog != null) {
                dialog.show();
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().report(e, "EnterPayPwdDialog->show()", false);
        }
    }

    /**
     * Reports false when no dialog exists, not an error.
     */
    public boolean isShowing() {
        return dialog != null ? dialog.isShowing() : false;
    }

    public void dismiss() {
        try {
            if (dialog != null) {
                // The keyboard is hidden through the field's window token before the dialog
                // closes, while that token is still attached.
                inputMethodManager.hideSoftInputFromWindow(passwordInput.getWindowToken(), 0);
                dialog.dismiss();
            }
        } catch (Throwable e) {
            CrashReporter.getInstance().report(e, "EnterPayPwdDialog->dismissDialog()", false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.dialog_ok:
                // Empty input shows the prompt and leaves the dialog open so that the user can
                // retry. A non-empty password goes to the callback and then the dialog closes.
                String password = passwordInput.getText().toString();
                if (TextUtils.isEmpty(password)) {
                    ToastUtil.showToast("请输入密码");
                } else {
                    if (callback != null) {
                        callback.onClick(R.id.dialog_ok, password);
                    }
                    dismiss();
                }
                break;
            case R.id.dialog_cancle:
                dismiss();
                break;
        }
    }
}
