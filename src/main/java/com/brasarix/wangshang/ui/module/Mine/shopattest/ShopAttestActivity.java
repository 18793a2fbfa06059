/*
 * Runs a shop certification form. It collects a name, phone, address, licence number, one photo
 * and a number of years, then hands an AttestApplyInfo to PayAttestActivity. A goods lookup by
 * code "AUTH" sets the yearly fee, goods id and fee label, and a continuous location client fills
 * the address field. A picked photo shows at once and is uploaded after a 500 ms delay; only the
 * returned url (imgUrl) lets the form submit. initListener creates handler and applyInfo, which
 * the click handlers, activity results and location callbacks all use, so it must run before any
 * of them fire.
 */
package com.brasarix.wangshang.ui.module.Mine.shopattest;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.bean.AttestApplyInfo;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.TGoods;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.request.WalletPresenter;
import com.brasarix.wangshang.ui.dialog.YearCountDialog;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PhotoPicker;
import com.brasarix.wangshang.util.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

public class ShopAttestActivity extends BaseActivity {

    /**
     * Request codes that onActivityResult matches against; any other code skips the switch cases.
     */
    private static final int REQUEST_CAMERA = 0x01;
    private static final int REQUEST_ALBUM = 0x03;
    private static final int REQUEST_PAY = 0x04;
    private static final int REQUEST_LOCATION = 0x05;

    private Titlebar titleBar;
    /**
     * Trimmed text from the last confirm tap, refreshed before every validation pass.
     */
    public String shopName;

    public String shopPhone;

    public String shopAddress;

    public String licenseNo;

