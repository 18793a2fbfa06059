/*
 * Collects an ad application and hands it to the payment screen. The user types the slogan and
 * picks one photo through PhotoPicker, which is uploaded at once through UploadPresenter and
 * stored as picUrl on success. The slot and start day come back from AdvertiseSettingActivity, and
 * a business circle may be linked. Confirm checks slogan, slot, day and picUrl, then starts
 * PayAdvertiseActivity with every field, and an OK result from payment closes this screen.
 */
package com.brasarix.wangshang.ui.module.advertise;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.ChildADLocationInfo;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.ui.dialog.TimePickerDialog2;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PhotoPicker;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * description ：申请广告
 */
public class ApplyAdvertiseActivity extends BaseActivity implements View.OnClickListener {

    private Titlebar titleBar;
    private EditText contentEt;
    private ImageView goodsIv;
    private TextView typeTv;
    private TextView timeTv;
    private Button confirmBtn;
    private TextView relationTv;//关联商圈

    //选择时间
    private TimePickerDialog2 timePicker;
    /**
     * Set only by the time picker; it is shown and sent to the settings screen as the requested
     * day, while confirm sends selectedTime.
     */
    private String pickedTime;//选择的开始时间
    private ChildADLocationInfo adLocation;//选择的广告位信息
    /**
     * Filled only from the settings screen's time extra, and it is the day that confirm checks and
     * sends.
     */
    private String selectedTime;//选择的哪天的广告,从广告位列表传来


    //图片选择
    private PhotoPicker imagePicker;


    /**
     * Request codes matched in onActivityResult: REQUEST_PHOTO reads the file from imagePicker,
     * REQUEST_ALBUM reads a paths list from the returned Intent.
     */
    private static final int REQUEST_PHOTO = 1;
    private static final int REQUEST_ALBUM = 3;
    private static final int REQUEST_SETTING = 4;
    private static final int REQUEST_PAY = 5;
    private static final int REQUEST_RELATION = 6;//关联商圈

    /**
     * Photo waiting for upload or last sent; picUrl is set only after its upload succeeds.
     */
    private UploadPhotoBean photoBean;
    private UploadPresenter uploadPresenter;

