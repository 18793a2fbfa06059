/*
 * Edits the current user's address, which is stored as five entries in the NIM user info extension
 * map. initListener fills the five edit fields from the cached user info of UserSession's account.
 * When both region and detail are empty, it starts an AMap location request whose first good fix
 * fills whichever of those two fields are still blank. The location icon opens a location picker,
 * and its result in onActivityResult overwrites region and detail. The title bar's right text
 * saves: it merges the trimmed field values into the extension map and sends them with
 * updateUserInfo.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.userinfo.ExtensionKeys;
import com.brasarix.wangshang.util.NavigationHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;
import com.netease.nimlib.sdk.uinfo.UserService;
import com.netease.nimlib.sdk.uinfo.constant.UserInfoFieldEnum;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class AddAddressActivity extends BaseActivity {

    /**
     * The same constant is passed to openLocationSelect and matched in onActivityResult, so the
     * two must stay equal.
     */
    private static final int REQUEST_CODE_MAP = 5;// 选择地址标识

    private EditText nameEdit, phoneEdit, regionEdit, detailEdit, zipEdit;
    private ImageView locationIcon;
    private Titlebar titleBar;
    private String accountId;
    private NimUserInfo userInfo;
    /**
     * latitude and longitude stay 0.0 until a location fix arrives, and that is what the picker
     * receives before then.
     */
    private double latitude;
    private double longitude;
    /**
     * locationClient is created only by startLocation, so it stays null when the screen opens with
     * an address already filled, and onDestroy checks for that.
     */
    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = new LocationListener();
    public AMapLocationClientOption clientOption = null;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_address;
    }

    @Override
    public void initView(Bundle savedInstanceState) {

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        nameEdit = (EditText) findViewById(R.id.info_name);
        phoneEdit = (EditText) findViewById(R.id.phone_et);
        regionEdit = (EditText) findViewById(R.id.region_et);
        detailEdit = (EditText) findViewById(R.id.detail_et);
        zipEdit = (EditText) findViewById(R.id.zip_code_et);
        locationIcon = (ImageView) findViewById(R.id.location_iv);

    }

    @Override
    public void initListener() {
        titleBar.setActivity(this);
        titleBar.setTitle("更改我的地址");
        titleBar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
        titleBar.getTvRight().setVisibility(View.VISIBLE);

        accountId = UserSession.getAccount();
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(accountId);
        // These start as null, so a missing user info, extension map or key leaves its field
        // empty, because setText(null) shows empty text.
        String name = null, phone = null, region = null, detail = null, zipCode = null;

        if (userInfo != null) {
            Map<String, Object> ext = userInfo.getExtensionMap();
            if (ext != null) {
                Object value = ext.get(ExtensionKeys.ADDRESS_CONSIGNEE_KEY);
                // Each stored value is cast to String, so every address key must hold a String or
                // null.
                name = (value != null ? (String) value : null);
                value = ext.get(ExtensionKeys.ADDRESS_PHONE_KEY);
                phone = (value != null ? (String) value : null);
                value = ext.get(ExtensionKeys.ADDRESS_REGION_KEY);
                region = (value != null ? (String) value : null);
                value = ext.get(ExtensionKeys.ADDRESS_DETAIL_KEY);
                detail = (value != null ? (String) value : null);
                value = ext.get(ExtensionKeys.ADDRESS_ZIP_CODE_KEY);
                zipCode = (value != null ? (String) value : null);
            }
        }

        nameEdit.setText(name);
        phoneEdit.setText(phone);
        regionEdit.setText(region);
        detailEdit.setText(detail);
        zipEdit.setText(zipCode);

        // Locating starts only when both fields are empty; if either one has text, no fix is
        // requested and the coordinates stay at 0.0.
        if (TextUtils.isEmpty(region) && TextUtils.isEmpty(detail)) {
            startLocation();
        }

    }

    @Override
    public void initData() {

        // The title bar's right text, made visible in initListener, works as the save button and
        // is throttled to one click per second.
        RxView.clicks(titleBar.getTvRight()).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                saveAddress();
            }
        });

        RxView.clicks(locationIcon).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // The coordinates go to the picker as text, so 116.397 becomes "116.397", and
                // before any fix both are "0.0".
                NavigationHelper.openLocationSelect(AddAddressActivity.this, "选择位置", String.valueOf(longitude), String.valueOf(latitude), REQUEST_CODE_MAP);
            }
        });

    }

    private void saveAddress() {

        String name = nameEdit.getText().toString().trim();
        String phone = phoneEdit.getText().toString().trim();
        String region = regionEdit.getText().toString().trim();
        String detail = detailEdit.getText().toString().trim();
        String zipcode = zipEdit.getText().toString().trim();

        // Capacity 1 because only the EXTEND field is updated.
        Map<UserInfoFieldEnum, Object> fields = new HashMap<>(1);
        // User info is fetched again at save time, so the save merges into the extension map
        // cached now rather than the one read when the screen opened.
        userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(accountId);

        Map<String, Object> ext = null;
        // Entries under other keys stay in the map and are sent back unchanged; only the five
        // address keys are overwritten, and empty strings are stored for blank fields.
        if (userInfo != null && userInfo.getExtensionMap() != null) {
            ext = userInfo.getExtensionMap();
        }
        if (ext == null) {
            ext = new HashMap<String, Object>();
        }

        ext.put(ExtensionKeys.ADDRESS_CONSIGNEE_KEY, name);
        ext.put(ExtensionKeys.ADDRESS_PHONE_KEY, phone);
        ext.put(ExtensionKeys.ADDRESS_REGION_KEY, region);
        ext.put(ExtensionKeys.ADDRESS_DETAIL_KEY, detail);
        ext.put(ExtensionKeys.ADDRESS_ZIP_CODE_KEY, zipcode);

        fields.put(UserInfoFieldEnum.EXTEND, ext);
        // The screen closes only when the update succeeds; otherwise the edits stay on screen.
        NIMClient.getService(UserService.class).updateUserInfo(fields).setCallback(new RequestCallbackWrapper<Void>() {
            @Override
            public void onResult(int code, Void result, Throwable exception) {
                if (code == ResponseCode.RES_SUCCESS) {
                    finish();
                } else {
                    Toast.makeText(AddAddressActivity.this, "保存失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The client stops itself after the first fix; one still running is released here.
        if (null != locationClient) {
            locationClient.onDestroy();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {

            case REQUEST_CODE_MAP:
                // A cancelled picker or missing data leaves the fields alone; otherwise both
                // region and detail are replaced, even if the user had typed into them.
                if (resultCode == RESULT_OK && data != null) {
                    String region = data.getStringExtra("extra_address_region");
                    String detail = data.getStringExtra("extra_address_detail");
                    regionEdit.setText(region);
                    detailEdit.setText(detail);
                }
                break;

        }
    }

    /**
     * 开始定位
     */
    private void startLocation() {

        // Called only from initListener, so at most one client is created per screen instance.
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //初始化定位参数
        clientOption = new AMapLocationClientOption();
        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否只定位一次
        clientOption.setOnceLocation(false);
        clientOption.setOnceLocationLatest(true);
        //设置是否返回地址信息
        clientOption.setNeedAddress(true);
        //设置是否允许模拟位置
        clientOption.setMockEnable(false);
        //关闭缓存机制
        clientOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(clientOption);
        //启动定位
        locationClient.startLocation();

    }

    // 定位结果回调监听
    private class LocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {

            // An error code of 0 marks a successful fix. Failed callbacks are ignored and the
            // client keeps running, because setOnceLocation(false) keeps requesting fixes.
            if (null != location && location.getErrorCode() == 0) {
                Log.e("位置：", location.getAddress());
                // region joins province, city and district with no separator, and detail is the
                // full address with that prefix removed. For province "P", city "C", district "D"
                // and address "PCDRoad5", region is "PCD" and detail is "Road5". If the joined
                // text does not occur in the address, detail is the whole address.
                String region = location.getProvince() + location.getCity() + location.getDistrict();
                String address = location.getAddress();
                String detail = address.replace(region,"");
                latitude = location.getLatitude();
                longitude = location.getLongitude();
                // Only empty fields are filled, so text the user typed before the fix arrived is
                // kept.
                if (regionEdit.getText().toString().length() == 0){
                    regionEdit.setText(region);
                }
                if (detailEdit.getText().toString().length() == 0){
                    detailEdit.setText(detail);
                }
                // Stopping after the first good fix stops later fixes from changing the
                // coordinates handed to the picker.
                locationClient.stopLocation();
            }

        }
    }
}