    private EditText nameEt;
    private EditText phoneEt;
    private EditText locationEt;
    private EditText licenseEt;
    private ImageView photoIv;
    private LinearLayout timeLayout;
    private TextView timeTv;
    private TextView feeTv;
    private TextView priceTv;
    private Button confirmBtn;
    private PhotoPicker photoPicker;
    private UploadPresenter uploadPresenter; // 图片上传对象
    /**
     * Last picked photo, kept so the delayed upload and any later re-upload send the same file.
     */
    private UploadPhotoBean uploadPhotoBean; // 图片再次上传时候使用
    /**
     * Server url of the uploaded photo. It is null until an upload succeeds and is cleared on
     * every new pick, so the confirm check blocks submission while an upload is pending.
     */
    private String imgUrl; // 图片url
    private Handler handler;
    private String locationAddress;
    private YearCountDialog yearCountDialog;
    private int yearCount = 1;
    private BigDecimal totalFee;
    private AttestApplyInfo applyInfo;
    private ImageView locationIv;
    private WalletPresenter walletPresenter;
    /**
     * Stays 0 until the goods response arrives.
     */
    private long goodsId = 0;
    /**
     * Default yearly fee as a decimal string; the goods response replaces it with the goods price.
     */
    private String yearFee = "600";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shop_attest;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.titleBar);
        titleBar.setTitle("商家认证");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        nameEt = (EditText) findViewById(R.id.name_et);
        phoneEt = (EditText) findViewById(R.id.phone_et);
        locationEt = (EditText) findViewById(R.id.location_et);
        licenseEt = (EditText) findViewById(R.id.zhizhao_et);
        photoIv = (ImageView) findViewById(R.id.photo_iv);
        timeLayout = (LinearLayout) findViewById(R.id.time_ll);
        timeTv = (TextView) findViewById(R.id.time_tv);
        feeTv = (TextView) findViewById(R.id.fee_tv);
        priceTv = (TextView) findViewById(R.id.price_tv);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        locationIv = (ImageView) findViewById(R.id.location_iv);
    }

    @Override
    public void initListener() {
        walletPresenter = new WalletPresenter(this);
        // Its result arrives in onSuccess under the tag "getGoodsByCode" and sets goodsId, yearFee
        // and the fee label.
        walletPresenter.fetchGoodsByCode("getGoodsByCode", "AUTH");
        handler = new Handler();
        applyInfo = new AttestApplyInfo();

        yearCountDialog = new YearCountDialog(ShopAttestActivity.this, new OnObjectClickListener() {
            @Override
            public void onClick(int position, Object object) {
                // The dialog hands back a boxed int, which is unboxed here.
                ShopAttestActivity.this.yearCount = (int) object;
                // The multiply keeps the scale of 2. For example, yearFee "600" with yearCount 2
                // gives 600.00 × 2 = 1200.00, shown as "认证费合计：1200.00元".
                totalFee = new BigDecimal(yearFee).setScale(2).multiply(new BigDecimal(yearCount));
                // Only counts 1 to 3 have a label; any other count updates the fee but leaves
                // timeTv unchanged.
                if (ShopAttestActivity.this.yearCount == 1) {
                    timeTv.setText("一年");
                } else if (yearCount == 2) {
                    timeTv.setText("两年");
                } else if (yearCount == 3) {
                    timeTv.setText("三年");
                }
                feeTv.setText("认证费合计：" + totalFee + "元");
            }
        });

        initLocation();
    }


    @Override
    public void initData() {
        // throttleFirst drops repeat taps within one second, so a double tap opens one picker
        // dialog and one pay screen.
        RxView.clicks(photoIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                if (photoPicker == null) {
                    // The picker is created lazily on the first tap and reused, so later results
                    // read the same instance.
                    photoPicker = new PhotoPicker(ShopAttestActivity.this, rxPermissions);
                    photoPicker.setMaxNum(1);
                }
                photoPicker.showPickerDialog(0);
            }
        });

        RxView.clicks(timeLayout).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                yearCountDialog.show();
            }
        });

        RxView.clicks(confirmBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // Whitespace-only input trims to "", so isNotEmpty rejects it.
                shopName = getTrimmedText(nameEt);
                shopPhone = getTrimmedText(phoneEt);
                shopAddress = getTrimmedText(locationEt);
                licenseNo = getTrimmedText(licenseEt);

                // Checks run in order and the first failure shows its toast and stops. The phone
                // must equal the logged-in account only when a user is logged in.
                if (!isNotEmpty(shopName)) {
                    ToastUtil.showToast("名称不能为空");
                } else if (!isNotEmpty(shopPhone)) {
                    ToastUtil.showToast("联系号码不能为空");
                } else if (UserSession.isLoggedIn() && !UserSession.getAccount().equals(shopPhone)) {
                    ToastUtil.showToast("联系号码必须与当前的登录手机号码一直");
                } else if (!isNotEmpty(shopAddress)) {
                    ToastUtil.showToast("地址不能为空");
                } else if (!isNotEmpty(licenseNo)) {
                    ToastUtil.showToast("执照编号不能为空");
                } else if (!isNotEmpty(imgUrl)) {
                    ToastUtil.showToast("尚未获取到图片信息，请重新选择图片");
                } else {
                    applyInfo.name = shopName;
                    applyInfo.phone = shopPhone;
                    applyInfo.address = shopAddress;
                    applyInfo.bianhao = licenseNo;
                    applyInfo.yearFee = yearFee;
                    applyInfo.yearCount = yearCount;
                    // totalFee is set by the year dialog or the goods response; until then it is
                    // computed from the current yearFee and yearCount.
                    if (totalFee == null) {
                        totalFee = new BigDecimal(yearFee).setScale(2).multiply(new BigDecimal(yearCount));
                    }
                    applyInfo.fee = totalFee.toString();
                    applyInfo.imgUrl = imgUrl;
                    applyInfo.goodsId = goodsId+"";

                    Intent it = new Intent();
                    it.setClass(ShopAttestActivity.this, PayAttestActivity.class);
                    it.putExtra("mApplyInfo", applyInfo);
                    startActivityForResult(it, REQUEST_PAY);
                }
            }
        });

        RxView.clicks(locationIv).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object v) throws Exception {
                // Coordinates go as strings, longitude first. They hold the last fix or picked
                // location stored in applyInfo.
                NavigationHelper.openLocationSelect(ShopAttestActivity.this, "选择位置", applyInfo.longitude + "", applyInfo.latitude + "", REQUEST_LOCATION);
            }
        });
    }

    private String getTrimmedText(EditText editText) {
        return editText.getText().toString().trim();
    }

    private boolean isNotEmpty(String str) {
        return str != null && !"".equals(str);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CAMERA: // 相机
                    imgUrl = null;
                    uploadPhotoBean = new UploadPhotoBean();
                    uploadPhotoBean.imgFile = photoPicker.getPhotoFile();
                    // Unique upload id: the UUID's 32 hex characters followed by a random long in
                    // decimal, which may carry a minus sign.
                    uploadPhotoBean.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                    Glide.with(this).load(uploadPhotoBean.imgFile).into(photoIv);
                    break;
                case REQUEST_ALBUM: // 相册
                    // Only the first path becomes the photo to upload, which matches the picker's
                    // limit of one.
                    ArrayList<String> paths = data.getStringArrayListExtra("paths");
                    if (paths != null && paths.size() > 0) {
                        ArrayList<UploadPhotoBean> addData = new ArrayList<>();
                        for (String path : paths) {
                            File file = new File(path);
                            UploadPhotoBean photoBean = new UploadPhotoBean();
                            photoBean.imgFile = file;
                            photoBean.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                            addData.add(photoBean);
                        }
                        uploadPhotoBean = new UploadPhotoBean();
                        uploadPhotoBean = addData.get(0);
                        imgUrl = null;
                        Glide.with(this).load(uploadPhotoBean.imgFile).into(photoIv);
                    }
                    break;
                case REQUEST_LOCATION:
                    if (data != null) {
                        String address = data.getStringExtra("extra_address");
                        double latitude = data.getDoubleExtra("extra_latitude", 0d);
                        double longitude = data.getDoubleExtra("extra_longitude", 0d);
                        // The pick is accepted when the address is non-empty and at least one
                        // coordinate is non-zero. The extras default to 0 when missing.
                        if (!TextUtils.isEmpty(address) && ((latitude != 0d) || (longitude != 0d))) {
                            locationAddress = address;
                            locationEt.setText(locationAddress);
                            applyInfo.latitude = latitude;
                            applyInfo.longitude = longitude;
                            break;
                        }
                    }
                    // A rejected or empty location result returns here, so no upload is scheduled.
                    return;
            }
            // Every accepted result, including an accepted location and any unmatched code such as
            // REQUEST_PAY, re-arms one upload of the current photo. Removing the pending runnable
            // first keeps overlapping results from queuing several uploads.
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 500);
        }

        // A successful payment closes the form.
        if (requestCode == REQUEST_PAY && resultCode == RESULT_OK) {
            finish();
        }
    }

    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            uploadSelectedPhoto();
        }
    };

    private void uploadSelectedPhoto() {
        if (uploadPresenter == null) {
            uploadPresenter = new UploadPresenter(this);
        }
        // Nothing has been picked yet when this is null, so nothing is uploaded.
        if (uploadPhotoBean != null) {
            photoPicker.uploadPhoto(uploadPhotoBean, uploadPresenter);
        }
    }

    @Override
    public void onSuccess(String requestTag, Object object) {
        super.onSuccess(requestTag, object);

        // Upload replies are matched by tag prefix. A reply that is not a HeadImgUploadBean clears
        // imgUrl, which keeps the confirm button blocked.
        if (requestTag.startsWith("uploadPresenter_")) {
            LogUtils.log("图片上传成功返回");
            if (object != null && object instanceof HeadImgUploadBean) {
                imgUrl = ((HeadImgUploadBean) object).url;
            } else {
                imgUrl = null;
            }
        } else if ("getGoodsByCode".equals(requestTag)) {
            // The price becomes the new yearFee and the total is recomputed for the year count
            // already chosen. A price of "600" with one year shows 600.00.
            TGoods tGoods = (TGoods)object;
            goodsId = tGoods.goodsId;
            yearFee = tGoods.price;
            priceTv.setText(tGoods.goodsName);

            totalFee = new BigDecimal(yearFee).setScale(2).multiply(new BigDecimal(yearCount));
            feeTv.setText("认证费合计：" + totalFee + "元");
        }
    }

    @Override
    public void onFailure(String requestTag, String errorCode, String errorMessage) {
        super.onFailure(requestTag, errorCode, errorMessage);

        // Any failed request other than an upload, including the goods lookup, schedules another
        // photo upload while the screen is not finishing; a failed upload waits for a new pick.
        if (!isFinishing() && !requestTag.startsWith("uploadPresenter_")) {
            handler.removeCallbacks(refreshRunnable);
            handler.postDelayed(refreshRunnable, 500);
        }
    }

    public AMapLocationClient locationClient = null;
    public AMapLocationClientOption locationOption = null;

    /**
     * Receives every fix from the continuous client started in initLocation.
     */
    public AMapLocationListener locationListener = new AddressLocationListener();

    private class AddressLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation location) {
            if (null != location) {
                if (location.getErrorCode() == 0) {
                    Log.e("位置：", location.getAddress());
                    // A successful fix fills the address field and the coordinates only while
                    // the field is empty, so typed or picked text is kept.
                    if (!TextUtils.isEmpty(locationEt.getText())) {
                        return;
                    }
                    // City and address are joined with no separator.
                    locationAddress = location.getCity() + location.getAddress();

                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();
                    applyInfo.latitude = latitude;
                    applyInfo.longitude = longitude;

                    locationEt.setText(locationAddress);

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + location.getErrorCode() + ", errInfo:"
                            + location.getErrorInfo());
                }
            }
        }
    }

    //初始化定位
    private void initLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位监听
        locationClient.setLocationListener(locationListener);
        // High-accuracy mode with setOnceLocation(false) keeps fixes coming until onPause. Mock
        // locations and cached fixes are disabled, and address text is requested so getAddress can
        // fill the field.
        locationOption = new AMapLocationClientOption();
        // 使用连续
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(true);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否允许模拟位置
        locationOption.setMockEnable(false);
        //不使用定位缓存
        locationOption.setLocationCacheEnable(false);
        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (null != locationClient) {
            // Updates stop on pause and start again in onResume; the client is released in onDestroy.
            locationClient.stopLocation();
        }
    }

    /**
     * Updates restart on every resume, but the listener skips fixes once the address field has
     * text.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (null != locationClient) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != locationClient) {
            // Releases the client built on the application context; the field is not cleared
            // afterwards.
            locationClient.onDestroy();
        }
    }
}
