/*
 * Lets a user compose and publish a product post with text, label, item number, price, category,
 * photos and one optional video. The device location and any mentioned contacts are attached to
 * the post. Photos live in PhotoAdapter and go to the ws-picture OSS bucket one at a time through
 * uploadNextPhoto, which starts itself again after each success. A picked video is uploaded by
 * videoListener, and its result is kept in videoUploadBean. The publish button waits for pending
 * uploads, checks the form, then posts an addbuscircle request or, for mentions by members below
 * level 2, opens PayPublishRemindActivity with an AddbuscircleInfo. Results come back through
 * onSuccess, onFailure, onActivityResult and an RxBus code-4000 event, so the activity stays
 * registered with RxBus from initView until onDestroy.
 */
package com.brasarix.wangshang.ui.module.publish;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.SpannedString;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.AddbuscircleInfo;
import com.brasarix.wangshang.bean.HeadImgUploadBean;
import com.brasarix.wangshang.bean.UploadPhotoBean;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.request.FileUploadPresenter;
import com.brasarix.wangshang.request.UploadPresenter;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ImageDisplayUtil;
import com.brasarix.wangshang.util.FileUtils;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.PhotoPicker;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.uikit.business.session.helper.VideoMessageHelper;
import com.netease.nim.uikit.business.team.helper.TeamHelper;
import com.netease.nim.uikit.common.util.file.FileUtil;
import com.netease.nim.uikit.common.util.string.StringUtil;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import gorden.rxbus2.ThreadMode;
import gorden.rxbus2.RxBus;
import gorden.rxbus2.Subscribe;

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

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class PublishActivity extends BaseActivity {
    /**
     * Request codes for activity results. onActivityResult checks the photo, video, contact and
     * pay-publish branches against the same requestCode, so these values and contactRequestCode
     * (101) must stay distinct.
     */
    private static final int REQUEST_CAPTURE_PHOTO = 2;
    private static final int REQUEST_SELECT_IMAGES = 3;
    public static final int REQUEST_CAPTURE_VIDEO = 4;
    public static final int REQUEST_LOCAL_VIDEO = 5;
    public static final int REQUEST_PAY_PUBLISH = 1;
    private PhotoAdapter photoAdapter;
    private PublishPresenter publishPresenter;
    private UploadPresenter imageUploadHelper;
    private PhotoPicker imageCompressor;

    private EditText contentEdit;
    private EditText labelEdit;
    private RecyclerView photoRecycler;
    private EditText goodsNumberEdit;
    private EditText addressEdit;
    private Spinner typeSpinner;
    private Spinner mentionSpinner;
    private Button publishButton;
    private CheckBox distributionCheckBox, fansOnlyCheckBox;
    /**
     * Sent as isdistribution. Only the distribution checkbox listener changes it, setting "1" when
     * checked and "0" when not, so it stays "1" until the box is toggled.
     */
    private String isDistribution = "1";
    private String isFans = "0";

    /**
     * Index of the selected type spinner item as a string, for example "2" for the third item. It
     * stays "0" until a selection event fires.
     */
    private String informationCategory = "0";
    /**
     * Filled only by a successful location fix in LocationChangeListener. Until the first fix,
     * publish sends 0.0 for both and an empty locaddress.
     */
    private double longitude, latitude;
    private String locAddress = "";
    /**
     * classifyId comes from the user session or from the restore bundle. circleId is set only from
     * the bundle, and publish sends circleid only when it is non-empty.
     */
    private String classifyId, circleId;
    private TextView selectContactView;
    private TextView selectNameView;
    private ImageView clearSelectionView;
    /**
     * Request code for the contact selector. onActivityResult matches it apart from the switch on
     * the other request codes.
     */
    private int contactRequestCode = 101;

    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = new LocationChangeListener();
    public AMapLocationClientOption locationOption = null;
    private Spinner classifySpinner;
    private EditText priceEdit;
    /**
     * Comma-joined accounts chosen in the contact selector, for example "a1,b2", or null after the
     * clear button is tapped. Whether it is empty decides if publishing sends logins and may go
     * through the pay-publish screen.
     */
    private StringBuilder selectedLoginIds;
    private String loginNames;
    private EditText distributorEdit;
    /**
     * Derived from the classify spinner position. Positions 7 and 8 become -1 and -2, so together
     * with position 0 they all fail the publish check classifyType <= 0.
     */
    private int classifyType;
    private FileUploadPresenter uploadHelper;
    private FrameLayout videoLayout;
    private ImageView videoImage, videoDeleteView;
    private LinearLayout videoLoadingLayout;
    private String videoUrl;
    private UploadPresenter videoUploadPresenter;
    /**
     * Set once a video is on the server: restored from the bundle, filled by the OSS upload
     * callback, or taken from the presenter response. A non-empty baseUrl is what publish treats
     * as an uploaded video.
     */
    private HeadImgUploadBean videoUploadBean;
    private LinearLayout partContentLayout;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_publish;
    }

    private Titlebar titleBar;
    private String draftText;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Needed so resumePendingVideo receives code-4000 events. The matching unregister is in
        // onDestroy.
        RxBus.get().register(this);

        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setTitle("发布新品");
        titleBar.setLeftButton(null, null, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showExitDialog();
            }
        });
        contentEdit = (EditText) findViewById(R.id.content_edt);
        photoRecycler = (RecyclerView) findViewById(R.id.photo_rcv);
        labelEdit = (EditText) findViewById(R.id.label_edt);
        goodsNumberEdit = (EditText) findViewById(R.id.goods_number_edt);
        addressEdit = (EditText) findViewById(R.id.address_edt);
        typeSpinner = (Spinner) findViewById(R.id.type_spinner);
        mentionSpinner = (Spinner) findViewById(R.id.aite_spinner);
        publishButton = (Button) findViewById(R.id.publish_btn);
        distributionCheckBox = (CheckBox) findViewById(R.id.fenxiao_cb);
        fansOnlyCheckBox = (CheckBox) findViewById(R.id.fans_tuiguan_cb);
        selectContactView = (TextView) findViewById(R.id.go_select);
        selectNameView = (TextView) findViewById(R.id.tv_select_name);
        clearSelectionView = (ImageView) findViewById(R.id.iv_del);

        priceEdit = (EditText) findViewById(R.id.goods_price_et);
        classifySpinner = (Spinner) findViewById(R.id.classify_spinner);
        distributorEdit = (EditText) findViewById(R.id.distributor_et);
        videoLayout = (FrameLayout) findViewById(R.id.video_fl);
        videoImage = (ImageView) findViewById(R.id.video_iv);
        videoDeleteView = (ImageView) findViewById(R.id.video_delete_iv);
        videoLoadingLayout = (LinearLayout) findViewById(R.id.video_loading_bar_ll);
        partContentLayout = (LinearLayout) findViewById(R.id.part_content_ll);
        // Only these two fields get the smaller hint text. A field with no hint is skipped because
        // shrinkHint catches the exception.
        shrinkHint(labelEdit);
        shrinkHint(goodsNumberEdit);


        photoRecycler.setHasFixedSize(true);
        // Three-column photo grid. The adapter below is given the width of one of three tabs, so
        // its cells line up with these columns and the spacing decoration.
        photoRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        photoRecycler.addItemDecoration((new GridSpacingDecoration(3, (int) getResources().getDimension(R.dimen.margin_5), true)));
        photoAdapter = new PhotoAdapter(activity, new OnObjectClickListener() {
            @Override
            public void onClick(int actionId, Object object) {
                // The add-photo tile opens the multi-image selector with the camera turned off.
                // Its picks return under REQUEST_SELECT_IMAGES with the "select_result" extra.
                if (actionId == R.id.add_photo_rl) {
                    // Created before any pick because uploadNextPhoto compresses large files with
                    // it and the capture branch reads its photo file.
                    if (imageCompressor == null) {
                        imageCompressor = new PhotoPicker(activity, rxPermissions);
                    }

                    com.donkingliang.imageselector.utils.ImageSelector.builder()
                            .setViewImage(true)
                            .useCamera(false)
                            .setSingle(false)
                            .setMaxSelectCount(9 - photoAdapter.getPhotoCount())
                            .start(PublishActivity.this, REQUEST_SELECT_IMAGES);
                } else if (actionId == R.id.add_video_ll) {
                    // Only one video is allowed. A visible video frame means one is attached,
                    // whether it is uploading, uploaded or restored.
                    if (videoLayout.getVisibility() == View.VISIBLE) {
                        ToastUtil.showToast("请先删除已有的视频!");
                    } else {
                        int memberLevel = UserSession.getMemberLevel();
                        // Video is limited to members at level 2. Every other level gets a toast
                        // and the picker is not opened.
                        if (memberLevel != 2) {
                            ToastUtil.showToast("认证后方可发视频");
                            return;
                        }
                        // Lets the user choose between a local file and a new recording. The
                        // results come back through onActivityResult to the helper, which was
                        // built with videoListener.
                        getVideoHelper().showVideoSource(REQUEST_LOCAL_VIDEO, REQUEST_CAPTURE_VIDEO);
                    }
                }
            }
        }, ScreenUtil2.calcTabWidth(activity, 3), true);
        photoRecycler.setAdapter(photoAdapter);

