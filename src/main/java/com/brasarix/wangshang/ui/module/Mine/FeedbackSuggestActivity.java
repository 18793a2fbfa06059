/*
 * Collects feedback text plus up to nine photos and submits them to the problem-report API. Photos
 * chosen in the image selector are added to PhotoAdapter with generated ids and uploaded one after
 * another. uploadNextPhoto marks the adapter's next pending photo as uploading and passes it to
 * PhotoPicker. Each upload result arrives tagged "uploadPresenter_" plus the photo id, updates
 * that photo and starts the next upload. submitFeedback will not send while any photo is
 * unuploaded and restarts the chain if nothing is in flight. Otherwise it joins the uploaded URLs
 * with commas and sends them with the text through ReportPresenter. The adapter is the shared
 * state tracking each photo's upload progress.
 */
package com.brasarix.wangshang.ui.module.Mine;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.ReportPresenter;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.ui.module.publish.PhotoAdapter;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.PhotoPicker;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.util.ToastUtil;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * 反馈建议
 */
public class FeedbackSuggestActivity extends BaseActivity {

    /**
     * This request code is matched in onActivityResult for a photo file taken from cameraHelper.
     */
    private static final int REQUEST_TAKE_PHOTO = 1;
    /**
     * This is the request code for the multi-select image picker opened from the add-photo tile.
     */
    private static final int REQUEST_SELECT_PHOTOS = 3;
    private Titlebar titleBar;
    private EditText contentEdit;
    private Button submitBtn;

    private RecyclerView photoRecycler;
    private PhotoPicker cameraHelper;
    private UploadPresenter uploadPresenter;
    private PhotoAdapter photoAdapter;

    private ReportPresenter problemPresenter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback_suggest;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = findViewById(R.id.title_bar);
        contentEdit = findViewById(R.id.content_et);
        submitBtn = findViewById(R.id.confirm_btn);
        photoRecycler = findViewById(R.id.photo_rcv);

