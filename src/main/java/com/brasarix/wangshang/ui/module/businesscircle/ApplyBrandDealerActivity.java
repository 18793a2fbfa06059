/*
 * Collects a brand dealer application made of text fields, a date chosen in a dialog, and two
 * pictures that are each uploaded as soon as they are picked. The shared uploadKey field remembers
 * which picture was tapped. onActivityResult uses it to choose the preview view and to build the
 * upload tag, and onSuccess reads the end of that tag to store the returned URL in brandImageUrl
 * or credentialImageUrl. The submit button sends the form only when both URLs are set and the
 * checked fields are non-empty, and a successful "applyBrand" reply closes the screen.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.request.PaymentPresenter;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.PhotoPicker;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.ui.widget.Titlebar;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 品牌经销商申请
 */
public class ApplyBrandDealerActivity extends BaseActivity {

    /**
     * Compared with the requestCode in onActivityResult to tell a gallery pick from a camera shot.
     */
    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_PICK_IMAGE = 3;


    private Titlebar titleBar;
    //品牌名
    private EditText brandNameEdt;
    //品牌所有人
    private EditText brandOwnerEdt;
    //申请人
    private EditText applicantEdt;
    //申请人手机号码
    private EditText applicantPhoneEdt;
    //申请人聚旺商昵称
    private EditText applicantNickEdt;
    //申请日期
    private TextView applicantDateTv;
    //品牌图片
    private ImageView brandImageIv;
    //品牌证书图片
    private ImageView brandCertificateIv;
    //提交申请
    private Button applyBtn;
    //提交申请交互层
    private PaymentPresenter applyPresenter;
    private UploadPresenter uploadPresenter;
    private String selectedDate;
    /**
     * Server URLs of the uploaded pictures. Each is null until its upload succeeds, and the submit
     * button refuses to send while either is empty.
     */
    private String brandImageUrl, credentialImageUrl;
    private PhotoPicker imageChooser;
    /**
     * Holds either "imageUrl" or "credentialImageUrl", set by the tapped picture before the picker
     * opens. It routes the picked file to the matching preview and becomes the suffix of the
     * upload tag.
     */
    private String uploadKey;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_apply_brand_dealer;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        titleBar.setActivity(activity);
        titleBar.setTitle("品牌经销商申请");
        titleBar.setBackground(getResources().getColor(R.color.color_blue_3a9efb));

