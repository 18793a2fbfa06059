/*
 * Builds the "mine" tab: initView binds the header, shop, settings and QR-code views and then
 * calls initData, which attaches a throttled click stream to four of them. A click on the header
 * opens MineInfoActivity, the settings row opens SystemSettingActivity, and the QR-code image
 * opens MineCodeActivity. The shop row's stream is subscribed with an empty handler. initListener
 * is empty, so every piece of interaction is set up inside initData.
 */
package com.brasarix.wangshang.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseFragment;
import com.brasarix.wangshang.ui.module.Mine.MineCodeActivity;
import com.brasarix.wangshang.ui.module.Mine.MineInfoActivity;
import com.brasarix.wangshang.ui.module.Mine.SystemSettingActivity;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class MineFragment extends BaseFragment {

    private ImageView headImage,qrCodeImage;
    private TextView nameText;
    private TextView shopNumText;
    private View headLayout;
    private TextView shopLayout,settingLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        headImage = view.findViewById(R.id.mine_head_img);
        nameText = view.findViewById(R.id.mine_name);
        shopNumText = view.findViewById(R.id.mine_shop_num);
        qrCodeImage = view.findViewById(R.id.mine_zxing);
        headLayout = view.findViewById(R.id.mine_head_ly);
        shopLayout = view.findViewById(R.id.mine_shop_ly);
        settingLayout = view.findViewById(R.id.mine_setting_ly);
        // initData runs only after every findViewById above, because RxView.clicks needs non-null
        // views to attach to.
        initData();

    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // throttleFirst lets the first click in each one-second window through and drops the rest,
        // so a quick double tap opens one screen; taps at 0 ms and 400 ms give one launch, and a
        // tap at 1200 ms gives a second.
        RxView.clicks(headLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The activity field is not declared in this class, so it comes from BaseFragment;
                // it is the context that starts the new screen.
                Intent intent = new Intent(activity, MineInfoActivity.class);
                startActivity(intent);
            }
        });
        RxView.clicks(shopLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {

            }
        });
        RxView.clicks(settingLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent intent = new Intent(activity, SystemSettingActivity.class);
                startActivity(intent);
            }
        });
        RxView.clicks(qrCodeImage).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                Intent intent = new Intent(activity,MineCodeActivity.class);
                startActivity(intent);
            }
        });
    }
}