        titleBar.attachActivity(this);
        titleBar.setTitle("反馈与建议");
    }

    @Override
    public void initListener() {
        problemPresenter = new ReportPresenter(this);
        uploadPresenter = new UploadPresenter(this);

        photoRecycler.setHasFixedSize(true);
        // There are three columns, and the tile width passed to the adapter is computed for three
        // tabs across the screen.
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecycler.addItemDecoration(new GridSpacingDecoration(3, (int) getResources().getDimension(R.dimen.margin_5), true));
        photoAdapter = new PhotoAdapter(activity, new OnObjectClickListener() {
            @Override
            public void onClick(int id, Object data) {
                if (id == R.id.add_photo_rl) {
                    // PhotoPicker is created on the first add tap. Photos can only be added after
                    // such a tap, so cameraHelper exists before uploadNextPhoto uses it.
                    if (cameraHelper == null) {
                        cameraHelper = new PhotoPicker(activity, rxPermissions);
                    }
                    // The selector limit shrinks with the photos already added: with 4 in the
                    // adapter, at most 5 more can be chosen. The camera is turned off in the
                    // selector.
                    com.donkingliang.imageselector.utils.ImageSelector.builder().setViewImage(true).useCamera(false).setSingle(false)
                            .setMaxSelectCount(9 - photoAdapter.getPhotoCount())
                            .start(FeedbackSuggestActivity.this, REQUEST_SELECT_PHOTOS);
                }
            }
        }, ScreenUtil2.calcTabWidth(activity, 3), false);
        photoRecycler.setAdapter(photoAdapter);
    }

    @Override
    public void initData() {
        RxView.clicks(submitBtn).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                submitFeedback();
            }
        });
    }

    @Override
    public void onFailure(String url, String errorCode, String errorMsg) {
        super.onFailure(url, errorCode, errorMsg);
        // Only a failed submit is shown to the user; a failed upload just clears that photo's
        // uploading mark.
        if ("https://api.example/api-user/problem/addProblem".equals(url)) {
            ToastUtil.showToast(errorMsg);
        } else if (url != null && url.startsWith("uploadPresenter_")) {
            // For example, the tag "uploadPresenter_abc123-42" splits into "uploadPresenter" and
            // "abc123-42". Generated ids contain no underscore, so params[1] is the whole id.
            String[] params = url.split("_");
            if (params.length > 1) {
                // No next upload is started here. The failed photo stays pending until
                // submitFeedback restarts the chain.
                photoAdapter.setUploading(params[1], false);
            }
        }
    }

    @Override
    public void onSuccess(String url, Object data) {
        super.onSuccess(url, data);
        if ("https://api.example/api-user/problem/addProblem".equals(url)) {
            // A successful submit closes the screen right after the toast.
            ToastUtil.showToast("反馈成功！");
            finish();
        } else if (url.startsWith("uploadPresenter_")) {
            if (data != null) {
                if (data instanceof HeadImgUploadBean) {
                    HeadImgUploadBean uploadBean = (HeadImgUploadBean) data;
                    UploadPhotoBean photo = new UploadPhotoBean();
                    photo.baseurl = uploadBean.baseUrl;
                    photo.url = uploadBean.url;
                    // The upload tag carries the photo id after the prefix
                    String[] params = url.split("_");
                    if (params != null && params.length > 1) {
                        photo.id = params[1];
                        // The entry with the same id is replaced by one carrying the server's
                        // baseurl and url.
                        photoAdapter.updatePhoto(photo.id, photo);
                    }
                }
            }
            // This runs even when the data is missing or of another type, so one odd response does
            // not stall the remaining photos.
            uploadNextPhoto();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_TAKE_PHOTO:
                    UploadPhotoBean photo = new UploadPhotoBean();
                    photo.imgFile = cameraHelper.getPhotoFile();
                    // The id is the UUID without hyphens followed by a random long, which may add
                    // a "-" sign. It never contains "_", which keeps the upload tag split intact.
                    photo.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                    photoAdapter.addPhoto(photo);
                    break;
                case REQUEST_SELECT_PHOTOS:
                    // The selector returns the chosen file paths under the select_result extra.
                    List<String> selectPathList = data.getStringArrayListExtra("select_result");
                    if (selectPathList != null && selectPathList.size() > 0) {
                        ArrayList<UploadPhotoBean> photos = new ArrayList<>();
                        for (String path : selectPathList) {
                            File photoFile = new File(path);
                            UploadPhotoBean bean = new UploadPhotoBean();
                            bean.imgFile = photoFile;
                            bean.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                            photos.add(bean);
                        }
                        photoAdapter.addPhotos(photos);
                    }
                    break;
            }
            // This runs after either request code, so the next pending photo starts uploading as
            // soon as photos are added.
            uploadNextPhoto();
        }
    }

    private void submitFeedback() {
        String content = contentEdit.getText().toString().trim();
        // Submitting is blocked while photos are pending. If none is uploading, for example after
        // a failure, the chain is restarted before the toast.
        if (photoAdapter.hasUnuploaded()) {
            if (photoAdapter.getUploading() == null) {
                uploadNextPhoto();
            }
            ToastUtil.showToast("图片上传中");
            return;
        }
        List<UploadPhotoBean> photos = photoAdapter.getPhotos();
        StringBuilder photosUrl = new StringBuilder();
        if (photos != null) {
            if (photos.size() > 0) {
                // Only url is joined, not baseurl: two photos with urls "a.jpg" and "b.jpg" give
                // "a.jpg,b.jpg".
                for (UploadPhotoBean photo : photos) {
                    if (photosUrl.length() > 0)
                        photosUrl.append(",");
                    photosUrl.append(photo.url);
                }
            }
        }
        // At least one of text or photos is required. Either can be sent alone, and an absent part
        // is left out of params.
        if (TextUtils.isEmpty(content) && photosUrl.length() == 0) {
            ToastUtil.showToast("请输入建议内容或者上传图片！");
            return;
        }
        Map<String, Object> params = new HashMap<>();
        if (!TextUtils.isEmpty(content)) {
            params.put("problem", content);
        }
        if (photosUrl.length() > 0) {
            params.put("problemUrl", photosUrl.toString());
        }
        problemPresenter.fetchReport("https://api.example/api-user/problem/addProblem", params);
    }

    private void uploadNextPhoto() {
        // Uploads stop once the activity is finishing, so results arriving after a successful
        // submit start no new work.
        if (!isFinishing()) {
            // uploadPresenter is rebuilt if it is null, although initListener already creates it.
            if (uploadPresenter == null) {
                uploadPresenter = new UploadPresenter(this);
            }
            UploadPhotoBean bean = photoAdapter.getNextToUpload();
            if (bean != null) {
                photoAdapter.setUploading(bean.id, true);
                // The upload result comes back to onSuccess or onFailure through this activity as
                // the presenter's view.
                cameraHelper.uploadPhoto(bean, uploadPresenter);
            }
        }
    }
}
