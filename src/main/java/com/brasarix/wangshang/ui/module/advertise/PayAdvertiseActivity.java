/*
 * Screen that lets the user pick how many days an ad runs and a payment channel, then submits the
 * ad application with the total fee. It reads the location, start date, image, text and optional
 * ids from the Intent, then asks WalletPresenter for the AD goods and the available pay channels,
 * and handles both replies in onSuccess by request tag. Payment with payType 0 first checks for a
 * pay password and collects it before calling applyAdvertise. A submission with no Alipay order
 * info is posted on RxBus as 8000, and onApplySubmitted then closes the screen.
 */
package com.brasarix.wangshang.ui.module.advertise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.pay.util.AlipayUtil;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.ApplyADResultInfo;
import com.brasarix.wangshang.bean.ChildADLocationInfo;
import com.brasarix.wangshang.bean.TGoods;
import com.brasarix.wangshang.bean.TPayChannel;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.ui.dialog.DaySelectDialog;
import com.brasarix.wangshang.ui.dialog.EnterPayPwdDialog;
import com.brasarix.wangshang.ui.module.Mine.SavePayPwdActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ToastUtil;

import gorden.rxbus2.ThreadMode;
import gorden.rxbus2.Subscribe;

import java.math.BigDecimal;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 广告申请与支付
 */
