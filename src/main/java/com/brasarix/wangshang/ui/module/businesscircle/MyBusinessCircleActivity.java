/*
 * Shows one user's business circle: a header item, then that user's posts, fetched page by page
 * through UserPresenter by phone. A select mode hands a chosen post back to the caller. Tapping
 * the header starts a chain that changes the header background: PhotoPicker picks or shoots a
 * photo, onActivityResult sends it to the square crop screen, and handleCropResult queues the crop
 * for upload. Results whose method starts with "uploadPresenter_" reach onSuccess, which saves the
 * URL with UserPresenter and then UserExtensions. initListener must run first, since it reads the
 * intent extras and builds the adapter, handler and paths the other methods use.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.BusinessCircleAdapter2;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.module.image.crop.ImageCropActivity;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.ui.widget.imagepicker.ImageCrop;
import com.brasarix.wangshang.userinfo.UserExtensions;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.PhotoPicker;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.util.ToastUtil;
import com.brasarix.wangshang.util.UserDisplayUtil;
import com.netease.nimlib.sdk.RequestCallbackWrapper;
import com.netease.nimlib.sdk.ResponseCode;

import gorden.rxbus2.ThreadMode;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.io.File;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

/**
 * Description: 商家生意圈
 */

public class MyBusinessCircleActivity extends BaseRefreshActivity {

    /**
     * Used both as the request code for the detail screen and as the result code that asks for a
     * reload when that screen returns.
     */
    public static final int REQUEST_CODE_DETAIL = 4;
    private Titlebar titlebar;
    private RecyclerView businessListView;
    private BusinessCircleAdapter2 adapter;
    private String nickName;
    private String phone;
    private String headUrl;
    /**
     * True when the shown phone is the signed-in account; it brings the own-circle title and,
     * outside select mode, a second fixed list item.
     */
    boolean isSelf = false;
    /**
     * Header background URL put into the first list item; it starts from UserExtensions and is
     * replaced after an upload.
     */
    private String avatarUrl = "";//头像背景url
    private String headBgUrl = "";
    private UserPresenter presenter;

    @Override
    public void loadData() {
        // Created on first use so loadData works whichever path calls it first, such as the
        // refresh event.
        if(presenter == null)presenter = new UserPresenter(this);
        presenter.searchByPhone("getUserBusinessInfo", phone, pageNum);
    }

    @Override
    protected int getLayoutId() {
        // These flags let the window lay out over the full screen, ignoring the status bar area.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        return R.layout.activity_distributor_business;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setBackground(0);
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        businessListView = (RecyclerView) findViewById(R.id.business_listview);
        businessListView.setLayoutManager(new LinearLayoutManager(this));
        businessListView.addItemDecoration(new GridSpacingDecoration(1, 5, false));
        businessListView.setNestedScrollingEnabled(false);
        initSwipeRefresh(R.id.swiperefresh, true, true);
    }

