/*
 * Lets the user enter an amount in yuan, pick a payment channel and start a recharge through
 * WalletPresenter. On start it requests the available pay channels, shows only the rows the server
 * returns, and reads the current balance from the "amount" extra. The next button sends the amount
 * converted to fen together with the chosen channel. A response with Alipay order info opens
 * Alipay, while an empty one posts event code 8000 on RxBus. onRechargeSuccess, subscribed to that
 * code, adds the recharge to the balance and returns it as this activity's result. It then opens
 * RechargeSuccessActivity and closes this screen.
 */
package com.brasarix.wangshang.ui.module.Mine.wallet;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.alipay.sdk.pay.util.AlipayUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.RechargeBean;
import com.brasarix.wangshang.bean.TPayChannel;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.util.DecimalInputFilter;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;

import gorden.rxbus2.ThreadMode;
import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class RechargePayActivity extends BaseActivity {

    private Titlebar titlebar;
    private EditText moneyEdit;
    private Button nextButton;
    private LinearLayout zfbPayLayout;
    private LinearLayout wxPayLayout;
    private ImageView zfbPayIcon;
    private ImageView wxPayIcon;

    private WalletPresenter payPresenter;
    private BigDecimal balance;
    private String rechargeAmount; //充值金额，前台单位是元，传给后台方法要转换成分
    /**
     * Here 1 selects the WeChat row and 2 the Alipay row. These numbers differ from the server
     * channel codes handled in onSuccess, so the recharge sends "2" for WeChat and "1" for Alipay.
     */
    private int selectedChannel = 1; //默认选中微信充值


    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_pay;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with RxBus.get().unregister(this) in onDestroy.
        RxBus.get().register(this);
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("充值");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        moneyEdit = (EditText) findViewById(R.id.money_et);
        moneyEdit.setFilters(new InputFilter[]{new DecimalInputFilter()});
        nextButton = (Button) findViewById(R.id.next_btn);
        wxPayLayout = (LinearLayout) findViewById(R.id.wx_pay_ll);
        wxPayIcon = (ImageView) findViewById(R.id.wx_pay_iv);
        zfbPayLayout = (LinearLayout) findViewById(R.id.zfb_pay_ll);
        zfbPayIcon = (ImageView) findViewById(R.id.zfb_pay_iv);
    }

    @Override
    public void initListener() {
        payPresenter = new WalletPresenter(this);
        // The payment rows are made visible only in onSuccess, for the channel types this list
        // returns.
        payPresenter.fetchByChannel("payChannelList", "0");
        // The caller must supply "amount" as a decimal string. setScale(2) without a rounding mode
        // needs at most two decimal places, so "12.5" becomes 12.50.
        balance = new BigDecimal(getIntent().getStringExtra("amount"));
        balance = balance.setScale(2);
    }

    @Override
    public void initData() {
        RxView.clicks(nextButton).subscribe(new Consumer<Object>() {
            @Override
            public void accept(Object o) throws Exception {
                // The typed text is kept in a field because onRechargeSuccess adds it to the
                // balance after the asynchronous round trip.
                rechargeAmount = moneyEdit.getText().toString();
                if (TextUtils.isEmpty(rechargeAmount)) {
                    ToastUtil.showToast("请输入金额");
                } else {

                    // The amount is converted to fen by rescaling and multiplying by 100: "12.5"
                    // becomes 12.50, then 1250.00, then "1250". The fraction is already zero, so
                    // longValue drops nothing.
                    payPresenter.requestRecharge("rechargePay", "" + new BigDecimal(rechargeAmount).setScale(2).multiply(new BigDecimal(100)).longValue(), selectedChannel == 2 ? "1" : "2");
                }
            }
        });

        //微信支付
        RxView.clicks(wxPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Tapping the row that is already selected does nothing. throttleFirst keeps only
                // the first click in each second.
                if (selectedChannel != 1) {
                    selectedChannel = 1;
                    updateChannelSelection();
                }
            }
        });

        //支付宝支付
        RxView.clicks(zfbPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {

                if (selectedChannel != 2) {
                    selectedChannel = 2;
                    updateChannelSelection();
                }
            }
        });
    }

    /**
     * 更新支付渠道选中状态
     */
    private void updateChannelSelection() {
        //都置为非选中状态
        wxPayIcon.setImageResource(R.mipmap.icon_dagou);
        zfbPayIcon.setImageResource(R.mipmap.icon_dagou);

        //再置选中状态
        if (selectedChannel == 1) {
            wxPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
        } else if (selectedChannel == 2) {
            zfbPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
        }
    }

    @Override
    public void onFailure(String tag, String errcode, String msg) {
        super.onFailure(tag, errcode, msg);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String tag, Object response) {
        super.onSuccess(tag, response);
        if ("rechargePay".equals(tag)) {
            RechargeBean recharge = (RechargeBean) response;
            // Without Alipay order info the recharge is treated as finished here. Loading is
            // hidden and code 8000 is posted, which reaches onRechargeSuccess through RxBus.
            if (TextUtils.isEmpty(recharge.aliPayOrderInfo)) {
                hideLoading();
                RxBus.get().post(8000);
            } else {
                //用订单信息调起支付宝支付
                AlipayUtil.pay(RechargePayActivity.this, recharge.aliPayOrderInfo);
            }
        } else if ("payChannelList".equals(tag)) {
            // Channel type "1" reveals the Alipay row and "2" the WeChat row. Other types are
            // ignored, and repeated entries only set the same visibility again.
            List<TPayChannel> dataList = (List<TPayChannel>) response;
            for (TPayChannel channel : dataList){
                if (channel.channelType.equals("1")){
                    zfbPayLayout.setVisibility(View.VISIBLE);
                }else if (channel.channelType.equals("2")){
                    wxPayLayout.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistering stops code 8000 events from reaching this activity once it is destroyed.
        RxBus.get().unregister(this);
    }

    /**
     * The code must equal the value posted in onSuccess. MAIN delivery lets this method touch
     * views.
     */
    @Subscribe(code = 8000, threadMode = ThreadMode.MAIN)
    public void onRechargeSuccess() {
        ToastUtil.showToast("充值成功");
        // The new balance is the old one plus the typed amount, e.g. 100.00 + 12.50 = 112.50. It
        // is returned as "112.50" for the wallet screen to display.
        balance = balance.add(new BigDecimal(rechargeAmount).setScale(2));
        moneyEdit.setText("");
        Intent data = new Intent();
        data.putExtra("amount", balance.toString());
        setResult(Activity.RESULT_OK, data);
        Intent intent = new Intent(RechargePayActivity.this, RechargeSuccessActivity.class);
        // The success page receives the raw typed string, so "12.5" is shown as typed rather than
        // as 12.50.
        intent.putExtra("totalFee", rechargeAmount);
        startActivity(intent);
        finish();
    }
}