    /***申请传递的参数*/
    private String content;
    /**
     * URL from the last successful upload, reset to null whenever a new photo is chosen so confirm
     * waits for the new upload.
     */
    private String picUrl;
    private String goodsId;//商品id
    /**
     * Circle id returned from the business circle screen and sent to payment as linkBusscircleId.
     */
    private String linkCircleId;
    private AdvertisePresenter presenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_advertise;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("广告申请");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui),"", view -> finish());

        contentEt = (EditText) findViewById(R.id.content_et);
        goodsIv = (ImageView) findViewById(R.id.goods_iv);
        typeTv = (TextView) findViewById(R.id.type_tv);
        timeTv = (TextView) findViewById(R.id.time_tv);
        confirmBtn = (Button) findViewById(R.id.confirm_btn);
        relationTv = findViewById(R.id.relation_tv);
    }

    @Override
    public void initListener() {
        presenter = new AdvertisePresenter(this);

        timePicker = new TimePickerDialog2(this, new OnObjectClickListener() {
            @Override
            public void onClick(int position, Object object) {
                pickedTime = (String)object;
                timeTv.setText(pickedTime);
            }
        });
    }

    @Override
    public void initData() {
        goodsIv.setOnClickListener(this);
        typeTv.setOnClickListener(this);
        timeTv.setOnClickListener(this);
        confirmBtn.setOnClickListener(this);

        //跳转到我的商圈----------
        RxView.clicks(relationTv)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        String account = UserSession.getAccount();
                        // With no logged-in account, or no user info cached for it, the tap does
                        // nothing.
                        if (TextUtils.isEmpty(account)) return;
                        UserInfo userInfo = NimUIKit.getUserInfoProvider().getUserInfo(account);
                        if (userInfo != null) {
                            NavigationHelper.openBusinessCircleForResult(ApplyAdvertiseActivity.this,
                                    userInfo.getName(), userInfo.getAccount(), userInfo.getAvatar(), true, REQUEST_RELATION);
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.goods_iv:
                // The picker is created on first use, limited to one image, and kept for
                // onActivityResult and uploadGoodsImage.
                if (imagePicker == null){
                    imagePicker = new PhotoPicker(this, rxPermissions);
                    imagePicker.setMaxNum(1);
                }
                imagePicker.showPickerDialog(0);
                break;
            case R.id.type_tv:
                Intent intent1 = new Intent();
                // pickedTime may still be null here; the settings screen replaces a missing day
                // with an empty string.
                intent1.putExtra(AdvertiseSettingActivity.EXTRA_SELECT_TIME,pickedTime);
                intent1.setClass(this, AdvertiseSettingActivity.class);
                startActivityForResult(intent1,REQUEST_SETTING);
                break;
            case R.id.time_tv:
                Calendar today = Calendar.getInstance();
                // Moving Calendar.DATE back by one presets the picker to yesterday, crossing month
                // and year boundaries as needed.
                today.add(Calendar.DATE, -1);
                Date startDate = today.getTime();
                timePicker.setSelectedDate(startDate);
                timePicker.show();
                break;
            case R.id.confirm_btn:
                //校验信息，必要条件:内容不能为空，日期和位置信息不能为空，图片已上传-----带着数据跳转支付界面----
                content = contentEt.getText().toString().trim();
                if (content == null || "".equals(content)){
                    ToastUtil.showToast("请输入广告语");
                    break;
                }

                if (adLocation == null){
                    ToastUtil.showToast("请选择广告位");
                    break;
                }

                if (selectedTime == null || selectedTime.equals("")){
                    ToastUtil.showToast("请选择广告开始时间");
                    break;
                }

                if (TextUtils.isEmpty(picUrl)){
                    ToastUtil.showToast("请上传图片");
                    break;
                }
                Intent intent = new Intent();
                intent.setClass(this,PayAdvertiseActivity.class);
                intent.putExtra("adLocation",adLocation);
                intent.putExtra("time",selectedTime);
                LogUtils.log("传mSelectedTime===>>" + selectedTime);
                intent.putExtra("content", content);
                intent.putExtra("picUrl", picUrl);
                LogUtils.log("传picUrl===>>" + picUrl);
                intent.putExtra("goodsId",goodsId);
                intent.putExtra("linkBusscircleId",linkCircleId);
                startActivityForResult(intent,REQUEST_PAY);
                break;

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only OK results are handled; after the switch every OK result, including slot and circle
        // choices, calls uploadGoodsImage, which uploads photoBean again whenever one exists.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PHOTO:
                    photoBean = new UploadPhotoBean();
                    photoBean.imgFile = imagePicker.getPhotoFile();
                    picUrl = null;
                    // Id is the 32 hex digits of a random UUID with dashes removed, followed by a
                    // random long in decimal, which may carry a minus sign.
                    photoBean.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                    Glide.with(this).load(photoBean.imgFile).into(goodsIv);

                    break;
                case REQUEST_ALBUM:
                    // Every path is wrapped in a bean, but only the first becomes photoBean, in
                    // line with setMaxNum(1).
                    ArrayList<String> imgPathArray = data.getStringArrayListExtra("paths");
                    if (imgPathArray != null && imgPathArray.size() > 0) {
                        List<UploadPhotoBean> uploadList = new ArrayList<UploadPhotoBean>();
                        for (String path : imgPathArray) {
                            File file = new File(path);
                            UploadPhotoBean bean = new UploadPhotoBean();
                            bean.imgFile = file;
                            bean.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                            uploadList.add(bean);
                        }
                        photoBean = new UploadPhotoBean();
                        photoBean = uploadList.get(0);
                        picUrl = null;
                        Glide.with(this).load(photoBean.imgFile).into(goodsIv);

                    }
                    break;
                case REQUEST_RELATION:
                    if (data != null) {
                        linkCircleId = data.getStringExtra("extra_id");
                        String relationContent = data.getStringExtra("extra_content");
                        relationTv.setText(relationContent);
                    }
                    break;
            }
            uploadGoodsImage();//商品图片上传-----
        }

        // AdvertiseSettingActivity returns RESULT_OK only from its confirm branch, always with an
        // Intent holding adLocation and time, so data is read without a null check.
        if (requestCode == REQUEST_SETTING && resultCode == RESULT_OK){
            adLocation = data.getParcelableExtra("adLocation");
            //判空后再调用
            if (null != adLocation){
                // The day may be null if the settings screen had none chosen, and confirm then
                // blocks with a toast.
                selectedTime = data.getStringExtra("time");
                //设置广告名称，格式：“母栏目名+“栏目的”+子栏目名”
                String typeText = "《" + adLocation.parentTitle + "》" + "栏目的" + adLocation.title;
                typeTv.setText(typeText);
                timeTv.setText(selectedTime);

            }

        }else if(requestCode == REQUEST_PAY && resultCode == RESULT_OK){//支付界面返回结果
            finish();
        }

    }

    /**上传商品图片
     *
     */
    private void uploadGoodsImage() {
        // The presenter is created on the first upload and reused after that.
        if (uploadPresenter == null) {
            uploadPresenter = new UploadPresenter(this);
        }

        if(photoBean != null){
            // The upload runs through imagePicker, and its outcome comes back through onSuccess or
            // onFailure with an action prefixed uploadPresenter_.
            imagePicker.uploadPhoto(photoBean, uploadPresenter);
        }
    }

    @Override
    public void onSuccess(String action, Object response) {
        super.onSuccess(action, response);

        // Replies to other actions are ignored here.
        if (action.startsWith("uploadPresenter_")){
            if (response != null && response instanceof HeadImgUploadBean) {
                HeadImgUploadBean mPhotoUploadBean = (HeadImgUploadBean) response;
                if (mPhotoUploadBean.baseUrl == null) mPhotoUploadBean.baseUrl = "";
                picUrl = mPhotoUploadBean.url;
            } else {
                // A reply of any other type clears picUrl, so confirm stays blocked until an
                // upload succeeds.
                picUrl = null;

            }
        }
    }

    @Override
    public void onFailure(String action, String code, String msg) {
        super.onFailure(action, code, msg);
        // Any failed action other than an upload triggers a new upload attempt of the current
        // photoBean, but only while the activity is not finishing.
        if (!isFinishing() && !action.startsWith("uploadPresenter_")){
            uploadGoodsImage();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing the picker here keeps a dialog still on screen from leaking its window once
        // the activity is gone.
        if (timePicker != null) timePicker.dismiss();//销毁
    }
}
