/*
 * Takes payment for a shop-certification application. The application data arrives as the
 * "mApplyInfo" intent extra, and its year count and fee are shown. The channel list decides which
 * of the three pay rows become visible, and tapping a row sets selectedPayType. Confirm sends the
 * application: type 0 first checks whether a pay password exists, then gets one from the
 * set-password screen or the password dialog; other types send at once with an empty password. A
 * reply carrying Alipay order info starts the Alipay payment, otherwise RxBus code 8000 is posted.
 * emptyPlaceholder receives that code, reports success and closes the screen, which is why
 * initView registers this object with RxBus and onDestroy unregisters it.
 */
package com.brasarix.wangshang.ui.module.Mine.shopattest;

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
import com.brasarix.wangshang.bean.AttestApplyInfo;
import com.brasarix.wangshang.bean.TPayChannel;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.AttestPresenter;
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

import java.util.List;
import java.util.concurrent.TimeUnit;

public class PayAttestActivity extends BaseActivity {

    /**
     * Request code for the set-password screen; onActivityResult acts only on results that carry
     * this code.
     */
    public static final int REQUEST_PAY_PWD = 1;

    private static final int MAX_PAY_TYPES = 3;

    private Titlebar titleBar;
    private TextView timeTv;
    private TextView feeTv;
    private LinearLayout lqPayLayout;
    private ImageView lqPayIcon;
    private LinearLayout wxPayLayout;
    private ImageView wxPayIcon;
    private LinearLayout zfbPayLayout;
    private ImageView zfbPayIcon;
    private Button confirmBtn;

    /**
     * Created on demand and set to null once a password is confirmed, so the next wallet payment
     * builds a new dialog.
     */
    private EnterPayPwdDialog payPwdDialog;

    private WalletPresenter payChannelPresenter;//支付方式管理类

    private AttestPresenter attestPresenter;

    private AttestApplyInfo applyInfo;

    /**
     * The values match the channelType codes handled in onSuccess: 0 for the lq row, 1 for the zfb
     * row and 2 for the wx row. The value is sent as the payType string.
     */
    private int selectedPayType = 0;//0：浪漆；1：支付宝；2：微信

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_attest;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Paired with RxBus.get().unregister(this) in onDestroy.
        RxBus.get().register(this);

