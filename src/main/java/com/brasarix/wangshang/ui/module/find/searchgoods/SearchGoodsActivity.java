/*
 * Lets the user type a search keyword and optionally attach a photo, then opens
 * SearchResultActivity with the keyword and the uploaded photo's URL. A photo from the camera or
 * the album comes back through onActivityResult, becomes selectedPhoto, is shown in picImage and
 * is uploaded at once through PhotoPicker and UploadPresenter. The upload result arrives in
 * onSuccess, which stores the full image URL in picUrl. onFailure retries the upload once for each
 * new selection, tracked by uploadRetried. A search started before the upload succeeds sends a
 * null picUrl.
 */
package com.brasarix.wangshang.ui.module.find.searchgoods;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.PhotoPicker;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.util.ToastUtil;
import com.tbruyelle.rxpermissions2.RxPermissions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;

public class SearchGoodsActivity extends BaseActivity implements View.OnClickListener {
    /**
     * onActivityResult compares requestCode with these values; an OK result with any other code
     * skips the photo handling but still uploads the current selection.
     */
    private static final int REQUEST_TAKE_PHOTO = 0x01;
    private static final int REQUEST_PICK_PHOTOS = 0x03;

    private Titlebar titlebar;
    private ImageView picImage;
    private ImageView photoButton;
    private ImageView albumButton;
    private ImageView deleteButton;
    private EditText inputEdit;
    private Button searchButton;
    private PhotoPicker photoPicker;
    private UploadPresenter uploadPresenter;
    /**
     * The one photo currently chosen; the delete button clears it, and each new camera or album
     * result replaces it.
     */
    private UploadPhotoBean selectedPhoto;
    private String picUrl; // 图片地址,用于下个界面显示图片
    /**
     * Set to false on every new result and to true on the first failure, so each selection gets at
     * most one automatic retry.
     */
    private boolean uploadRetried;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_search_goods;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("找货");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        picImage = (ImageView) findViewById(R.id.pic_iv);
        photoButton = (ImageView) findViewById(R.id.phote_iv);
        albumButton = (ImageView) findViewById(R.id.alrm_iv);
        deleteButton = (ImageView) findViewById(R.id.del_iv);
        inputEdit = (EditText) findViewById(R.id.input_et);
        searchButton = (Button) findViewById(R.id.search_btn);
    }

    @Override
    public void initData() {
        // rxPermissions comes from the base activity and is only created here when missing, so
        // PhotoPicker and the base class use the same instance.
        if (rxPermissions == null) {
            rxPermissions = new RxPermissions(this);
        }
        photoPicker = new PhotoPicker(this, rxPermissions);
        photoPicker.setMaxNum(2);
    }

    @Override
    public void initListener() {
        photoButton.setOnClickListener(this);
        albumButton.setOnClickListener(this);
        deleteButton.setOnClickListener(this);
        searchButton.setOnClickListener(this);
        //键盘搜索
        inputEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    emptyPlaceholder();
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.phote_iv:
                photoPicker.takePhoto();
                break;
            case R.id.alrm_iv:
                // Asks the album for one photo; only the first returned path is kept in any case.
                photoPicker.pickFromAlbum(1);
                break;
            case R.id.del_iv:
                // picUrl is cleared along with the preview, so a later search carries no picture
                // even if the upload had already finished.
                selectedPhoto = null;
                picUrl = null;
                picImage.setImageResource(R.color.color_ffffff);
                break;
            case R.id.search_btn: //搜索
                emptyPlaceholder();
                break;

        }
    }

    private void emptyPlaceholder() {
        LogUtils.log("前往===>>");
        String content = inputEdit.getText().toString().trim();
        // The trimmed text must not be empty: "  shoes " is sent as "shoes", while all-blank input
        // only shows a hint toast.
        if (!StringUtils3.isNotEmpty(content)) {
            ToastUtil.showToast("请输入产品标签、货号、说说内容或产品名称");
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, SearchResultActivity.class);
        intent.putExtra("keyword", content);
        // picUrl is null until an upload succeeds, so the result screen can receive a null pic
        // extra.
        intent.putExtra("pic", picUrl);
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results leave the selection, the preview and picUrl as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    selectedPhoto = new UploadPhotoBean();
                    selectedPhoto.imgFile = photoPicker.getPhotoFile();
                    // The id is the UUID's 32 hex digits with the dashes removed, followed by the
                    // decimal form of a random long, which may start with a minus sign.
                    selectedPhoto.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random()
                            .nextLong();
                    Glide.with(this).load(selectedPhoto.imgFile).into(picImage);
                    break;
                case REQUEST_PICK_PHOTOS:
                    // Every path becomes its own bean with its own id, but only the first bean is
                    // kept as the selection.
                    ArrayList<String> photoPaths = data.getStringArrayListExtra("paths");
                    if (photoPaths != null && photoPaths.size() > 0) {
                        List<UploadPhotoBean> selectedPhotoList = new ArrayList<>();
                        for (String path : photoPaths) {
                            File photoFile = new File(path);
                            UploadPhotoBean photoBean = new UploadPhotoBean();
                            photoBean.imgFile = photoFile;
                            photoBean.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                            selectedPhotoList.add(photoBean);
                        }
                        selectedPhoto = new UploadPhotoBean();
                        selectedPhoto = selectedPhotoList.get(0);
                        Glide.with(this).load(selectedPhoto.imgFile).into(picImage);
                    }
                    break;
            }
            // A new selection earns a fresh retry before its upload starts.
            uploadRetried = false;
            uploadSelectedPhoto();
        }
    }

    private void uploadSelectedPhoto() {
        if (uploadPresenter == null) {
            uploadPresenter = new UploadPresenter(this);
        }
        if (selectedPhoto != null) {
            photoPicker.uploadPhoto(selectedPhoto, uploadPresenter);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        // Upload results are matched by tag prefix, so any tag starting with uploadPresenter_
        // counts as the photo upload.
        if (tag.startsWith("uploadPresenter_")) {
            if (null != result && result instanceof HeadImgUploadBean) {
                HeadImgUploadBean uploadBean = (HeadImgUploadBean) result;
                // A null base becomes an empty string so the URL does not start with the text
                // null; base "B/" and url "x.jpg" give picUrl "B/x.jpg".
                if (uploadBean.baseUrl == null) {
                    uploadBean.baseUrl = "";
                }
                picUrl = uploadBean.baseUrl + uploadBean.url;

            } else {
                // A result of any other type clears picUrl, so the search is then sent without a
                // picture.
                picUrl = null;
            }
        }
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        super.onFailure(tag, code, message);
        // No retry once the screen is closing.
        if (isFinishing()) return;
        // A failure, whatever its tag, re-uploads the current selection once per new selection.
        if (!uploadRetried) {
            uploadRetried = true;
            uploadSelectedPhoto(); //重试一次
        }
    }
}