    @Override
    public void initListener() {
        // Crops are written to one fixed file in the app cache, so each new crop overwrites the
        // last. photoPath here is only a default until a camera shot sets it.
        cropOutputUri = Uri.fromFile(new File(getCacheDir(), "cropImage.jpeg"));
        photoPath = Environment.getExternalStorageDirectory() + File.separator + "photo.jpeg";
        uploadRetryHandler = new Handler();
        nickName = getIntent().getStringExtra("nick_name");
        phone = getIntent().getStringExtra("phone");
        headUrl = getIntent().getStringExtra("head_url");
        isSelectMode = getIntent().getBooleanExtra("extra_is_select", false);
        // A missing nick name falls back to the phone, which then serves as the title and header
        // name.
        if (!StringUtils3.isNotEmpty(nickName)) nickName = phone;
        avatarUrl = UserExtensions.getBackgroundUrl(phone);
        String account = UserSession.getAccount();
        if (phone.equals(account)) {
            isSelf = true;
            titlebar.setTitle("我的生意圈");
        } else {
            isSelf = false;
            // A friend alias, when one is set, wins over the nick name in the title.
            String displayName = UserDisplayUtil.getFriendAlias(this, phone);
            if (displayName == null) {
                if (nickName == null) nickName = "";
                titlebar.setTitle(nickName + "的生意圈");
            } else {
                titlebar.setTitle(displayName + "的生意圈");
            }
        }

        adapter = new BusinessCircleAdapter2(this, isSelf, phone, isSelectMode);
        businessListView.setAdapter(adapter);
        adapter.setClickListener(new OnObjectClickListener() {
            @Override
            public void onClick(int id, Object value) {
                // The tapped header image view is kept so handleCropResult can show the cropped
                // image in it; the picker is built once and limited to one photo.
                if (id == R.id.big_head_iv) {
                    headImageView = (ImageView) value;
                    if (photoPicker == null) {
                        photoPicker = new PhotoPicker(MyBusinessCircleActivity.this, rxPermissions);
                        photoPicker.setMaxNum(1);
                    }
                    photoPicker.showPickerDialog(0);
                } else if(id == R.id.item_ll) {
                    SearchGoodsInfo info = (SearchGoodsInfo) value;
                    Intent aintent = new Intent();
                    aintent.setClass(activity, BusinessCircleDetailActivity.class);
                    aintent.putExtra("name", nickName);
                    aintent.putExtra("phone", phone);
                    aintent.putExtra("head", headUrl);
                    aintent.putExtra("info", info);
                    // Started for a result so the detail screen can ask for a reload by returning
                    // REQUEST_CODE_DETAIL.
                    startActivityForResult(aintent, REQUEST_CODE_DETAIL);
                }
            }
        });

        // Select mode shows a white 确定 button; its click handling is set up in initData.
        if (isSelectMode) {
            titlebar.getTvRight().setTextColor(getResources().getColor(R.color.color_ffffff));
            titlebar.getTvRight().setVisibility(View.VISIBLE);
            titlebar.getTvRight().setText("确定");
        }

        loadData();
    }

    @Override
    public void onSuccess(String method, Object result) {
        super.onSuccess(method, result);
        if ("getUserBusinessInfo".equals(method)) {
            List<SearchGoodsInfo> nullGoodList = (List<SearchGoodsInfo>) result;
            LogUtils.log("获取到的列表长度===>>" + (nullGoodList == null ? 0 : nullGoodList.size()));
            // Load-more appends a non-empty page; an empty one ends paging with a toast and leaves
            // the list as it is.
            if (isLoadingMore) {
                if (nullGoodList != null && nullGoodList.size() > 0) {
                    adapter.setGoods(nullGoodList, true);
                } else {
                    onNoMoreData();
                    ToastUtil.showToastRes(R.string.no_more_data);
                }
            } else {
                // A first page rebuilds the list in order: a header item built from the name, head
                // image and background URL, then an empty item in the own circle outside select
                // mode, then the fetched posts.
                List<SearchGoodsInfo> goods = new ArrayList<>();
                SearchGoodsInfo secondInfo = new SearchGoodsInfo();
                secondInfo.name = nickName;
                secondInfo.headImg = headUrl;
                secondInfo.imageUrl = avatarUrl;
                goods.add(secondInfo);
                if(isSelf && !isSelectMode)goods.add(new SearchGoodsInfo());
                if (nullGoodList != null && nullGoodList.size() > 0) goods.addAll(nullGoodList);
                adapter.setGoods(goods, false);
            }
            onRequestFinished();
            // The own circle in normal mode holds 2 fixed items, otherwise 1. The toast fires when
            // the adapter reports no more items than that.
            if(isSelf && !isSelectMode) {
                if (adapter.getItemCount() <= 2) {
                    ToastUtil.showToast("没有获取到更多的动态信息");
                }
            }
            else {
                if (adapter.getItemCount() <= 1) {
                    ToastUtil.showToast("没有获取到更多的动态信息");
                }
            }
        } else if ("getUserHeadBg".equals(method)) {
            //更新背景图
            UserExtensions.setBackgroundUrl(phone, headBgUrl, new RequestCallbackWrapper<Void>() {

                @Override
                public void onResult(int resultRes, Void aVoid, Throwable throwable) {
                    if (resultRes == ResponseCode.RES_SUCCESS && throwable == null) {
                        ToastUtil.showToast("头部背景设置成功");
                    } else {
                        ToastUtil.showToast("头部背景设置失败");
                    }
                }
            });
            // The header image is updated at once, while the UserExtensions save reports its
            // outcome by toast.
            adapter.updateHeadImage(headBgUrl);

        } else if (method.startsWith("uploadPresenter_")) {
            //图片上传成功
            LogUtils.log("图片上传成功返回");
            // The upload returns a relative url and a baseUrl. The relative part goes to the
            // server through updateBackground, whose result comes back as getUserHeadBg above. The
            // joined URL is the one shown and saved.
            if (result != null && result instanceof HeadImgUploadBean) {
                HeadImgUploadBean bean = (HeadImgUploadBean) result;
                uploadedUrl = bean.url;
                headBgUrl = bean.baseUrl + bean.url;
                avatarUrl = headBgUrl;
                presenter.updateBackground("getUserHeadBg", uploadedUrl);
            }
        }
    }

