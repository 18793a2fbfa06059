/*
 * Lets the user pay for sending a published post as a reminder to a list of logins, then submits
 * it. initData reads the AddbuscircleInfo extra and counts the comma-separated logins. It then
 * asks WalletPresenter for the REMIND goods and the pay channels, whose replies in onSuccess set
 * the unit price and reveal the matching pay rows. Confirm publishes straight away for the
 * non-balance types. For balance it first makes sure a pay password exists, getting one through
 * SavePayPwdActivity or EnterPayPwdDialog, before calling PublishPresenter.publish. Every server
 * reply comes back through onSuccess or onFailure keyed by the action string.
 */
package com.brasarix.wangshang.ui.module.publish;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.util.AlipayUtil;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.AddbuscircleBean;
import com.brasarix.wangshang.bean.AddbuscircleInfo;
import com.brasarix.wangshang.bean.TGoods;
import com.brasarix.wangshang.bean.TPayChannel;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.ui.dialog.EnterPayPwdDialog;
import com.brasarix.wangshang.ui.module.Mine.SavePayPwdActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ToastUtil;

import gorden.rxbus2.ThreadMode;
import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;
import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.math.BigDecimal;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * 发布提醒
 */

public class PayPublishRemindActivity extends BaseActivity {

    /**
     * Request code for SavePayPwdActivity; onActivityResult only publishes when a result comes
     * back with this code and RESULT_OK.
     */
    public static final int REQUEST_PAY_PWD = 1;
    private Titlebar titleBar;

    private TextView totalFeeText;
    private LinearLayout lqPayLayout;
    private ImageView lqPayIcon;
    private LinearLayout wxPayLayout;
    private ImageView wxPayIcon;
    private LinearLayout zfbPayLayout;
    private ImageView zfbPayIcon;
    private Button confirmButton;

    /**
     * 0-余额 1-支付宝 2-微信
     */
    private int selectedPayType = 0;
    /**
     * Sends the addbuscircle request, whose reply arrives in onSuccess under that action.
     */
    private PublishPresenter publishPresenter;
    /**
     * Post being paid for, read from the intent in initData; every confirm path fills its payment
     * fields just before publishing.
     */
    private AddbuscircleInfo publishInfo;
    /**
     * Number of entries in publishInfo.logins split on commas, e.g. "a,b,c" gives 3; String.split
     * drops trailing empty entries, so "a,b," gives 2.
     */
    private int viewerCount;

