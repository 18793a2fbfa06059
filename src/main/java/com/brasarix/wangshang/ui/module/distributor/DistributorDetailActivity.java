/*
 * Binds the views of a distributor's detail screen and attaches click streams to two of them.
 * Tapping the business row opens DistributorBusinessActivity; both streams pass clicks through
 * throttleFirst so a burst of taps counts once.
 */
package com.brasarix.wangshang.ui.module.distributor;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.NavigationHelper;

import io.reactivex.functions.Consumer;

import java.util.concurrent.TimeUnit;

public class DistributorDetailActivity extends BaseActivity {

    private Titlebar titlebar;
    private ImageView headImage;
    private TextView nameText;
    private TextView descText;
    private TextView remarkText;
    private TextView areaText;
    private LinearLayout businessLayout;
    private LinearLayout picsLayout;
    private Button addButton;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distributor_detail;
    }

    /**
     * Views are looked up by id from activity_distributor_detail; only the title is set here, and
     * no text or image content is filled in by this class.
     */
    @Override
    public void initView(Bundle savedInstanceState) {

        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("分销商详情");
        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        descText = (TextView) findViewById(R.id.desc_tv);
        remarkText = (TextView) findViewById(R.id.remark_tv);
        areaText = (TextView) findViewById(R.id.area_tv);
        businessLayout = (LinearLayout) findViewById(R.id.business_ll);
        picsLayout = (LinearLayout) findViewById(R.id.pics_ll);
        headImage = (ImageView) findViewById(R.id.head_iv);
        addButton = (Button) findViewById(R.id.add_btn);
    }

    @Override
    public void initListener() {

    }

    @Override
    public void initData() {
        // throttleFirst lets the first click through and drops the rest for 2 seconds: taps at 0
        // s, 0.5 s and 2.1 s open the screen at 0 s and 2.1 s only, so a double tap does not stack
        // two copies.
        RxView.clicks(businessLayout)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        NavigationHelper.openActivity(DistributorDetailActivity.this,
                                DistributorBusinessActivity.class);
                    }
                });

        // The add button gets the same 2-second throttle as the business row.
        RxView.clicks(addButton)
                .throttleFirst(2, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                    }
                });
    }

}