        brandNameEdt = findViewById(R.id.brand_edt);
        brandOwnerEdt = findViewById(R.id.brand_owner);
        applicantEdt = findViewById(R.id.applicant_edt);
        applicantPhoneEdt = findViewById(R.id.applicant_phone_edt);
        applicantNickEdt = findViewById(R.id.applicant_nick_edt);
        applicantDateTv = findViewById(R.id.applicant_date_tv);
        brandImageIv = findViewById(R.id.brand_iv);
        brandCertificateIv = findViewById(R.id.brand_certificate_iv);
        applyBtn = findViewById(R.id.applicant_btn);

    }

    @Override
    public void initListener() {
        applyPresenter = new PaymentPresenter(this);

        imageChooser = new PhotoPicker(activity, rxPermissions);
        // One picture per pick, which matches onActivityResult reading only the first returned
        // path.
        imageChooser.setMaxNum(1);
        uploadPresenter = new UploadPresenter(this);
    }

    @Override
    public void initData() {
        applicantDateTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyPlaceholder();
            }
        });
        brandImageIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadKey = "imageUrl";
                imageChooser.showPickerDialog(0);
            }
        });
        brandCertificateIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                uploadKey = "credentialImageUrl";
                imageChooser.showPickerDialog(0);
            }
        });
        applyBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and stop at the first empty value, so each tap shows at
                // most one message.
                Map<String, Object> params = new HashMap<>();
                String brandName = brandNameEdt.getText().toString();
                String brandOwner = brandOwnerEdt.getText().toString();
                String applicant = applicantEdt.getText().toString();
                String phone = applicantPhoneEdt.getText().toString();
                String nickName = applicantNickEdt.getText().toString();
                if (TextUtils.isEmpty(brandName)) {
                    ToastUtil.showToast("品牌名称不能为空");
                } else if(TextUtils.isEmpty(brandImageUrl)){
                    ToastUtil.showToast("品牌图片不能为空");
                } else if(TextUtils.isEmpty(credentialImageUrl)){
                    ToastUtil.showToast("品牌证书/授权书图片不能为空");
                } else if(TextUtils.isEmpty(brandOwner)){
                    ToastUtil.showToast("品牌所有人不能为空");
                }else if(TextUtils.isEmpty(phone)){
                    ToastUtil.showToast("手机号不能为空");
                }else if(TextUtils.isEmpty(nickName)){
                    ToastUtil.showToast("聚旺商昵称不能为空");
                }
                else {
                    params.put("brandName", brandName);
                    params.put("imageUrl", brandImageUrl);
                    params.put("ownerName", brandOwner);
                    params.put("credentialImageUrl", credentialImageUrl);
                    params.put("applyName", applicant);
                    params.put("phoneNum", phone);
                    params.put("comment", "");
                    params.put("nickName", nickName);
                    // The "applyBrand" tag is what onSuccess matches to show the success toast and
                    // close the screen.
                    applyPresenter.fetchHistory("applyBrand", params);
                }
            }
        });
    }

    /**
     * 日期选择监听器
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // monthOfYear counts from 0, hence the +1. In year Y, a monthOfYear of 0 with day 5
            // becomes "Y.1.5", with no zero padding.
            selectedDate = year + "." + (monthOfYear + 1) + "." + dayOfMonth;
            applicantDateTv.setText(selectedDate);
        }

    };

    /**
     * 选择日期
     */
    private void emptyPlaceholder() {
        // The dialog opens on today's date.
        Calendar now = Calendar.getInstance();
        int year = now.get(Calendar.YEAR);
        int month = now.get(Calendar.MONTH);
        int day = now.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog dpg = new DatePickerDialog(this, dateSetListener, year, month, day);
        dpg.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, meaning any result other than RESULT_OK, leaves both previews and both
        // URLs unchanged.
        if (resultCode == RESULT_OK) {
            File f = null;
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    // The picker returns its choices in the "paths" list extra, and only the first
                    // entry is used.
                    ArrayList<String> path = data.getStringArrayListExtra("paths");
                    f = new File(path.get(0));
                    break;
                case REQUEST_CAMERA:
                    f = imageChooser.getPhotoFile();
                    break;
            }
            // The old URL is cleared before the new upload starts, so the form cannot be sent with
            // the previous picture's URL while the new one is still uploading.
            if("imageUrl".equalsIgnoreCase(uploadKey)) {
                brandImageUrl = null;
                ImageLoader.getInstance().loadFileImage(f, brandImageIv);
            }else{
                credentialImageUrl = null;
                ImageLoader.getInstance().loadFileImage(f, brandCertificateIv);
            }
            // Builds a form multipart with a single "file" part, labelled image/png whatever the
            // picked file's real format.
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            builder.addFormDataPart("file", f.getName(), RequestBody.create(MediaType.parse("image/png"), f));
            // The tag ends in the upload key, for example "uploadPresenter_credentialImageUrl",
            // which onSuccess relies on.
            uploadPresenter.uploadBody(activity, "uploadPresenter_" + uploadKey, builder.build());
        }
    }


    @Override
    public void onFailure(String tag, String errno, String errmsg) {
        super.onFailure(tag, errno, errmsg);
        // The server message is shown. A failed upload leaves the picture's URL empty until a new
        // pick uploads.
        ToastUtil.showToast(errmsg);
    }

    @Override
    public void onSuccess(String tag, Object data) {
        super.onSuccess(tag, data);
        // endsWith is case-sensitive. "uploadPresenter_credentialImageUrl" ends in "ImageUrl" with
        // a capital I, so it does not match "imageUrl" and falls through to the next branch.
        if (tag.endsWith("imageUrl")) {
            // A reply of any other type clears the URL, which keeps the submit button blocked.
            if (data != null && data instanceof HeadImgUploadBean) {
                brandImageUrl = ((HeadImgUploadBean) data).url;
            } else {
                brandImageUrl = null;
            }
        } else if (tag.endsWith("credentialImageUrl")) {
            if (data != null && data instanceof HeadImgUploadBean) {
                credentialImageUrl = ((HeadImgUploadBean) data).url;
            } else {
                credentialImageUrl = null;
            }
        }else if(tag.equalsIgnoreCase("applyBrand")){
            ToastUtil.showToast("申请成功");
            finish();
        }
    }
}