    @Override
    public void onFailure(String method, String errno, String errmsg) {
        // Every failure shows the server message first.
        super.onFailure(method, errno, errmsg);
        ToastUtil.showToast(errmsg);
        if ("getUserBusinessInfo".equals(method)) {
            // A failed first page still rebuilds the fixed header items so the header stays on
            // screen; a failed load-more leaves the list untouched.
            if (!isLoadingMore) {
                List<SearchGoodsInfo> goods = new ArrayList<>();
                SearchGoodsInfo secondInfo = new SearchGoodsInfo();
                secondInfo.name = nickName;
                secondInfo.headImg = headUrl;
                secondInfo.imageUrl = avatarUrl;
                goods.add(secondInfo);
                if(isSelf && !isSelectMode)goods.add(new SearchGoodsInfo());
                adapter.setGoods(goods, false);
                onRequestFinished();
            }
            if(isSelf && !isSelectMode) {
                if (adapter.getItemCount() < 2) {
                    ToastUtil.showToast("没有获取到更多的动态信息");
                }
            }
            else {
                if (adapter.getItemCount() < 1) {
                    ToastUtil.showToast("没有获取到更多的动态信息");
                }
            }
        } else if (method.startsWith("uploadPresenter_")) {
            //图片上传失败
            if(isFinishing())return;
            // Retries stop once the activity is finishing. retryUpload raises the count before
            // each attempt, so counts 1 to 6 give six attempts in all; after the sixth failure the
            // count is 6 and the toast asks the user to upload again.
            if(uploadRetryCount < 6) {
                uploadRetryHandler.removeCallbacks(uploadRetryTask);
                uploadRetryHandler.postDelayed(uploadRetryTask, 500);
            }
            else ToastUtil.showToast("图片上传失败，请重新上传");
        }
    }