//      高德地图定位
        startLocation();
    }

    @Override
    public void initListener() {
        // The presenters are given this activity, and their results are told apart by action name
        // in onSuccess and onFailure.
        publishPresenter = new PublishPresenter(this);
        imageUploadHelper = new UploadPresenter(this);
        uploadHelper = new FileUploadPresenter(this);

        // A "data" bundle pre-fills the form with an earlier post's values. Without it, the
        // category comes from the logged-in user's classifyId.
        Bundle bundle = getIntent().getBundleExtra("data");
        if (bundle == null) {
            classifyId = UserSession.getUser().classifyId + "";
        } else {
            contentEdit.setText(bundle.getString("content"));
            labelEdit.setText(bundle.getString("label"));
            goodsNumberEdit.setText(bundle.getString("productNumber"));
            classifyId = bundle.getString("classifyid");
            circleId = bundle.getString("circleid");
            String videoName = bundle.getString("video");
            // A restored video is already on the server, so its bean gets a base URL at once. That
            // lets publish send it without uploading it again. The thumbnail is loaded from the
            // full remote URL.
            if (!TextUtils.isEmpty(videoName)) {
                videoUploadBean = new HeadImgUploadBean();
                videoUploadBean.baseUrl = pictureBaseUrl();
                videoUploadBean.url = videoName;
                videoLayout.setVisibility(View.VISIBLE);
                videoUrl = pictureBaseUrl() + videoName;
                ImageDisplayUtil.displayImage(activity, videoUrl, ".mp4", videoImage, null);
            }
            String price = bundle.getString("price");
            if (!TextUtils.isEmpty(price)) {
                priceEdit.setText(price);
            }
            String baseUrl = bundle.getString("baseUrl");
            ArrayList<String> images = bundle.getStringArrayList("images");
            List<UploadPhotoBean> data = new ArrayList<>();
            UploadPhotoBean bean;
            // Restored photos carry the supplied base URL and object key instead of a local file.
            // Each gets a fresh random id and is flagged as uploading.
            for (String str : images) {
                bean = new UploadPhotoBean();
                bean.baseurl = baseUrl;
                bean.url = str;
                bean.id = UUID.randomUUID().toString();
                bean.isUploading = true;
                data.add(bean);
            }
            photoAdapter.addPhotos(data);
        }
    }

    /**
     * Base URL of the uploaded pictures: the ws-picture bucket on the configured OSS endpoint
     * (ServerRedirect, path style) when one is set, otherwise the bucket's own host.
     */
    private static String pictureBaseUrl() {
        // With an endpoint E, an object key such as goods/picture/ab12.jpg resolves to
        // E/ws-picture/picture/goods/picture/ab12.jpg. That matches the "picture/" prefix that
        // uploads put in front of their keys.
        String endpoint = com.brasarix.wangshang.http.ServerRedirect.ossEndpoint(null);
        return endpoint == null ? "http://ws-picture.oss-cn-hangzhou.aliyuncs.com/picture/" : endpoint + "/ws-picture/picture/";
    }

    public static String escapeUnicode(String s) {
        String str = "";
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c > 255) {
                str += "\\u" + Integer.toHexString(c);
            } else {
                str += String.valueOf(s.charAt(i));
            }
        }
        return str;
    }

    @Override
    public void initData() {
        InputFilter[] filters = new InputFilter[1];
        filters[0] = emptyPlaceholder();

        // throttleFirst lets through only the first tap in each one-second window, so a double tap
        // makes one publish attempt.
        RxView.clicks(publishButton)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) throws Exception {
                        // Publishing waits for every photo. If nothing is uploading, for example
                        // after a failed upload ended the chain, this tap starts the chain again
                        // before showing the uploading toast.
                        if (photoAdapter.hasUnuploaded() == true) {
                            if (photoAdapter.getUploading() == null) {
                                uploadNextPhoto();
                            }
                            ToastUtil.showToast("图片上传中");
                            return;
                        }

                        // Blocks only while the video's loading bar is visible and no result is
                        // stored yet. Once videoUploadBean is set, publishing goes ahead even if
                        // the bar has not been hidden.
                        if (videoLayout.getVisibility() == View.VISIBLE && videoLoadingLayout.getVisibility() == View.VISIBLE) {
                            if (videoUploadBean == null) {
                                ToastUtil.showToast("视频上传中");
                                return;
                            }
                        }

                        List<UploadPhotoBean> data = photoAdapter.getPhotos();


                        String content = contentEdit.getText().toString();
                        System.out.println("===========" + content);

                        // Only object keys are sent, joined by commas. For example two photos give
                        // "goods/picture/a.jpg,goods/picture/b.png". Restored photos contribute
                        // the keys they came with.
                        StringBuilder images = new StringBuilder("");
                        if (data != null && data.size() > 0) {
                            for (UploadPhotoBean bean : data) {
                                if (images.length() > 0) {
                                    images.append(",");
                                }
                                images.append(bean.url);
                            }
                        }
                        // A post needs at least one photo or an uploaded video. An empty photo
                        // list with no video bean, or a bean without a base URL, is refused.
                        if (images.length() <= 0) {
                            if (videoUploadBean == null || TextUtils.isEmpty(videoUploadBean.baseUrl)) {
                                ToastUtil.showToast("图片不能为空");
                                return;
                            }
                        }

                        // The price is optional, but when present it must parse as a double.
                        // "12.5" passes, while "12元" shows the format toast and stops.
                        String price = priceEdit.getText().toString().trim();
                        if (!TextUtils.isEmpty(price)) {
                            try {
                                Double.parseDouble(price);
                            } catch (Exception e) {
                                e.printStackTrace();
                                ToastUtil.showToast("拿货价格式不对");
                                return;
                            }
                        }

                        if (classifyType <= 0) {
                            ToastUtil.showToast("请选择商品分类");
                            return;
                        }

                        // The request is built from current view text and fields. "classifyid" is
                        // put twice, and the later put replaces the session or bundle value with
                        // the integer classifyType.
                        Map<String, Object> params = new HashMap<String, Object>();
                        params.put("content", content);//内容
                        params.put("imageUrl", images.toString());
                        params.put("classifyid", classifyId);//分类
                        params.put("label", labelEdit.getText().toString());//标签
                        params.put("isTop", "0");
                        params.put("latitude", latitude);
                        params.put("longitude", longitude);
                        params.put("isfans", isFans);
                        params.put("informationCategory", informationCategory);
                        params.put("productNumber", goodsNumberEdit.getText().toString());//货号
                        params.put("isdistribution", isDistribution);
                        params.put("locaddress", locAddress);
                        if (!TextUtils.isEmpty(price)) {
                            params.put("price", price);
                        }
                        if (!TextUtils.isEmpty(circleId)) {
                            params.put("circleid", circleId);
                        }
                        params.put("classifyid", classifyType);
                        // logins is sent only when contacts are selected. Hiding the contact
                        // picker through the mention spinner does not clear the selection.
                        if (!TextUtils.isEmpty(selectedLoginIds)) {
                            params.put("logins", selectedLoginIds.toString());
                            System.out.println("=======logins " + selectedLoginIds);
                        }
                        if (videoUploadBean != null && !TextUtils.isEmpty(videoUploadBean.baseUrl)) {
                            params.put("video", videoUploadBean.url);
                        }
                        params.put("issharedistri", "0");
                        // Three routes: no mentions posts directly; mentions by a level-2 member
                        // post directly; mentions by any other level send the same values to
                        // PayPublishRemindActivity. A successful return from that screen finishes
                        // this activity.
                        if (!TextUtils.isEmpty(selectedLoginIds)) {
                            int memberLevel = UserSession.getMemberLevel();
                            if (memberLevel == 2) {
                                publishPresenter.postParams("addbuscircle", params);
                            } else {
                                // Mirrors the request map field by field and adds loginNames.
                                // classifyid is again set first from classifyId and then from
                                // classifyType, and isTop and issharedistri are numbers here
                                // instead of strings.
                                AddbuscircleInfo addbuscircleInfo = new AddbuscircleInfo();
                                addbuscircleInfo.content = content;//内容
                                addbuscircleInfo.imageUrl = images.toString();
                                addbuscircleInfo.classifyid = classifyId;//分类
                                addbuscircleInfo.label = labelEdit.getText().toString();//标签
                                addbuscircleInfo.isTop = 0;
                                addbuscircleInfo.latitude = latitude;
                                addbuscircleInfo.longitude = longitude;
                                addbuscircleInfo.isfans = isFans;
                                addbuscircleInfo.informationCategory = informationCategory;
                                addbuscircleInfo.productNumber = goodsNumberEdit.getText().toString();//货号
                                addbuscircleInfo.isdistribution = isDistribution;
                                addbuscircleInfo.locaddress = locAddress;
                                if (!TextUtils.isEmpty(price)) {
                                    addbuscircleInfo.price = price;
                                }
                                if (!TextUtils.isEmpty(circleId)) {
                                    addbuscircleInfo.circleid = circleId;
                                }
                                addbuscircleInfo.classifyid = "" + classifyType;
                                addbuscircleInfo.logins = selectedLoginIds.toString();
                                addbuscircleInfo.loginNames = loginNames;
                                if (videoUploadBean != null && !TextUtils.isEmpty(videoUploadBean.baseUrl)) {
                                    addbuscircleInfo.video = videoUploadBean.url;
                                }
                                addbuscircleInfo.issharedistri = 0;

                                Intent intent = new Intent();
                                intent.setClass(PublishActivity.this, PayPublishRemindActivity.class);
                                intent.putExtra("AddbuscircleInfo", addbuscircleInfo);
                                startActivityForResult(intent, REQUEST_PAY_PUBLISH);
                            }
                        } else {
                            publishPresenter.postParams("addbuscircle", params);
                        }
                    }
                });

        typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The spinner position becomes the category string directly, for example position
                // 3 gives "3".
                informationCategory = "" + position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        mentionSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {
                // The first mention option hides the contact picker. Any other option shows it,
                // and the current selection is kept either way.
                if (position == 0) {
                    selectContactView.setVisibility(View.GONE);
                } else {
                    selectContactView.setVisibility(View.VISIBLE);
                }
            }

            @Override

            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
        distributionCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isDistribution = "1";
                } else {
                    isDistribution = "0";
                }
            }
        });

        fansOnlyCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    isFans = "1";
                } else {
                    isFans = "0";
                }
            }
        });

        selectContactView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserSession.getMemberLevel();
                // Opens the contact selector with a default option. Its result returns under
                // contactRequestCode.
                ContactSelectActivity.Option option = TeamHelper.getContactSelectOption(null);
                ContactSelectActivity.startActivityForResult(activity, option, contactRequestCode);
            }
        });

        clearSelectionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing sets the ids to null, which makes publish skip logins and the pay
                // route. loginNames keeps its old value, but it is read only on the pay route.
                selectedLoginIds = null;
                selectNameView.setText("");
                clearSelectionView.setVisibility(View.INVISIBLE);

            }
        });

        classifySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int position, long l) {

                // Maps spinner positions to category values. For example position 3 gives 3,
                // position 7 gives -1 and position 8 gives -2.
                if (position == 7) {
                    classifyType = -1;
                } else if (position == 8) {
                    classifyType = -2;
                } else {
                    classifyType = position;
                }

                // The extra section is hidden only for the first category item.
                if (position == 0) {
                    partContentLayout.setVisibility(View.GONE);
                } else {
                    partContentLayout.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

        RxView.clicks(videoDeleteView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // Detaches the video by hiding the frame and dropping its URL and bean. An
                        // upload still running finds the frame hidden and does not record its
                        // result. pickedVideoFile is kept, so a later code-4000 event re-runs
                        // onVideoPicked with it.
                        videoLayout.setVisibility(View.GONE);
                        videoUrl = null;
                        videoUploadBean = null;
                    }
                });

        RxView.clicks(videoImage)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // videoUrl is a local path for a freshly picked video and a remote URL for
                        // a restored one. Playback is refused while the loading bar shows.
                        if (videoUrl != null) {
                            if (videoLoadingLayout.getVisibility() != View.VISIBLE) {
                                NavigationHelper.openPlayVideo(activity, videoUrl);
                            }
                        }
                    }
                });
    }

    @Override
    public void onBackPressed() {
        showExitDialog();
    }

    private void showExitDialog() {
        List<UploadPhotoBean> data = photoAdapter.getPhotos();
        String content = contentEdit.getText().toString();
        // Asks for confirmation when there are pending uploads, any content text or any photos.
        // Otherwise the activity closes at once, and typed label, price and video alone do not
        // trigger the prompt.
        if (photoAdapter.hasUnuploaded() == true || !TextUtils.isEmpty(content) || (data != null && data.size() > 0)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            builder.setTitle("温馨提示");
            builder.setMessage("确定要退出？");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });
            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.show();
        } else {
            finish();
        }
    }

    @Override
    public void onSuccess(String action, Object object) {
        super.onSuccess(action, object);
        // Actions named "uploadPresenter_<id>" carry the photo id after the first underscore. For
        // example "uploadPresenter_ab12" updates photo "ab12". The next upload starts even when
        // the result is not a HeadImgUploadBean.
        if (action.startsWith("uploadPresenter_")) {
            if (object != null && object instanceof HeadImgUploadBean) {
                HeadImgUploadBean bean = (HeadImgUploadBean) object;
                UploadPhotoBean data = new UploadPhotoBean();
                data.baseurl = bean.baseUrl;
                data.url = bean.url;
                String[] ids = action.split("_");
                if (ids != null && ids.length > 1) {
                    data.id = ids[1];
                    photoAdapter.updatePhoto(data.id, data);
                }
            }
            uploadNextPhoto();
        } else if ("addbuscircle".equalsIgnoreCase(action)) {
            // Code 9000 tells other RxBus subscribers that a post was published, then this screen
            // closes.
            RxBus.get().post(9000);
            finish();
        } else if ("https://www.shop.example/api-busscircle/Busscircle/headImgUpload".equals(action)) {
            // Video upload response through the presenter. It applies only while a video is still
            // attached, and anything other than a HeadImgUploadBean leaves no bean.
            if (videoLayout.getVisibility() == View.VISIBLE) {
                videoLoadingLayout.setVisibility(View.GONE);
                if (object != null && object instanceof HeadImgUploadBean) {
                    videoUploadBean = (HeadImgUploadBean) object;
                } else {
                    videoUploadBean = null;
                }
            }
        }
    }

    @Override
    public void onFailure(String action, String errorCode, String message) {
        super.onFailure(action, errorCode, message);
        // Failures of the video upload are silent once the video has been removed. Every other
        // failure shows the server message.
        if ("https://www.shop.example/api-busscircle/Busscircle/headImgUpload".equals(action)) {
            if (videoLayout.getVisibility() != View.VISIBLE) {
                return;
            }
        }
        ToastUtil.showToast(message);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // A captured photo's id is the 32 hex digits of a UUID followed by a random long.
                // The long may be negative, so the id can contain a minus sign. Uploading starts
                // at once.
                case REQUEST_CAPTURE_PHOTO:
                    UploadPhotoBean capturePhoto = new UploadPhotoBean();
                    capturePhoto.imgFile = imageCompressor.getPhotoFile();
                    capturePhoto.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                    photoAdapter.addPhoto(capturePhoto);

                    uploadNextPhoto();
                    break;
                case REQUEST_SELECT_IMAGES:
                    // Each picked path becomes a photo with a new id. The upload chain is started
                    // even when nothing was picked, so an idle chain picks up older unfinished
                    // photos.
                    ArrayList<String> images = data.getStringArrayListExtra("select_result");
                    if (images != null && images.size() > 0) {
                        ArrayList<UploadPhotoBean> selectPhotos = new ArrayList<UploadPhotoBean>();
                        for (String path : images) {
                            File selectedPhoto = new File(path);
                            UploadPhotoBean selectedPhotoBean = new UploadPhotoBean();
                            selectedPhotoBean.imgFile = selectedPhoto;
                            selectedPhotoBean.id = UUID.randomUUID().toString().replaceAll("-", "") + new Random().nextLong();
                            selectPhotos.add(selectedPhotoBean);
                        }
                        photoAdapter.addPhotos(selectPhotos);
                    }
                    uploadNextPhoto();
                    break;
                case REQUEST_CAPTURE_VIDEO:
                    // Both video results are handed to the helper, which reports the chosen file
                    // through videoListener.onVideoPicked.
                    getVideoHelper().onCaptureVideoResult(data);
                    break;
                case REQUEST_LOCAL_VIDEO:
                    getVideoHelper().onGetLocalVideoResult(data, true);
                    break;
                default:
                    break;
            }
        }
        if (requestCode == contactRequestCode && resultCode == Activity.RESULT_OK) {
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            // The label shows the first selected contact's name and the total count. For example
            // picking three contacts with the first named Li gives "已选择Li等3个人". Only that first
            // name is kept in loginNames.
            NimUserInfo userInfo = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(selected.get(0));
            selectNameView.setText("已选择" + userInfo.getName() + "等" + selected.size() + "个人");
            loginNames = userInfo.getName();
            selectedLoginIds = new StringBuilder();
            for (String account : selected) {
                if (selectedLoginIds.length() > 0) {
                    selectedLoginIds.append(",");
                }
                selectedLoginIds.append(account);
            }

            // The clear button is shown only when at least one account was joined into the id
            // list.
            if (TextUtils.isEmpty(selectedLoginIds)) {
                clearSelectionView.setVisibility(View.INVISIBLE);
            } else {
                clearSelectionView.setVisibility(View.VISIBLE);
            }
        }

        if (requestCode == REQUEST_PAY_PUBLISH && resultCode == Activity.RESULT_OK) {
            finish();
        }
    }

    /**
     * Returns at once once the activity is finishing, so no new upload starts after the user
     * leaves.
     */
    private void uploadNextPhoto() {
        if (isFinishing()) return;

        if (imageUploadHelper == null) {
            imageUploadHelper = new UploadPresenter(this);
        }
        // Photos upload one at a time. Each successful upload starts the next. A failed one ends
        // the chain until uploadNextPhoto is called again by a new pick, a publish tap or by
        // resumePendingVideo.
        UploadPhotoBean uploadedPhoto = photoAdapter.getNextToUpload();
        if (uploadedPhoto != null) {
            photoAdapter.setUploading(uploadedPhoto.id, true);
            // Files over 1 MiB (1048576 bytes) are replaced by the compressed copy. The key's
            // extension is then taken from the compressed file's path.
            if (uploadedPhoto.imgFile.length() > 1024 * 1024) {
                String path = imageCompressor.compressImage(uploadedPhoto.imgFile);
                uploadedPhoto.imgFile = new File(path);
            }

            // The key is "goods/picture/<id>.<ext>" and the bucket object is that key under
            // "picture/". For example id ab12 with a .jpg file is stored as
            // picture/goods/picture/ab12.jpg in ws-picture.
            final String objectKey = "goods/picture/" + uploadedPhoto.id + "." + FileUtil.getExtensionName(uploadedPhoto.imgFile.getPath());
            PutObjectRequest put = new PutObjectRequest("ws-picture",
                    "picture/" + objectKey, uploadedPhoto.imgFile.getPath());
            put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                @Override
                public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                }
            });
            UserSession.getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                @Override
                public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                    final UploadPhotoBean data = new UploadPhotoBean();
                    data.baseurl = pictureBaseUrl();
                    data.url = objectKey;
                    // Recovers the photo id from the object key. "picture/goods/picture/ab12.jpg"
                    // loses its prefix and ".jpg", giving "ab12", which matches the adapter entry
                    // flagged before the upload.
                    data.id = request.getObjectKey().replace("picture/goods/picture/", "").replace("." + FileUtil.getExtensionName(request.getObjectKey()), "");

                    // The adapter update and the start of the next upload both run on the UI
                    // thread.
                    PublishActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoAdapter.updatePhoto(data.id, data);
                            uploadNextPhoto();
                        }
                    });
                }

                @Override
                public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                    // The photo is no longer uploading, so it is uploaded again when the chain
                    // restarts. A client-side error, such as no network, is also shown.
                    PublishActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            photoAdapter.setUploading(uploadedPhoto.id, false);
                            if (clientExcepion != null) {
                                ToastUtil.showToast("上传失败，请检查网络");
                            }
                        }
                    });
                    // 请求异常
                    if (clientExcepion != null) {
                        // 本地异常如网络异常等
                        clientExcepion.printStackTrace();
                    }
                    // Service errors are logged with their request details.
                    if (serviceException != null) {
                        // 服务异常
                        Log.e("ErrorCode", serviceException.getErrorCode());
                        Log.e("RequestId", serviceException.getRequestId());
                        Log.e("HostId", serviceException.getHostId());
                        Log.e("RawMessage", serviceException.getRawMessage());

                        // A clock-skew error gets no toast, while every other service error shows
                        // one.
                        if (serviceException.getErrorCode().equals("RequestTimeTooSkewed")) {
                            // Code 5000 is posted to RxBus for other subscribers to handle.
                            RxBus.get().post(5000);
                        } else {
                            ToastUtil.showToast("上传失败，请检查网络");
                        }
                    }
                }
            });
        }
    }

    /**
     * 启动定位
     */
    private void startLocation() {
        //初始化client
        locationClient = new AMapLocationClient(this.getApplicationContext());
        locationClient.setLocationListener(locationListener);
        locationOption = new AMapLocationClientOption();
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        // Continuous updates, high accuracy, with an address in each result. Mock locations and
        // cached fixes are refused, so the fields update only from fresh fixes.
        locationOption.setOnceLocation(false);
        locationOption.setOnceLocationLatest(true);
        locationOption.setNeedAddress(true);
        locationOption.setMockEnable(false);
        locationOption.setLocationCacheEnable(false);
        //设置定位参数
        locationClient.setLocationOption(locationOption);
        locationClient.startLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        //停止定位
        if (locationClient != null) {
            // Location updates stop while the screen is paused and restart in onResume. The client
            // is destroyed only in onDestroy.
            locationClient.stopLocation();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (locationClient != null) {
            locationClient.startLocation();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //销毁定位客户端
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        RxBus.get().unregister(this);
    }

    private class LocationChangeListener implements AMapLocationListener {
        @Override
        public void onLocationChanged(AMapLocation aMapLocation) {
            if (aMapLocation != null) {
                // Error code 0 marks a usable fix. Any other code leaves the previous latitude,
                // longitude and address unchanged and only logs the error.
                if (aMapLocation.getErrorCode() == 0) {
                    Log.e("位置：", aMapLocation.getAddress());
                    latitude = aMapLocation.getLatitude();
                    longitude = aMapLocation.getLongitude();
                    // Province and city are joined with no separator, for example "浙江省杭州市".
                    locAddress = aMapLocation.getProvince() + aMapLocation.getCity();
                } else {
                    Log.e("AmapError", "location Error, ErrCode:"
                            + aMapLocation.getErrorCode() + ", errInfo:"
                            + aMapLocation.getErrorInfo());
                }
            }
        }
    }

    /**
     * Returns a filter that rebuilds the inserted text from the characters isInvalidChar accepts
     * and shows a toast for the rest. Spans from the source are copied onto the rebuilt text, so
     * styled input keeps its formatting.
     */
    public InputFilter emptyPlaceholder() {
        InputFilter inputFilter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);

                    if (isInvalidChar(codePoint)) {
                        ToastUtil.showToast("不能有特殊表情");
                        i++;
                    } else {
                        buffer.append(codePoint);
                    }
                }
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp,
                            0);
                    return sp;
                } else {
                    return buffer;
                }
            }
        };
        return inputFilter;
    }

    /**
     * 是否是emoji表情
     */
    public boolean isInvalidChar(char codePoint) {
        // A char is 16-bit, so the 0x10000 to 0x10FFFF range never matches. That makes surrogate
        // halves 0xD800 to 0xDFFF invalid, which covers emoji. Control chars other than NUL, tab,
        // LF and CR are invalid too, as are 0xFFFE and 0xFFFF.
        return !((codePoint == 0x0) || (codePoint == 0x9) ||
                (codePoint == 0xA) || (codePoint == 0xD) ||
                ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) ||
                ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF)));
    }

    /**
     * Same filter shape as emptyPlaceholder, but it rejects characters that isSymbolChar flags and
     * shows a symbol toast.
     */
    public InputFilter createSymbolFilter() {
        return new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                StringBuffer buffer = new StringBuffer();
                for (int i = start; i < end; i++) {
                    char codePoint = source.charAt(i);

                    if (isSymbolChar(codePoint)) {
                        ToastUtil.showToast("不能有特殊符号");
                        i++;
                    } else {
                        buffer.append(codePoint);
                    }
                }
                if (source instanceof Spanned) {
                    SpannableString sp = new SpannableString(buffer);
                    TextUtils.copySpansFrom((Spanned) source, start, end, null, sp,
                            0);
                    return sp;
                } else {
                    return buffer;
                }
            }
        };
    }

    /**
     * 是否是 符号
     */
    public boolean isSymbolChar(char codePoint) {
        int type = Character.getType(codePoint);
        // Character.getType codes above 10 cover other numbers, separators, controls, format,
        // private-use, surrogate, punctuation and symbol chars. So 'a' (2), '中' (5) and '5' (9)
        // pass, while a space (12) and '!' (24) are flagged.
        return type > 10;
    }

    private void shrinkHint(EditText editText) {
        try {
            SpannableString ss = new SpannableString(editText.getHint().toString());
            // The hint keeps its text but is set to 12 density-independent pixels across its whole
            // length. A missing hint throws inside the try and leaves the field as it was.
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(12, true);
            ss.setSpan(sizeSpan, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(ss));
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    private void initVideoHelper() {
        videoHelper = new VideoMessageHelper(this, videoListener);
    }

    private MediaPlayer createPlayer(File file) {
        MediaPlayer player = null;
        try {
            // MediaPlayer.create returns null when the file cannot be prepared. An exception here
            // also leaves null, so callers must check for null.
            player = MediaPlayer.create(this, Uri.fromFile(file));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return player;
    }

    /**
     * The helper is created on first use, so onActivityResult and the add-video tile both reach
     * the same instance.
     */
    private VideoMessageHelper getVideoHelper() {
        if (videoHelper == null) {
            initVideoHelper();
        }
        return videoHelper;
    }

    VideoMessageHelper.VideoMessageHelperListener videoListener = new VideoMessageHelper.VideoMessageHelperListener() {

        @Override
        public void onVideoPicked(final File file, String path) {
            if (file != null && file.exists()) {
                // Remembered so resumePendingVideo can repeat this upload later.
                pickedVideoFile = file;
                pickedVideoPath = path;

                String fileName = file.getName();
                String filePath = file.getPath();
                String fileExt = FileUtils.getFileExtension(fileName);
                // 重命名失败时使用原路径
                String videoPath = filePath;

                // Gives the file a name based on the current time in milliseconds. For example
                // clip.mp4 becomes 1700000000000.mp4. If the rename fails, the original file and
                // path are kept.
                try {
                    String newFileName = System.currentTimeMillis() + "." +
                            fileExt;
                    String newFilePath = file.getAbsolutePath().replace(file.getName(),
                            newFileName);
                    File fileNew = new File(newFilePath);
                    if (file.renameTo(fileNew)) {
                        videoPath = newFilePath;
                        pickedVideoFile = fileNew;
                    } else {
                        fileNew = file;
                    }

                    if (videoUploadPresenter == null) {
                        videoUploadPresenter = new UploadPresenter(PublishActivity.this);
                    }
                    new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", fileNew.getName(), RequestBody.create(MediaType.parse("video/mp4"), fileNew));
                    // The video key uses a fresh UUID, not the file name. For example
                    // "goods/video/<uuid>.mp4" is stored under "picture/" in the same bucket as
                    // the photos.
                    final String fileLocalPath = "goods/video/" + StringUtil.get36UUID() + "." + FileUtil.getExtensionName(fileNew.getPath());
                    PutObjectRequest put = new PutObjectRequest("ws-picture",
                            "picture/" + fileLocalPath, fileNew.getPath());

                    put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
                        @Override
                        public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                        }
                    });
                    UserSession.getOssClient().asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {
                        @Override
                        public void onSuccess(PutObjectRequest request, PutObjectResult result) {

                            // The result is recorded only if the video is still attached. The
                            // loading bar is hidden on the UI thread because this callback can
                            // arrive on another thread.
                            if (videoLayout.getVisibility() == View.VISIBLE) {
                                videoUploadBean = new HeadImgUploadBean();
                                videoUploadBean.baseUrl = pictureBaseUrl();
                                videoUploadBean.url = fileLocalPath;
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        videoLoadingLayout.setVisibility(View.GONE);
                                    }
                                });
                            }
                        }

                        @Override
                        public void onFailure(PutObjectRequest request, ClientException clientExcepion, ServiceException serviceException) {
                            // 请求异常
                            if (clientExcepion != null) {
                                // 本地异常如网络异常等
                                clientExcepion.printStackTrace();
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        ToastUtil.showToast("上传失败，请检查网络");
                                    }
                                });
                            }
                            if (serviceException != null) {
                                // 服务异常
                                Log.e("ErrorCode", serviceException.getErrorCode());
                                Log.e("RequestId", serviceException.getRequestId());
                                Log.e("HostId", serviceException.getHostId());
                                Log.e("RawMessage", serviceException.getRawMessage());

                                // A clock-skew error posts code 5000 instead of showing a toast,
                                // the same as for photo uploads.
                                if (serviceException.getErrorCode().equals("RequestTimeTooSkewed")) {
                                    RxBus.get().post(5000);
                                } else {
                                    ToastUtil.showToast("上传失败，请检查网络");
                                }
                            }
                        }
                    });

                    // The loading bar appears only after the upload is queued. Publishing then
                    // waits on it until videoUploadBean is set.
                    videoLoadingLayout.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Runs even when the upload setup threw. The frame shows the local thumbnail, and
                // videoUrl points at the local file so tapping plays it.
                videoLayout.setVisibility(View.VISIBLE);
                ImageDisplayUtil.displayImage(activity, videoPath, fileExt, videoImage, videoLoadingLayout);
                videoUrl = videoPath;
            }
        }
    };
    private File tempVideoFile;
    private Uri videoUri;
    protected VideoMessageHelper videoHelper;
    /**
     * Last picked video and its path. Only onVideoPicked sets them, and resumePendingVideo reads
     * them.
     */
    File pickedVideoFile;
    String pickedVideoPath;

    /**
     * Runs on the main thread for RxBus code 4000. It restarts the photo chain and, if a video was
     * picked earlier, uploads it again with a new key.
     */
    @Subscribe(code = 4000, threadMode = ThreadMode.MAIN)
    public void resumePendingVideo() {
        uploadNextPhoto();
        if (pickedVideoFile != null) {
            videoListener.onVideoPicked(pickedVideoFile, pickedVideoPath);
        }
    }
}
