/*
 * Shows the wallet balance in yuan and opens the recharge and withdraw screens, passing the
 * current balance as the "amount" extra. Both child screens send a new balance back under the same
 * extra. onActivityResult takes it from any RESULT_OK reply, redisplays it, and sets it as this
 * activity's own result so the screen that opened the wallet sees the change.
 */
package com.brasarix.wangshang.ui.module.Mine.wallet;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

import io.reactivex.functions.Consumer;

import java.math.BigDecimal;

/*
* 我的钱包
* */
public class WalletActivity extends BaseActivity {

    /**
     * These request codes go to startActivityForResult. onActivityResult does not check them,
     * because both child screens answer in the same shape.
     */
    public static final int rechargeRequest = 1;
    public static final int withdrawRequest = 2;

    private Titlebar titlebar;
    private TextView balanceTv;
    private Button rechargeButton;
    private Button withdrawButton;

    private BigDecimal balance; //总钱数，单位：元

    @Override
    protected int getLayoutId() {
        return R.layout.activity_wallet;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("钱包零钱");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        balanceTv = (TextView) findViewById(R.id.money_tv);
        rechargeButton = (Button) findViewById(R.id.recharge_btn);
        withdrawButton = (Button) findViewById(R.id.withdraw_btn);
    }

    @Override
    public void initListener() {
        // The caller must pass "amount" with at most two decimals; "5" becomes 5.00 and is shown
        // as ￥5.00.
        balance = new BigDecimal(getIntent().getStringExtra("amount"));
        balance = balance.setScale(2);
        balanceTv.setText("￥" + balance);
    }

    @Override
    public void initData() {
        RxView.clicks(rechargeButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(WalletActivity.this, RechargePayActivity.class);
                intent.putExtra("amount",balance.toString());
                WalletActivity.this.startActivityForResult(intent, rechargeRequest);
            }
        });

        RxView.clicks(withdrawButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                Intent intent = new Intent(WalletActivity.this, WithdrawApplyActivity.class);
                intent.putExtra("amount",balance.toString());
                WalletActivity.this.startActivityForResult(intent, withdrawRequest);
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK replies update the balance, and such a reply must carry the "amount"
        // extra. Leaving a child screen any other way keeps the current balance.
        if (resultCode == RESULT_OK) {
            balance = new BigDecimal(data.getStringExtra("amount"));
            balance = balance.setScale(2);
            balanceTv.setText("￥" + balance);

            Intent intent = new Intent();
            intent.putExtra("amount",balance.toString());
            // The result is set again after each update, so the caller receives the latest
            // balance.
            setResult(RESULT_OK,intent);
        }
    }

}
