/*
 * Hosts two tabs, a business circle fragment and a friend circle fragment, in one container, along
 * with back, search and publish buttons. The tabs are switched with hide and show, so each
 * fragment stays alive while it is hidden. Fragments are tagged with their class's simple name, so
 * initListener finds the ones restored after recreation instead of making duplicates. Publishing
 * needs a location. When the session user's latitude and longitude are both 0, a LocationDialog
 * sends the chosen coordinates under the "editAccount" tag, and onSuccess copies the returned
 * coordinates into the session before opening the publish screen.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.UserBean;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.dialog.LocationDialog;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchGoodsActivity;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.brasarix.wangshang.ui.module.user.EditUserInfoPresenter;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BusinessCircleActivity extends BaseActivity {

    private ImageView backIv;
    private ImageView searchIv;
    private ImageView publishIv;
    private RadioGroup tabRadioGroup;
    private RadioButton businessCircleRb;
    private RadioButton friendCircleRb;
    //业务圈
    private BusinessCircleFragment businessCircleFragment;
    //朋友圈
    private FriendCircleFragment friendCircleFragment;
    private FrameLayout frameLayout;
    private EditUserInfoPresenter userPresenter;
    private LocationDialog locationPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_circle;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        backIv = findViewById(R.id.iv_return);
        searchIv = findViewById(R.id.search_iv);
        publishIv = findViewById(R.id.publish_iv);
        businessCircleRb = findViewById(R.id.rbtn_business_circle);
        friendCircleRb = findViewById(R.id.rbtn_friend_circle);
        tabRadioGroup = findViewById(R.id.radiogroup);
        frameLayout = findViewById(R.id.framelayout);

    }

    @Override
    public void initListener() {
        // Both fragments are created or restored here so the tab listener can refer to them. Only
        // the business circle is added at start; the friend circle is added on its first selection.
        businessCircleFragment = (BusinessCircleFragment) getSupportFragmentManager().findFragmentByTag(BusinessCircleFragment.class.getSimpleName());
        friendCircleFragment = (FriendCircleFragment) getSupportFragmentManager().findFragmentByTag(FriendCircleFragment.class.getSimpleName());
        // The friend circle fragment is only created here. It is added to the container on its
        // first tab selection.
        if (friendCircleFragment == null) {
            friendCircleFragment = FriendCircleFragment.newInstance();
        }
        // The business circle fragment is added only when none was restored, because a restored
        // one is already in the container.
        if (businessCircleFragment == null) {
            businessCircleFragment = BusinessCircleFragment.newInstance();
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(R.id.framelayout, businessCircleFragment, businessCircleFragment.getClass().getSimpleName());
            fragmentTransaction.commit();
        }
        userPresenter = new EditUserInfoPresenter(this);
    }

    @Override
    public void initData() {
        tabRadioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
                // A fresh transaction is built for each tab change. It hides the other fragment if
                // it is visible, then either adds or shows the chosen one.
                if (checkedId == businessCircleRb.getId()) {
                    // 如果朋友圈Fragment可见，则隐藏
                    if (friendCircleFragment.isVisible()) {
                        transaction.hide(friendCircleFragment);
                    }
                    if (!businessCircleFragment.isAdded()) {    // 先判断是否被add过
                        transaction.add(R.id.framelayout, businessCircleFragment,businessCircleFragment.getClass().getSimpleName());
                    } else {
                        transaction.show(businessCircleFragment); // 显示业务圈fragment
                    }

                } else {
                    // 如果业务圈Fragment可见，则隐藏
                    if (businessCircleFragment.isVisible()) {
                        transaction.hide(businessCircleFragment);
                    }
                    if (!friendCircleFragment.isAdded()) {    // 先判断是否被add过
                        transaction.add(R.id.framelayout, friendCircleFragment,friendCircleFragment.getClass().getSimpleName());
                    } else {
                        transaction.show(friendCircleFragment); // 显示朋友圈fragment
                    }
                }

                // Only one commit is made per tab change, so the hide and the show or add take
                // effect together.
                transaction.commit();
            }
        });

        // throttleFirst acts on the first tap in each one-second window and drops the rest. A
        // quick double tap therefore finishes or opens a screen only once.
        RxView.clicks(backIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                finish();
            }
        });
        RxView.clicks(searchIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                startActivity(new Intent(activity, SearchGoodsActivity.class));
            }
        });

        RxView.clicks(publishIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                //如果经纬都为0的话，则首先提示上传经纬度
                if(UserSession.getUser().latitude == 0 && UserSession.getUser().longitude == 0){
                    // A new dialog is built on each tap while the coordinates are still 0 and 0.
                    // The chosen point goes to updateAccount, and the publish screen waits for the
                    // server's reply.
                    locationPresenter = new LocationDialog(activity, new LocationDialog.LocationClickListener() {
                        @Override
                        public void onClick(double latitude, double longitude) {
                            Map<String, Object> params = new HashMap<>();
                            params.put("latitude", latitude);
                            params.put("longitude", longitude);
                            userPresenter.updateAccount("editAccount", params);
                        }
                    });
                    locationPresenter.showDialog();
                }else {
                    startActivity(new Intent(activity, PublishActivity.class));
                }

            }
        });
    }

    @Override
    public void onSuccess(String tag, Object data) {
        super.onSuccess(tag, data);
        if("editAccount".equalsIgnoreCase(tag)){
            // Copying the returned coordinates into the session makes later publish taps skip the
            // location dialog.
            UserBean user = (UserBean) data;
            UserSession.getUser().latitude = user.latitude;
            UserSession.getUser().longitude = user.longitude;
            // The publish screen opens only after the server has accepted the new location.
            startActivity(new Intent(activity, PublishActivity.class));
        }
    }

}
