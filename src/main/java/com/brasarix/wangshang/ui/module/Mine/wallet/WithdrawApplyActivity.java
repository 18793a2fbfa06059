/*
 * Collects a withdrawal amount in yuan and a target account, checks them, and makes sure a pay
 * password exists before sending the withdrawal through WalletPresenter. The button first asks the
 * server, under the tag "hasPayPwd", whether a password is set. With 0 the user goes to
 * SavePayPwdActivity and the new password returns through onActivityResult; with 1 a password
 * dialog opens. Either path calls requestWithdraw with the amount in fen. When "withdrawApply"
 * succeeds, the balance is reduced, returned as the result, and WithdrawResultActivity shows the
 * amount and account.
 */
package com.brasarix.wangshang.ui.module.Mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.util.DecimalInputFilter;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.ui.dialog.EnterPayPwdDialog;
import com.brasarix.wangshang.ui.module.Mine.SavePayPwdActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;

/*
* 提现申请
* */
public class WithdrawApplyActivity extends BaseActivity {

    /**
     * onActivityResult matches this code to recognise a return from the pay-password screen.
     */
    public static final int payPwdRequest = 1;

    private Titlebar titlebar;
    private EditText accountEdit;
    private EditText moneyEdit;
    private TextView balanceTv;
    private TextView allTv;
    private Button withdrawButton;

    private WalletPresenter payPresenter;
    private BigDecimal balance;//单位：元

    /**
     * The amount and account are captured when the button is pressed, then read again by the later
     * asynchronous callbacks.
     */
    private String amount;//单位：元
    private String account;
    private EnterPayPwdDialog payPwdDialog;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_apply;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("零钱提现");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        accountEdit = (EditText) findViewById(R.id.alipay_et);
        moneyEdit = (EditText) findViewById(R.id.money_et);
        moneyEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        balanceTv = (TextView) findViewById(R.id.money_tv);
        allTv = (TextView) findViewById(R.id.all_tv);
        withdrawButton = (Button) findViewById(R.id.withdraw_btn);
    }

    @Override
    public void initListener() {
        payPresenter = new WalletPresenter(this);
        balance = new BigDecimal(getIntent().getStringExtra("amount"));
        balance = balance.setScale(2);
        // For example, a balance of "100" is shown as 当前零钱余额100.00元，.
        balanceTv.setText(String.format("当前零钱余额%s元，", balance.toString()));
    }

    @Override
    public void initData() {
        RxView.clicks(allTv).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //在总额内填入所有余额
                moneyEdit.setText(balance.toString());
            }
        });

        RxView.clicks(withdrawButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                //检测是否有支付密码，有就跳到输入密码界面，没有去设置密码
                amount = moneyEdit.getText().toString();
                account = accountEdit.getText().toString();
                if (TextUtils.isEmpty(amount)) {
                    ToastUtil.showToast("请输入金额");
                } else if (balance.compareTo(new BigDecimal(amount).setScale(2)) == -1) {
                    ToastUtil.showToast("金额不足");
                } else if (TextUtils.isEmpty(account)) {
                    ToastUtil.showToast("请输入账号");
                } else if (!StringUtils3.matchesAccountFormat(account) || !StringUtils3.matchesAccountRule(account)) {
                    ToastUtil.showToast("请输入正确账号");
                } else {
                    // This call only asks whether a pay password exists. The withdrawal itself is
                    // sent from onSuccess or onActivityResult.
                    payPresenter.fetchWalletSummary("hasPayPwd");
                }
            }
        });
    }


    @Override
    public void onFailure(String tag, String errcode, String msg) {
        super.onFailure(tag, errcode, msg);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object response) {
        super.onSuccess(tag, response);
        if ("withdrawApply".equals(tag)) {
            //修改余额
            balance = balance.subtract(new BigDecimal(amount).setScale(2));
            balanceTv.setText(String.format("当前零钱余额%s元，", balance.toString()));
            moneyEdit.setText("");

            //修改返回余额
            Intent data = new Intent();
            data.putExtra("amount", balance.toString());
            // The reduced balance is returned so WalletActivity can redisplay it.
            setResult(RESULT_OK, data);

            //跳转结果页面
            Intent intent = new Intent(WithdrawApplyActivity.this, WithdrawResultActivity.class);
            intent.putExtra("totalFee", amount);
            intent.putExtra("account", account);
            startActivity(intent);

            finish();

        } else if ("hasPayPwd".equals(tag)) {
            // Values other than 0 and 1 lead to no action.
            int hasPayPwd = (int) response;
            if (hasPayPwd == 0) {
                Intent intent = new Intent(WithdrawApplyActivity.this, SavePayPwdActivity.class);
                WithdrawApplyActivity.this.startActivityForResult(intent, payPwdRequest);
            } else if (hasPayPwd == 1) {
                //打开密码输入框
                if (payPwdDialog == null) {
                    // The dialog is reused across taps until a password is confirmed.
                    payPwdDialog = new EnterPayPwdDialog(this);
                }
                payPwdDialog.setCallback(new OnObjectClickListener() {
                    @Override
                    public void onClick(int type, Object data) {
                        if (type == R.id.dialog_ok) {
                            // The reference is cleared so the next "hasPayPwd" reply builds a new
                            // dialog.
                            payPwdDialog = null;
                            String pwd = (String) data;
                            // The amount goes to the server in fen, so "30.5" becomes 30.50 × 100
                            // = 3050.
                            payPresenter.requestWithdraw("withdrawApply",
                                    "1", "" + new BigDecimal(amount).setScale(2).multiply(new BigDecimal(100)).longValue(),
                                    account, pwd);
                        }
                    }
                });

                // The callback is replaced on every reply, but the dialog is shown only if it is
                // not already on screen.
                if (!payPwdDialog.isShowing()) {
                    payPwdDialog.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK return from the pay-password screen continues. The new password comes back
        // under "passWord" and is used directly, without the dialog.
        if (resultCode == RESULT_OK && requestCode == payPwdRequest) {
            //设置支付密码成功
            String pwd = data.getStringExtra("passWord");
            payPresenter.requestWithdraw("withdrawApply",
                    "1", "" + new BigDecimal(amount).setScale(2).multiply(new BigDecimal(100)).longValue(),
                    account, pwd);
        }
    }

}
