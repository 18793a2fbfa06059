/*
 * Shows a payment-completed screen for the account id passed in the launching intent. initView
 * reads the "extra_id" and "extra_data" extras and closes the screen at once when the id is empty.
 * initListener looks that id up through the NIM UIKit user info provider to fill in the name and
 * amount, using the views that initView assigned. initData makes the complete button close the
 * screen.
 */
package com.brasarix.wangshang.ui.module.im;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.util.UserDisplayUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

/**
 * 支付完成界面
 */

public class PaymentCompletionActivity extends BaseActivity {
    private String orderId;
    private String extraData;
    private TextView nameText, moneyText, completeText;
    private NimUserInfo userInfo;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_payment_completion;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            orderId = intent.getStringExtra("extra_id");
            extraData = intent.getStringExtra("extra_data");
        }

        // TextUtils.isEmpty covers both a missing intent and a missing or empty extra, so the
        // screen finishes before any view is looked up.
        if (TextUtils.isEmpty(orderId)) {
            finish();
            return;
        }

        nameText = (TextView) findViewById(R.id.wait_name_tv);
        moneyText = (TextView) findViewById(R.id.money_tv);
        completeText = (TextView) findViewById(R.id.complete_tv);
    }

    @Override
    public void initListener() {
        // The order id is used directly as the NIM account id; when no cached user is found,
        // neither the name nor the amount text is set.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(orderId);
        if (userInfo != null) {
            // The name falls back from friend alias to the user's own name, then to "" so
            // String.format never prints "null".
            String showName = UserDisplayUtil.getFriendAlias(this, orderId);
            if (TextUtils.isEmpty(showName)) {
                showName = userInfo.getName();
            }
            if (showName == null) {
                showName = "";
            }
            String nameStr = String.format(getString(R.string.payment_complete_account), showName);
            // The formatted resource string is passed through Html.fromHtml, so any markup in it
            // is rendered rather than shown literally.
            nameText.setText(Html.fromHtml(nameStr));
            moneyText.setText(extraData);
        }
    }

    @Override
    public void initData() {

        RxView.clicks(completeText).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                finish();
            }
        });
    }
}