    /**
     * Issues the getGoodsByCode, payChannelList and hasPayPwd requests, all of them answered in
     * onSuccess.
     */
    private WalletPresenter payRequestManager;
    /**
     * Created lazily on the first hasPayPwd reply of 1 and set back to null once the user confirms
     * a password.
     */
    private EnterPayPwdDialog payPwdDialog;
    /**
     * Id and unit price of the REMIND goods; both keep these defaults until getGoodsByCode
     * replies, so the first fee shown is 0.00.
     */
    private long goodsId = 0;
    private String price = "0";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_publish_remind;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with RxBus.get().unregister(this) in onDestroy.
        RxBus.get().register(this);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("新品发布");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui),
                "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        totalFeeText = findViewById(R.id.total_fee_tv);
        lqPayLayout = findViewById(R.id.lq_pay_ll);
        lqPayIcon = findViewById(R.id.lq_pay_iv);
        wxPayLayout = findViewById(R.id.wx_pay_ll);
        wxPayIcon = findViewById(R.id.wx_pay_iv);
        zfbPayLayout = findViewById(R.id.zfb_pay_ll);
        zfbPayIcon = findViewById(R.id.zfb_pay_iv);
        confirmButton = findViewById(R.id.confirm_btn);
    }

    @Override
    public void initData() {
        publishInfo = getIntent().getParcelableExtra("AddbuscircleInfo");
        viewerCount = publishInfo.logins.split(",").length;
        // Fee is the unit price scaled to two decimals times viewerCount, e.g. price "0.50" with 3
        // logins shows 1.50; the text is rebuilt when the real price arrives.
        totalFeeText.setText(String.format("提醒《%s》等%d个人看，计费共%s元",
            publishInfo.loginNames, viewerCount, new BigDecimal(price).setScale(2).multiply(new BigDecimal(viewerCount))));

        payRequestManager = new WalletPresenter(this);
        // The REMIND goods reply replaces the default price and goods id in onSuccess.
        payRequestManager.fetchGoodsByCode("getGoodsByCode", "REMIND");
        // The channel list decides which of the three pay rows become visible.
        payRequestManager.fetchByChannel("payChannelList", "");
        publishPresenter = new PublishPresenter(this);
    }

    @Override
    public void initListener() {
        RxView.clicks(lqPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Row clicks are throttled to one per second and only redraw the icons when the
                // choice changes; the wx row maps to type 2 and the zfb row to type 1.
                if (selectedPayType != 0) {
                    selectedPayType = 0;
                    updatePayIcons();
                }
            }
        });
        RxView.clicks(wxPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (selectedPayType != 2) {
                    selectedPayType = 2;
                    updatePayIcons();
                }
            }
        });
        RxView.clicks(zfbPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (selectedPayType != 1) {
                    selectedPayType = 1;
                    updatePayIcons();
                }
            }
        });
        RxView.clicks(confirmButton).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Balance payment needs a password, so it first asks whether one exists and
                // continues in the hasPayPwd branch of onSuccess; other types publish now with an
                // empty password.
                if (selectedPayType == 0) {
                    payRequestManager.fetchWalletSummary("hasPayPwd");
                } else {
                    publishInfo.payType = "" + selectedPayType;
                    // totalFee is the same price × viewerCount string that was shown, e.g. "1.50",
                    // which PublishPresenter then turns into 150.
                    publishInfo.totalFee = new BigDecimal(price).setScale(
                            2).multiply(new BigDecimal(viewerCount)).toString();
                    publishInfo.payPassword = "";
                    publishInfo.goodsId = "" + goodsId;
                    publishInfo.number = "" + viewerCount;
                    publishPresenter.publish("addbuscircle", publishInfo);
                }
            }
        });
    }

    /**
     * Resets all three icons to icon_dagou, then gives only the row matching selectedPayType
     * icon_dagoudianji.
     */
    private void updatePayIcons() {
        lqPayIcon.setImageResource(R.mipmap.icon_dagou);
        wxPayIcon.setImageResource(R.mipmap.icon_dagou);
        zfbPayIcon.setImageResource(R.mipmap.icon_dagou);

        if (selectedPayType == 0) {
            lqPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
        } else if (selectedPayType == 2) {
            wxPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
        } else if (selectedPayType == 1) {
            zfbPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
        }
    }

    @Override
    public void onFailure(String action, String errno, String msg) {
        super.onFailure(action, errno, msg);
        ToastUtil.showToast(msg);
    }

    @Override
    public void onSuccess(String action, Object data) {
        super.onSuccess(action, data);

        // A reply carrying aliPayOrderInfo hands that order to AlipayUtil and leaves the loading
        // state as it is; otherwise loading is hidden and 8000 is posted on RxBus.
        if (action.equals("addbuscircle")) {
            AddbuscircleBean p = (AddbuscircleBean) data;
            if (p != null && !TextUtils.isEmpty(p.aliPayOrderInfo)) {
                AlipayUtil.pay(this, p.aliPayOrderInfo);
            } else {
                hideLoading();
                RxBus.get().post(8000);
            }
        } else if ("getGoodsByCode".equals(action)) {
            TGoods tGoods = (TGoods) data;
            goodsId = tGoods.goodsId;
            price = tGoods.price;
            // Rebuilds the fee text now that the real unit price is known.
            totalFeeText.setText(String.format("提醒《%s》等%d个人看，计费共%s元",
                publishInfo.loginNames, viewerCount, new BigDecimal(price).setScale(2).multiply(new BigDecimal(viewerCount))));
        } else if ("payChannelList".equals(action)) {
            List<TPayChannel> list = (List<TPayChannel>) data;
            // channelType "0", "1" and "2" match the balance, zfb and wx rows, the same numbering
            // as selectedPayType; any other value is ignored.
            for (TPayChannel tPayChannel : list) {
                if (tPayChannel.channelType.equals("0")) {
                    lqPayLayout.setVisibility(View.VISIBLE);
                } else if (tPayChannel.channelType.equals("1")) {
                    zfbPayLayout.setVisibility(View.VISIBLE);
                } else if (tPayChannel.channelType.equals("2")) {
                    wxPayLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if ("hasPayPwd".equals(action)) {
            int hasPayPwd = (int) data;
            // 0 means no pay password yet, so the user sets one in SavePayPwdActivity and
            // onActivityResult publishes with it; 1 shows the password dialog, which publishes on
            // dialog_ok.
            if (hasPayPwd == 0) {
                //提示设置支付密码
                Intent savePayPwdIntent = new Intent(this, SavePayPwdActivity.class);
                startActivityForResult(savePayPwdIntent, REQUEST_PAY_PWD);
            } else if (hasPayPwd == 1) {
                //弹出输入密码提示框
                if (payPwdDialog == null) {
                    payPwdDialog = new EnterPayPwdDialog(this);
                }
                // The callback is set again on every reply, so a confirm always publishes with the
                // current pay type, price and count.
                payPwdDialog.setCallback(new OnObjectClickListener() {
                    @Override
                    public void onClick(int id, Object data) {
                        if (id == R.id.dialog_ok) {
                            payPwdDialog = null;
                            String password = (String) data;
                            publishInfo.payType = "" + selectedPayType;
                            publishInfo.totalFee = new BigDecimal(price).setScale(
                                    2).multiply(new BigDecimal(viewerCount)).toString();
                            publishInfo.payPassword = password;
                            publishInfo.goodsId = "" + goodsId;
                            publishInfo.number = "" + viewerCount;
                            publishPresenter.publish("addbuscircle", publishInfo);
                        }
                    }
                });
                if (!payPwdDialog.isShowing()) {
                    payPwdDialog.show();
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result does nothing and leaves the user on this screen.
        if (resultCode != Activity.RESULT_OK) return;
        if (requestCode == REQUEST_PAY_PWD) {
            // The password set in SavePayPwdActivity comes back in the passWord extra and is used
            // directly for this publish.
            String password = data.getStringExtra("passWord");
            publishInfo.payType = "" + selectedPayType;
            publishInfo.totalFee = new BigDecimal(price).setScale(
                    2).multiply(new BigDecimal(viewerCount)).toString();
            publishInfo.payPassword = password;
            publishInfo.goodsId = "" + goodsId;
            publishInfo.number = "" + viewerCount;
            publishPresenter.publish("addbuscircle", publishInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        RxBus.get().unregister(this);
    }

    /**
     * Bus subscriber for code 8000 on the main thread: it posts 9000, tells the user the reminder
     * was published, and closes with RESULT_OK.
     */
    @Subscribe(code = 8000, threadMode = ThreadMode.MAIN)
    public void emptyPlaceholder() {
        RxBus.get().post(9000);
        ToastUtil.showToast("发布提醒成功");
        setResult(Activity.RESULT_OK);
        finish();
    }
}