public class PayAdvertiseActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for SavePayPwdActivity; onActivityResult matches it to resume the wallet
     * payment with the new password.
     */
    public static final int REQUEST_PAY_PWD = 1;
    private Titlebar titlebar;
    private TextView locationTv;
    private TextView timeTv;
    private TextView totalFeeTv;
    private TextView priceTv;
    private Button confirmBtn;
    private LinearLayout lqPayLayout;
    private ImageView lqPayIcon;
    private LinearLayout wxPayLayout;
    private ImageView wxPayIcon;
    private LinearLayout zfbPayLayout;
    private ImageView zfbPayIcon;
    private DaySelectDialog validityPickerDialog;
    private ChildADLocationInfo adLocation;
    private String selectedTime;
    private String picUrl;
    /**
     * Days chosen in the dialog; 0 means nothing is chosen yet and blocks the confirm button.
     */
    private int selectedDays = 0;
    private String content;
    /**
     * Last day of the ad as yyyy-MM-dd, computed from selectedTime plus selectedDays; it stays
     * empty until a duration is picked, or if the start date cannot be parsed.
     */
    private String endTime = "";
    private String goodsId;
    private WalletPresenter requestHelper;
    /**
     * Goods id taken from the AD goods lookup and sent as goodsId in the application.
     */
    private long goodsRecordId = 0l;
    /**
     * Per-day price string from the goods lookup; the "0" default keeps the totals computable
     * before that reply arrives.
     */
    private String price = "0";
    private AdvertisePresenter advertisePresenter;
    /**
     * Selected channel: 0 for the lq row, 1 for zfb, 2 for wx, matching the channelType values in
     * the pay channel list.
     */
    private int payType = 0;
    private EnterPayPwdDialog payPasswordDialog;
    private String linkBusscircleId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_pay_advertise;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers for RxBus events so onApplySubmitted receives code 8000; onDestroy
        // unregisters.
        gorden.rxbus2.RxBus.get().register(this);
        titlebar = findViewById(R.id.titlebar);
        titlebar.setTitle("广告申请");
        titlebar.setLeftItem(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        locationTv = findViewById(R.id.location_tv);
        timeTv = findViewById(R.id.time_tv);
        totalFeeTv = findViewById(R.id.total_fee_tv);
        priceTv = findViewById(R.id.price_tv);
        confirmBtn = findViewById(R.id.confirm_btn);

        lqPayLayout = findViewById(R.id.lq_pay_ll);
        lqPayIcon = findViewById(R.id.lq_pay_iv);
        wxPayLayout = findViewById(R.id.wx_pay_ll);
        wxPayIcon = findViewById(R.id.wx_pay_iv);
        zfbPayLayout = findViewById(R.id.zfb_pay_ll);
        zfbPayIcon = findViewById(R.id.zfb_pay_iv);
    }

    @Override
    public void initListener() {
        // Reads the launch extras. This relies on initView having bound locationTv, and adLocation
        // must be present because its parentTitle is read below.
        adLocation = getIntent().getParcelableExtra("adLocation");
        selectedTime = getIntent().getStringExtra("time");
        LogUtils.debug("mSelectedTime===>>" + selectedTime);
        picUrl = getIntent().getStringExtra("picUrl");
        LogUtils.debug("mPicUrl===>>" + picUrl);
        content = getIntent().getStringExtra("content");
        goodsId = getIntent().getStringExtra("goodsId");
        linkBusscircleId = getIntent().getStringExtra("linkBusscircleId");

        locationTv.setText("您已经选择《" + adLocation.parentTitle + "栏目》的轮播广告");
        validityPickerDialog = new DaySelectDialog(this, new OnObjectClickListener() {
            @Override
            public void onClick(int code, Object data) {
                // The dialog returns the day count. Only 1, 3, 6, 15 and 30 get a label; any other
                // value leaves the text unchanged but still drives the total and the end date.
                selectedDays = (Integer) data;
                if (selectedDays == 1) {
                    timeTv.setText("一天");
                } else if (selectedDays == 3) {
                    timeTv.setText("三天");
                } else if (selectedDays == 6) {
                    timeTv.setText("六天");
                } else if (selectedDays == 15) {
                    timeTv.setText("十五天");
                } else if (selectedDays == 30) {
                    timeTv.setText("一个月");
                }
                // The total is price times days: price "5" and 3 days give 5.00 times 3 = 15.00.
                totalFeeTv.setText("以上合计共" + (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays)) + "元"));
                endTime = getEndTime(selectedTime, selectedDays);
                LogUtils.debug("mSelectedTime===>>" + selectedTime);
                LogUtils.debug("mEndTime===>>" + endTime);
            }
        });

        advertisePresenter = new AdvertisePresenter(this);
        requestHelper = new WalletPresenter(this);
        // Both replies come back through onSuccess under the tags getGoodsByCode and
        // payChannelList.
        requestHelper.fetchGoodsByCode("getGoodsByCode", "AD");
        requestHelper.fetchByChannel("payChannelList", "");
    }

    @Override
    public void initData() {
        timeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);
        lqPayLayout.setOnClickListener(this);
        wxPayLayout.setOnClickListener(this);
        zfbPayLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.time_tv:
                validityPickerDialog.show();
                break;
            case R.id.confirm_btn:
                if (selectedDays == 0) {
                    ToastUtil.showToast("请选择广告时间");
                    return;
                }
                // Wallet payment needs a pay password, so this first asks whether one exists, and
                // the flow continues in onSuccess under hasPayPwd.
                if (payType == 0) {
                    requestHelper.fetchWalletSummary("hasPayPwd");
                    return;
                }
                // Other channels submit straight away with an empty password, and the same total
                // is sent as both price and totalFee.
                advertisePresenter.applyAdvertise("applyAdvertise", adLocation, picUrl, selectedTime, endTime,
                        (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays))).toString(), content, payType + "",
                        (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays))).toString(), goodsRecordId + "", "",
                        linkBusscircleId);
                break;
            case R.id.lq_pay_ll:
                // Each channel row sets payType and moves the checked icon to itself, leaving the
                // other two rows unchecked.
                payType = 0;
                lqPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
                wxPayIcon.setImageResource(R.mipmap.icon_dagou);
                zfbPayIcon.setImageResource(R.mipmap.icon_dagou);
                break;
            case R.id.wx_pay_ll:
                payType = 2;
                lqPayIcon.setImageResource(R.mipmap.icon_dagou);
                wxPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
                zfbPayIcon.setImageResource(R.mipmap.icon_dagou);
                break;
            case R.id.zfb_pay_ll:
                payType = 1;
                lqPayIcon.setImageResource(R.mipmap.icon_dagou);
                wxPayIcon.setImageResource(R.mipmap.icon_dagou);
                zfbPayIcon.setImageResource(R.mipmap.icon_dagoudianji);
                break;
        }
    }

    @Override
    public void onSuccess(String requestTag, Object data) {
        super.onSuccess(requestTag, data);
        if (requestTag.equals("applyAdvertise")) {
            ApplyADResultInfo applyADResultInfo = (ApplyADResultInfo) data;
            // With no Alipay order string the application is complete, so loading is hidden and
            // code 8000 is posted for onApplySubmitted. Otherwise payment continues in the Alipay
            // SDK.
            if (applyADResultInfo == null || TextUtils.isEmpty(applyADResultInfo.aliPayOrderInfo)) {
                hideLoading();
                gorden.rxbus2.RxBus.get().post(8000);
            } else {
                AlipayUtil.pay(this, applyADResultInfo.aliPayOrderInfo);
            }
        } else if ("getGoodsByCode".equals(requestTag)) {
            TGoods tGoods = (TGoods) data;
            goodsRecordId = tGoods.goodsId;
            price = tGoods.price;
            priceTv.setText(String.format("x%s元/天", price));
            // Recomputes the total with the real price, so it is correct whether the goods reply
            // or the day choice comes first.
            totalFeeTv.setText("以上合计共" + (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays)) + "元"));
        } else if ("payChannelList".equals(requestTag)) {
            List<TPayChannel> payChannelList = (List) data;
            // Each listed channel reveals its row: channelType "0", "1" and "2" map to the lq, zfb
            // and wx rows, and any other value is ignored.
            for (TPayChannel c : payChannelList) {
                if (c.channelType.equals("0")) {
                    lqPayLayout.setVisibility(View.VISIBLE);
                } else if (c.channelType.equals("1")) {
                    zfbPayLayout.setVisibility(View.VISIBLE);
                } else if (c.channelType.equals("2")) {
                    wxPayLayout.setVisibility(View.VISIBLE);
                }
            }
        } else if ("hasPayPwd".equals(requestTag)) {
            int result = (int) data;
            // 0 means no pay password is set, so the user creates one and onActivityResult resumes
            // the payment; 1 opens the password dialog; any other value does nothing.
            if (result == 0) {
                startActivityForResult(new Intent(this, SavePayPwdActivity.class), REQUEST_PAY_PWD);
            } else if (result == 1) {
                if (payPasswordDialog == null) {
                    payPasswordDialog = new EnterPayPwdDialog(this);
                }
                // The callback is set again on each check. On OK the dialog reference is cleared
                // so the next check builds a new dialog, and the entered password is sent with the
                // application.
                payPasswordDialog.setCallback(new OnObjectClickListener() {
                    @Override
                    public void onClick(int code, Object data) {
                        if (code == R.id.dialog_ok) {
                            payPasswordDialog = null;
                            String payPwd = (String) data;
                            advertisePresenter.applyAdvertise("applyAdvertise", adLocation, picUrl, selectedTime, endTime,
                                    (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays))).toString(), content, payType + "",
                                    (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays))).toString(), goodsRecordId + "", payPwd,
                                    linkBusscircleId);
                        }
                    }
                });
                // Avoids showing a dialog that is already on screen when the check repeats.
                if (!payPasswordDialog.isShowing()) {
                    payPasswordDialog.show();
                }
            }
        }
    }

    @Override
    public void onFailure(String from, String code, String error) {
        super.onFailure(from, code, error);
        // Any failed request, whatever its tag, shows the error text as a toast.
        ToastUtil.showToast(error);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful password setup resumes the payment; the new password comes back in the
        // passWord extra and goes into the wallet application.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_PAY_PWD) {
                String pwd = data.getStringExtra("passWord");
                advertisePresenter.applyAdvertise("applyAdvertise", adLocation, picUrl, selectedTime, endTime,
                        (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays))).toString(), content, payType + "",
                        (new BigDecimal(price).setScale(2).multiply(new BigDecimal(selectedDays))).toString(), goodsRecordId + "", pwd,
                        linkBusscircleId);
            }
        }
    }

    /**
     * Adds whole days to a yyyy-MM-dd start and returns the result in the same format; 3 days adds
     * 3 times 86400 = 259200 seconds. An unparseable start makes parseDate return null, the
     * exception that follows is caught, and an empty string is returned.
     */
    public static String getEndTime(String start, int day){
        String patten = "yyyy-MM-dd";//规定日期显示格式
        SimpleDateFormat df = new SimpleDateFormat(patten);
        String endDay = "";
        try {
            Date date = parseDate(start);
            long endDate = date.getTime();
            long everyDay = 60 * 60 * 24;//一天的秒数
            endDate = endDate / 1000;
            endDate = ((endDate + everyDay * day));
            endDate = endDate * 1000;
            endDay = df.format(endDate);
        } catch (Exception e) {

        }
        return endDay;
    }

    /**
     * Parsing with a ParsePosition does not throw, so invalid input yields null instead of an
     * exception.
     */
    public static Date parseDate(String dateStr) {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        return df.parse(dateStr, new ParsePosition(0));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        gorden.rxbus2.RxBus.get().unregister(this);
    }

    /**
     * Receives the code 8000 event on the main thread after a submission that needs no Alipay
     * payment, then returns RESULT_OK to the caller and closes the screen.
     */
    @Subscribe(code = 8000, threadMode = ThreadMode.MAIN)
    public void onApplySubmitted() {
        ToastUtil.showToast("广告申请已提交，是否通过以系统通知为准");
        setResult(RESULT_OK);
        finish();
    }
}