        titleBar = (Titlebar) findViewById(R.id.titlebar);
        titleBar.setTitle("商家认证");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        timeTv = (TextView) findViewById(R.id.time_tv);
        feeTv = (TextView) findViewById(R.id.fee_tv);
        lqPayLayout = (LinearLayout) findViewById(R.id.lq_pay_ll);
        lqPayIcon = (ImageView) findViewById(R.id.lq_pay_iv);
        wxPayLayout = (LinearLayout) findViewById(R.id.wx_pay_ll);
        wxPayIcon = (ImageView) findViewById(R.id.wx_pay_iv);
        zfbPayLayout = (LinearLayout) findViewById(R.id.zfb_pay_ll);
        zfbPayIcon = (ImageView) findViewById(R.id.zfb_pay_iv);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
    }

    @Override
    public void initListener() {
        attestPresenter = new AttestPresenter(this);
        payChannelPresenter = new WalletPresenter(this);
        // The "payChannelList" tag routes the reply to onSuccess, which makes visible only the
        // rows of the channels that were returned.
        payChannelPresenter.fetchByChannel("payChannelList", "");

        // The launching intent must carry this extra; if it is missing, applyInfo is null and the
        // next line throws.
        applyInfo = getIntent().getParcelableExtra("mApplyInfo");
        int yearCount = applyInfo.yearCount;
        // For example, a yearCount of 2 becomes "二". A yearCount of 10 becomes "一零" digit by
        // digit, because the conversion never forms "十".
        timeTv.setText("您已选择商家认证：" + toChineseNumber(yearCount + "") + "年，费用合计：");
        feeTv.setText(applyInfo.fee);
    }

    /**
     * Replaces each ASCII digit with the character at the same index in the digit string and
     * leaves other characters as they are, so "12" becomes "一二".
     */
    private String toChineseNumber (String str) {
        for (int i = 0; i < 10; ++i) {
            str = str.replace((char) ('0' + i), "零一二三四五六七八九".charAt(i));
        }

        return str;
    }

    @Override
    public void initData() {
        RxView.clicks(lqPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The icons are redrawn only when the selection actually changes.
                if (selectedPayType != 0) {
                    selectedPayType = 0;
                    refreshPayTypeIcons();
                }
            }
        });

        RxView.clicks(wxPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (selectedPayType != 2) {
                    selectedPayType = 2;
                    refreshPayTypeIcons();
                }
            }
        });

        RxView.clicks(zfbPayLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (selectedPayType != 1) {
                    selectedPayType = 1;
                    refreshPayTypeIcons();
                }
            }
        });

        RxView.clicks(confirmBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The selection is copied into the application just before sending, so the row
                // chosen last is the one submitted.
                applyInfo.payType = selectedPayType + "";
                applyInfo.totalFee = applyInfo.fee + "";

                // The wallet path (type 0) needs a pay password, so whether one exists is asked
                // first, under the "hasPayPwd" tag; the answer continues in onSuccess.
                if (selectedPayType == 0) {
                    // 查询是否有支付密码
                    payChannelPresenter.fetchWalletSummary("hasPayPwd");
                } else {
                    applyInfo.payPassword = "";
                    attestPresenter.submitAttest("applyAttest", applyInfo);
                }
            }
        });
    }

    /**
     * Sets all three icons to the unselected image, then gives only the selected row the other
     * image, so exactly one row appears chosen for the values 0, 1 and 2.
     */
    private void refreshPayTypeIcons() {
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
    public void onSuccess(String url, Object data) {
        super.onSuccess(url, data);
        if ("applyAttest".equals(url)) {
            // A null reply or an empty order string skips Alipay and counts the submission as done
            // at once.
            UserBean userBean = (UserBean)data;
            if (userBean != null && !TextUtils.isEmpty(userBean.aliPayOrderInfo)){
                AlipayUtil.pay(PayAttestActivity.this, userBean.aliPayOrderInfo);
            } else {
                // Code 8000 is handled by emptyPlaceholder, which closes this screen with
                // RESULT_OK.
                RxBus.get().post(8000);
            }
        } else if ("payChannelList".equals(url)) {
            List<TPayChannel> list = (List<TPayChannel>)data;

            // Channel types other than "0", "1" and "2" are ignored, and rows of channels that are
            // not listed keep their layout visibility.
            for (TPayChannel channel : list) {
                if (channel.channelType.equals("0")) {
                    lqPayLayout.setVisibility(View.VISIBLE);
                } else if (channel.channelType.equals("1")) {
                    zfbPayLayout.setVisibility(View.VISIBLE);
                } else if (channel.channelType.equals("2")) {
                    wxPayLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if ("hasPayPwd".equals(url)) {
            // 0 means no password is set yet, so the set-password screen opens; 1 shows the entry
            // dialog; any other value does nothing.
            int hasPayPwd = (int)data;
            if (hasPayPwd == 0) {
                startActivityForResult(new Intent(this, SavePayPwdActivity.class), REQUEST_PAY_PWD);
            } else if (hasPayPwd == 1) {
                if (payPwdDialog == null) {
                    payPwdDialog = new EnterPayPwdDialog(this);
                }

                // The callback is replaced on each check; only the dialog_ok id submits, and it
                // passes the entered password as a String.
                payPwdDialog.setCallback(new OnObjectClickListener() {
                    @Override
                    public void onClick(int id, Object obj) {
                        if (id == R.id.dialog_ok) {
                            payPwdDialog = null;
                            String payPwd = (String) obj;

                            applyInfo.payPassword = payPwd;
                            attestPresenter.submitAttest("applyAttest", applyInfo);
                        }
                    }
                });

                // Keeps a dialog that is already open from being shown a second time.
                if (!payPwdDialog.isShowing()) {
                    payPwdDialog.show();
                }
            }
        }
    }

    @Override
    public void onFailure(String url, String responseInfo, String errorInfo) {
        super.onFailure(url, responseInfo, errorInfo);
        // Every failure shows its error text, whatever the request tag was.
        ToastUtil.showToast(errorInfo);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled result or another request code leaves the application unsent; a successful
        // one carries the new password as "passWord" and is submitted with it.
        if (resultCode == RESULT_OK && requestCode == REQUEST_PAY_PWD) {
            String newPwd = data.getStringExtra("passWord");
            applyInfo.payPassword = newPwd;
            attestPresenter.submitAttest("applyAttest", applyInfo);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregisters from RxBus, pairing with the register call in initView, so that no later
        // code-8000 post reaches this finished activity.
        RxBus.get().unregister(this);
    }

    /**
     * Runs on the main thread for any RxBus post of code 8000 while this activity is registered,
     * not only the one made in onSuccess.
     */
    @Subscribe(code = 8000, threadMode = ThreadMode.MAIN)
    public void emptyPlaceholder() {
        ToastUtil.showToast("认证申请提交成功");
        setResult(RESULT_OK);
        finish();
    }
}
