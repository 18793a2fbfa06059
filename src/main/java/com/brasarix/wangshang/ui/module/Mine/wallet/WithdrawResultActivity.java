/*
 * Shows the result of a withdrawal: the amount from the "totalFee" extra with a yuan sign, and the
 * target account from the "account" extra, both as WithdrawApplyActivity sent them. The back and
 * finish buttons only close the screen and return no result.
 */
package com.brasarix.wangshang.ui.module.Mine.wallet;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

import io.reactivex.functions.Consumer;

/*
* 提现结果确认
* */
public class WithdrawResultActivity extends BaseActivity {

    private Titlebar titlebar;
    private TextView moneyTv;
    private TextView accountTv;
    private Button finishButton;

    private String amount;
    private String account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw_result;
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

        moneyTv = (TextView) findViewById(R.id.money_tv);
        accountTv = (TextView) findViewById(R.id.account_tv);
        finishButton = (Button) findViewById(R.id.finish_btn);
    }

    @Override
    public void initListener() {
        amount = getIntent().getStringExtra("totalFee");
        // The amount is shown exactly as it was typed, so "30.5" appears as ￥30.5.
        moneyTv.setText("￥" + amount);
        account = getIntent().getStringExtra("account");
        accountTv.setText(account);
    }

    @Override
    public void initData() {
        // Each click calls finish with no throttling.
        RxView.clicks(finishButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

}