    private static final int REQUEST_CODE_CAMERA = 1;
    private static final int REQUEST_CODE_PICK_IMAGE = 3;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The crop screen reports its error with result code 96; other picker and crop results
        // count only with RESULT_OK. The detail reload is matched on its own result code, which
        // differs from RESULT_OK.
        if (resultCode == ImageCropActivity.RESULT_ERROR && data != null) {
            handleCropError(data);
        } else if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case REQUEST_CODE_CAMERA://拍照
                    // The camera photo's path is stored so deleteTempPhoto can remove it after
                    // cropping.
                    File file = photoPicker.getPhotoFile();
                    photoPath = file.getAbsolutePath();//预存
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容7.0
                        Uri uri = FileProvider.getUriForFile(this,
                            "com.brasarix.wangshang.fileprovider", file);
                        startCrop(uri);
                    } else {
                        startCrop(Uri.fromFile(file));
                    }
                    break;
                case REQUEST_CODE_PICK_IMAGE:
                    // Only the first picked path is cropped, matching the picker's limit of one
                    // photo.
                    List<String> paths = data.getStringArrayListExtra("paths");
                    if(paths != null && paths.size() > 0) {
                        String path = paths.get(0);
                        File resultF = new File(path);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {//兼容7.0
                            Uri uri = FileProvider.getUriForFile(this,
                                    "com.brasarix.wangshang.fileprovider", resultF);
                            startCrop(uri);
                        } else {
                            startCrop(Uri.fromFile(resultF));
                        }
                    }
                    break;
                case 69://裁剪完成
                    // The crop output is read from data, so a null data is ignored.
                    if (data != null)
                        handleCropResult(data);
                    break;
            }
        } else if(requestCode == REQUEST_CODE_DETAIL && resultCode == REQUEST_CODE_DETAIL) {
            isLoadingMore = false;
            pageNum = 0;
            loadData();
        }
    }

    /**
     * Runs both the first upload and every retry. Removing it before each post keeps at most one
     * attempt queued.
     */
    private Runnable uploadRetryTask = new Runnable() {
        @Override
        public void run() {//对图片上传进行重试
            retryUpload();
        }
    };

    /**
     * Upload attempts made for the current crop; reset to 0 when a new crop is queued.
     */
    private int uploadRetryCount = 0;
    private ImageView headImageView;
    private PhotoPicker photoPicker;
    /**
     * The crop waiting for upload; set in handleCropResult and resent on each retry.
     */
    private UploadPhotoBean pendingUpload;//待上传的实体
    private UploadPresenter uploadCallback;//上传回调处理
    private Handler uploadRetryHandler;
    private String photoPath;
    private String uploadedUrl;
    private Uri cropOutputUri;
    private boolean isSelectMode;

    /**
     * The upload presenter is made once and reused; with no pending crop nothing is sent and the
     * count stays unchanged.
     */
    private void retryUpload() {
        if(uploadCallback == null) {
            uploadCallback = new UploadPresenter(this);
        }
        if(pendingUpload != null) {
            uploadRetryCount++;
            photoPicker.uploadPhoto(pendingUpload, uploadCallback);
        }
    }

    @Override
    public void initData() {
        if(isSelectMode) {
            {//选择按钮
                // throttleFirst drops taps within a second of the last accepted one. The screen
                // closes even when nothing is selected, and then no result is set.
                RxView.clicks(titlebar.getTvRight()).throttleFirst(1L, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if(adapter != null && adapter.getSelectedGoods() != null) {
                            SearchGoodsInfo info = adapter.getSelectedGoods();
                            Intent intent = new Intent();
                            intent.putExtra("extra_id", info.id);
                            intent.putExtra("extra_content", info.content);
                            setResult(RESULT_OK, intent);
                        }
                        finish();
                    }
                });
            }
        }
    }

    /**
     * Receives RxBus events with code 9000 on the main thread and reloads the list from page 0 in
     * replace mode.
     */
    @gorden.rxbus2.Subscribe(code = 9000, threadMode = ThreadMode.MAIN)
    public void onRefresh() {
        canRefresh = false;
        pageNum = 0;
        isLoadingMore = false;
        loadData();
    }

    //开始裁剪
    public void startCrop(Uri uri) {
        // Crops to a 1:1 square and writes the result to cropOutputUri in the cache.
        ImageCrop.from(uri, cropOutputUri)
                .withAspectRatio(1.0F, 1.0F)
                .setCropActivity(ImageCropActivity.class).start(this);
    }

    private void handleCropResult(Intent result) {
        // The camera temp file is removed first, whether or not the crop yields an output URI.
        deleteTempPhoto();
        final Uri resultUri = ImageCrop.getOutputUri(result);
        if (resultUri != null) {
            try {
                // The result URI becomes a File through java.net.URI, which accepts only a file
                // scheme.
                File resultF = new File(new URI(resultUri.toString()));
                pendingUpload = new UploadPhotoBean();
                pendingUpload.imgFile = resultF;
                // The id is the UUID's 32 hex digits without dashes, followed by a random long in
                // decimal that may carry a minus sign.
                pendingUpload.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();

                //显示到屏幕上
                Glide.with(this).load(resultUri)
                        .into(headImageView);
                // The crop is already on screen before the upload; the count is reset and the
                // first attempt is queued after 500 ms.
                uploadRetryCount = 0;
                uploadRetryHandler.removeCallbacks(uploadRetryTask);
                uploadRetryHandler.postDelayed(uploadRetryTask, 500);

            } catch (URISyntaxException ex) {
                ex.printStackTrace();
            }
        }
    }

    private void deleteTempPhoto() {
        // Only a regular file at photoPath is deleted; an empty path or a directory is left alone.
        if (!TextUtils.isEmpty(photoPath)) {//删除图片
            File file = new File(photoPath);
            if (file.exists() && file.isFile()) file.delete();
        }
    }

    private void handleCropError(Intent result) {
        deleteTempPhoto();
        // The crop error's own message is shown long; without one, a fixed string is shown
        // briefly.
        final Throwable cropError = ImageCrop.getError(result);
        if (cropError != null)
            Toast.makeText(this, cropError.getMessage(), Toast.LENGTH_LONG).show();
        else
            Toast.makeText(this, getResources().getString(R.string.crop_faile), Toast.LENGTH_SHORT).show();
    }
}
