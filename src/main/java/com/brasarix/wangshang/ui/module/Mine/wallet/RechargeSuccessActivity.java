/*
 * Displays the amount of a finished recharge with a yuan sign, taken from the "totalFee" extra
 * that RechargePayActivity passes in. The title-bar back button and the finish button both just
 * close the screen, and no result is set.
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

public class RechargeSuccessActivity extends BaseActivity {

    private Titlebar titlebar;
    private TextView moneyTv;
    private Button finishButton;
    private String totalFee;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_success;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("充值详情");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moneyTv = (TextView) findViewById(R.id.money_tv);
        finishButton = (Button) findViewById(R.id.finish_btn);
    }

    @Override
    public void initListener() {
        totalFee = getIntent().getStringExtra("totalFee");
        // The extra is shown as sent, with no formatting. If it is missing, string concatenation
        // prints "null" after the sign.
        moneyTv.setText("￥" + totalFee);
    }

    @Override
    public void initData() {
        // There is no throttling, so each click calls finish.
        RxView.clicks(finishButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                finish();
            }
        });
    }

}
