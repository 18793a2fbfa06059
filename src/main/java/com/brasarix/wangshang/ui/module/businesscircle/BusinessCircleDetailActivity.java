/*
 * Shows one business-circle post and lets the viewer share, call, message, republish, praise, play
 * or delete it. The post arrives either as a SearchGoodsInfo parcelable in the intent, or, when
 * only an id is given, it is fetched from the server and converted into that same type before
 * binding. initView finds the views and builds a three-column image grid, initListener reads the
 * extras and either binds at once or starts the fetch, and initData attaches the action listeners
 * only once goodsInfo exists. Most actions go through reportAction, which remembers the action
 * type; when the "updatecount" reply arrives, emptyPlaceholder bumps the matching local counter
 * and bindDetail redraws.
 */
package com.brasarix.wangshang.ui.module.businesscircle;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.AddressInfo;
import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.adapter.BigImageAdapter;
import com.brasarix.wangshang.ui.dialog.DeleteConfirmDialog;
import com.brasarix.wangshang.ui.dialog.ShareSelectDialog;
import com.brasarix.wangshang.ui.dialog.TipsDialog;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.brasarix.wangshang.ui.module.share.WeChatShareHelper;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.CallSmsUtil;
import com.brasarix.wangshang.util.DateUtils;
import com.brasarix.wangshang.util.DecimalUtils;
import com.brasarix.wangshang.util.ImageLoader;
import com.brasarix.wangshang.util.JsonUtils2;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.StringUtils2;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.util.UserDisplayUtil;
import com.netease.nim.uikit.common.ui.dialog.DialogMaker;
import com.netease.nim.uikit.common.ui.dialog.EasyEditDialog;
import com.netease.nim.uikit.common.util.sys.NetworkUtil;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nim.wangshang.main.helper.MessageHelper;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.friend.FriendService;
import com.netease.nimlib.sdk.friend.constant.VerifyType;
import com.netease.nimlib.sdk.friend.model.AddFriendData;

import gorden.rxbus2.ThreadMode;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

public class BusinessCircleDetailActivity extends BaseActivity {

    /**
     * Result code set just before finishing after a successful delete, so the caller can tell the
     * post was removed.
     */
    private static final int RESULT_DELETED = 4;
    /**
     * Id taken from the "id" extra; it drives the fetch when no parcelable is given and is the
     * fallback id for image-click reports.
     */
    private String circleId;
    /**
     * The post on screen; null until the intent or the fetch supplies it, and initData and
     * bindDetail both read it.
     */
    private SearchGoodsInfo goodsInfo;

    private Button deleteButton;
    private UserPresenter requester;
    private DeleteConfirmDialog deleteDialog;
    private TextView timeView;
    private ImageView avatarView;
    private TextView nameView;
    private TextView labelView;
    private ImageView labelIcon;
    private TextView contentView;
    private TextView priceView;
    private TextView shareView;
    private TextView telView;
    private TextView messageView;
    private TextView praiseView;
    private LinearLayout distributionLayout;
    private ImageView distributionIcon;
    private TextView distributionView;
    private TextView browseView;
    private ImageView videoView;
    private FrameLayout videoContainer;
    private RecyclerView imageRecycler;
    private BigImageAdapter imageAdapter;
    /**
     * Full image URLs fed to the grid; it is filled only while empty, so rebinding after a count
     * update does not add the images twice.
     */
    private ArrayList<String> imageUrls = new ArrayList<>();
    /**
     * Publisher account, compared with the logged-in account to decide whether the delete button
     * shows; after a fetch it falls back to goodsInfo.number when the extra was empty.
     */
    private String phone;
    private String name;
    private String headUrl;
    /**
     * Kept in a field so onDestroy can dismiss it; each call to showNotFriendDialog replaces it.
     */
    private TipsDialog hintDialog;
    /**
     * Type sent by the latest reportAction, read by emptyPlaceholder: 1 share, 2 call, 3 message,
     * 4 praise, 5 browse, 6 distribution.
     */
    private int lastActionType;
    private String lastCircleId;
    private Titlebar titleBar;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_detail;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Registers for the event bus so onCircleEvent receives code 9001 events; onDestroy
        // unregisters.
        gorden.rxbus2.RxBus.get().register(this);
        titleBar = findViewById(R.id.titlebar);
        titleBar.setTitle("详情");
        titleBar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        timeView = findViewById(R.id.time_tv);
        avatarView = findViewById(R.id.item_found_avatar_iv);
        nameView = findViewById(R.id.item_found_name_tv);
        labelView = findViewById(R.id.item_found_label_tv);
        labelIcon = findViewById(R.id.label_iv);
        contentView = findViewById(R.id.item_found_content_tv);
        shareView = findViewById(R.id.item_found_share_tv);
        telView = findViewById(R.id.item_found_tel_tv);
        messageView = findViewById(R.id.item_found_edit_show_tv);
        praiseView = findViewById(R.id.item_found_thumbs_up_tv);
        distributionLayout = findViewById(R.id.fenxiao_ll);
        distributionIcon = findViewById(R.id.fenxiao_iv);
        distributionView = findViewById(R.id.item_found_fenxiao_tv);
        browseView = findViewById(R.id.item_found_see_tv);
        deleteButton = findViewById(R.id.del_btn);
        imageRecycler = findViewById(R.id.item_found_img_recycler);
        imageAdapter = new BigImageAdapter(activity);
        // Span count 3 here must match the 3 given to GridSpacingDecoration, or the spacing is
        // computed for the wrong column count.
        imageRecycler.setLayoutManager(new GridLayoutManager(this, 3));
        imageRecycler.addItemDecoration(new GridSpacingDecoration(3, activity.getResources().getDimensionPixelOffset(R.dimen.margin_6), true));
        imageRecycler.setHasFixedSize(true);
        imageRecycler.setAdapter(imageAdapter);
        priceView = findViewById(R.id.price_tv);

        videoView = findViewById(R.id.video_iv);
        videoContainer = findViewById(R.id.video_fl);
    }

    @Override
    public void initListener() {
        // The "info" parcelable takes priority: when present, the view binds from it and no fetch
        // is made; the other extras override the fetched name, phone and avatar.
        circleId = getIntent().getStringExtra("id");
        name = getIntent().getStringExtra("name");
        phone = getIntent().getStringExtra("phone");
        headUrl = getIntent().getStringExtra("head");
        goodsInfo = getIntent().getParcelableExtra("info");

        // Tapping any image counts as a browse (type 5), using the loaded post's id or the intent
        // id before the post is loaded.
        imageAdapter.setItemClickListener(new OnObjectClickListener() {
            @Override
            public void onClick(int viewId, Object value) {
                String id = goodsInfo != null ? goodsInfo.id : circleId;
                reportAction(id, 5);
            }
        });

        // reportAction and the delete and invite requests all go through this requester, so it
        // must exist before any listener can fire.
        requester = new UserPresenter(this);

        // With no parcelable the post is fetched by id; onSuccess handles the reply under the
        // request URL as tag and then calls initData and bindDetail. With neither an id nor a
        // parcelable, nothing is bound.
        if (goodsInfo == null) {
            if (!TextUtils.isEmpty(circleId)) {
                requester.fetchDetail("https://www.shop.example/api-busscircle/Busscircle/findbyid", circleId);
            }
        } else {
            // The post is already known, so the views are filled straight away.
            bindDetail();
        }
    }

    @Override
    public void initData() {
        // Listeners are attached only when goodsInfo exists; onSuccess calls initData again once a
        // fetched post is ready.
        if (goodsInfo != null) {
            shareView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The share is reported as soon as the view is tapped, before the user picks a
                    // target or cancels.
                    reportAction(goodsInfo.id, 1);

                    final String[] images;
                    String imageStr = goodsInfo.imageUrl;
                    // With an empty image string no share dialog appears; otherwise the first
                    // image is the link thumbnail and the whole array goes to the WeChat helper.
                    if (StringUtils3.isNotEmpty(imageStr)) {
                        images = imageStr.split(",");
                        String imageUrl = "";
                        if (images != null && images.length > 0) {
                            imageUrl = images[0];
                        }
                        final String finalImageUrl = imageUrl;
                        final ShareSelectDialog shareSelectDialog = new ShareSelectDialog(activity, new OnObjectClickListener() {
                            @Override
                            public void onClick(int viewId, Object value) {
                                switch (viewId) {
                                    case R.id.link_tv:
                                        // The post is stored in shared state for the share-list
                                        // screen; the link carries the post id and the video URL
                                        // is joined from baseurl and video.
                                        SharedState.searchGoodsInfo = goodsInfo;
                                        NavigationHelper.openShareList(BusinessCircleDetailActivity.this, UserSession.getAccount(),
                                                goodsInfo.name, goodsInfo.content,
                                                "http://www.shop.example/api-busscircle/Busscircle/findbyscircle?id=" + goodsInfo.id, finalImageUrl, StringUtils2.concatIfNotEmpty(goodsInfo.baseurl, goodsInfo.video));
                                        break;
                                    case R.id.weixin_tv:
                                        if (activity instanceof BaseActivity) {
                                            // Shares to a WeChat chat; the case below uses the
                                            // same helper but posts to the timeline with an empty
                                            // string argument.
                                            WeChatShareHelper helper = new WeChatShareHelper((BaseActivity) activity, goodsInfo.id + "", goodsInfo.baseurl, images);
                                            helper.shareToWeChat();
                                        }
                                        break;
                                    case R.id.friend_circle_tv:
                                        if (activity instanceof BaseActivity) {
                                            WeChatShareHelper helper = new WeChatShareHelper((BaseActivity) activity, goodsInfo.id + "",
                                                    goodsInfo.baseurl, images);
                                            helper.shareToTimeline("");
                                        }
                                        break;
                                }
                            }
                        });
                        shareSelectDialog.show();
                    }
                }
            });
            // Republishing is clickable only when isdistribution is exactly "1"; the click copies
            // the post's fields into a Bundle and opens PublishActivity with it under the "data"
            // extra.
            if ("1".equals(goodsInfo.isdistribution)) {
                distributionLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        reportAction(goodsInfo.id, 6);

                        Bundle data = new Bundle();
                        data.putString("content", goodsInfo.content);
                        data.putString("baseUrl", goodsInfo.baseurl);
                        // A null image string yields an empty list instead of failing;
                        // "a.jpg,b.jpg" becomes ["a.jpg", "b.jpg"], raw names without baseurl.
                        final String[] imageStr = goodsInfo.imageUrl == null ? new String[0] : goodsInfo.imageUrl.split(",");
                        data.putStringArrayList("images", new ArrayList<>(Arrays.asList(imageStr)));
                        data.putString("label", goodsInfo.label);
                        data.putString("productNumber", goodsInfo.productNumber);
                        data.putString("classifyid", goodsInfo.classifyid + "");
                        data.putString("video", goodsInfo.video);
                        data.putString("price", goodsInfo.price);
                        activity.startActivity(new Intent(activity, PublishActivity.class).putExtra("data", data));
                    }
                });
            } else {
                distributionView.setOnClickListener(null);
            }

            telView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsInfo == null) {
                        return;
                    }
                    reportAction(goodsInfo.id, 2);

                    // phoneNumber is preferred; when it is empty, number is used instead.
                    String phone=goodsInfo.phoneNumber;
                    if(!StringUtils3.isNotEmpty(phone)) {
                        phone = goodsInfo.number;
                    }

                    // The call goes through directly for a friend, for a post whose isGold is "2",
                    // or when the current member level is 2; in every other case, whether headImg
                    // is set or not, the not-friend dialog offers an invitation SMS.
                    if (NIMClient.getService(FriendService.class).isMyFriend(phone)) {
                        CallSmsUtil.callPhone(activity, rxPermissions, phone);
                    } else if ("2".equalsIgnoreCase(goodsInfo.isGold)) {
                        //金牌会员
                        CallSmsUtil.callPhone(activity, rxPermissions, phone);
                    }else if(!TextUtils.isEmpty(goodsInfo.headImg)){
                        //未添加好友
                        if(UserSession.getMemberLevel()==2){
                            CallSmsUtil.callPhone(activity, rxPermissions, phone);
                        }else{
                            showNotFriendDialog(phone);
                        }
                    }else{
                        if(UserSession.getMemberLevel()==2){
                            CallSmsUtil.callPhone(activity, rxPermissions, phone);
                        }else{
                            showNotFriendDialog(phone);
                        }
                    }
                }
            });
            messageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (goodsInfo == null) {
                        return;
                    }
                    reportAction(goodsInfo.id, 3);

                    // The friend check uses goodsInfo.number, while the chat and profile are
                    // opened with the resolved phone, which may be phoneNumber.
                    boolean isMyFriend = NIMClient.getService(FriendService.class)
                            .isMyFriend(goodsInfo.number);

                    String phone=goodsInfo.phoneNumber;
                    if(!StringUtils3.isNotEmpty(phone)) {
                        phone = goodsInfo.number;
                    }

                    // A friend gets a chat with the post sent as a business message; gold posts
                    // and posts with a headImg open the profile; the rest show the not-friend
                    // dialog whatever the member level.
                    if(isMyFriend) {
                        SessionHelper.startP2PSession(activity, phone);
                        // The JSON round trip copies same-named fields into the BusscircleListBean
                        // type that MessageHelper expects.
                        MessageHelper.sendBusinessMessage((BusscircleListBean) JsonUtils2.fromJson2(JsonUtils2.toJson2(goodsInfo), BusscircleListBean.class));
                    }else if ("2".equalsIgnoreCase(goodsInfo.isGold)) {
                        //金牌会员
                        UserProfileActivity.start(activity, phone);
                    }else if(!TextUtils.isEmpty(goodsInfo.headImg)){
                        //未添加好友
                        if(UserSession.getMemberLevel()==2){
                            UserProfileActivity.start(activity, phone);
                        }else{
                            UserProfileActivity.start(activity, phone);
                        }
                    }else{
                        if(UserSession.getMemberLevel()==2){
                            showNotFriendDialog(phone);
                        }else{
                            showNotFriendDialog(phone);
                        }
                    }
                }
            });
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The confirm dialog is created on first use and reused; confirming sends
                    // "delBusCircleInfo" with the post id, and onSuccess then sets RESULT_DELETED
                    // and finishes.
                    if (deleteDialog == null) {
                        deleteDialog = new DeleteConfirmDialog(BusinessCircleDetailActivity.this, new OnObjectClickListener() {
                            @Override
                            public void onClick(int viewId, Object value) {
                                // Recreates the requester if it is missing, so the delete request
                                // always has one to go through.
                                if (requester == null) {
                                    requester = new UserPresenter(BusinessCircleDetailActivity.this);
                                }
                                requester.fetchUserById("delBusCircleInfo", goodsInfo.id);
                            }
                        });
                    }
                    deleteDialog.show();
                }
            });
            praiseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The praise count on screen rises only when the server acknowledges the
                    // report.
                    reportAction(goodsInfo.id, 4);
                }
            });

            // throttleFirst accepts one tap, then ignores taps for one second, so a quick double
            // tap opens the player once and reports one browse.
            RxView.clicks(videoView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
                @Override
                public void accept(@NonNull Object o) throws Exception {
                    if (goodsInfo == null) {
                        return;
                    }
                    String id = goodsInfo != null ? goodsInfo.id : circleId;
                    reportAction(id, 5);

                    String baseUrl = goodsInfo.baseurl;
                    String videoUrl;
                    // A null baseurl means video is used as is; otherwise they are joined, so base
                    // "x/" and video "v.mp4" give "x/v.mp4".
                    if (baseUrl == null) {
                        videoUrl = goodsInfo.video;
                    } else {
                        videoUrl = baseUrl + goodsInfo.video;
                    }

                    NavigationHelper.openPlayVideo(activity, videoUrl);
                }
            });
        }
    }

    /**
     * Sends the id and type as strings under tag "updatecount", then records them; only the latest
     * type is kept, so each reply bumps the counter of the most recent action.
     */
    private void reportAction(String id, int type) {
        Map<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("type", type + "");
        requester.fetchAccountDetail("updatecount", params);

        lastActionType = type;
        lastCircleId = id;
    }

    @Override
    public void onSuccess(String tag, Object object) {
        super.onSuccess(tag, object);
        // Replies are told apart by tag: delete, the detail fetch (tagged with its URL), or a
        // count update.
        if ("delBusCircleInfo".equals(tag)) {
            setResult(RESULT_DELETED);
            finish();
        } else if ("https://www.shop.example/api-busscircle/Busscircle/findbyid".equals(tag)) {
            // Each field is copied into the string-based SearchGoodsInfo so the rest of the screen
            // works on one type, whatever the source.
            BusscircleListBean circle = (BusscircleListBean) object;
            if (circle != null) {
                SearchGoodsInfo info = new SearchGoodsInfo();
                info.id = String.valueOf(circle.id);
                info.content = circle.content;
                info.imageUrl = circle.imageUrl;
                info.createUserid = String.valueOf(circle.createUserid);
                info.createTime = circle.createTime;
                info.classifyid = String.valueOf(circle.classifyid);
                info.label = circle.label;
                info.isTop = String.valueOf(circle.isTop);
                info.shareCount = String.valueOf(circle.shareCount);
                info.callCount = String.valueOf(circle.callCount);
                info.messageCount = String.valueOf(circle.messageCount);
                info.praiseCount = String.valueOf(circle.praiseCount);
                info.browseCount = String.valueOf(circle.browseCount);
                info.distributioncount = String.valueOf(circle.distributioncount);
                info.status = circle.status;
                info.latitude = String.valueOf(circle.latitude);
                info.longitude = String.valueOf(circle.longitude);
                info.city = circle.city;
                info.isfans = String.valueOf(circle.isfans);
                info.first = String.valueOf(circle.first);
                info.last = String.valueOf(circle.last);
                info.productNumber = circle.productNumber;
                info.isdistribution = String.valueOf(circle.isdistribution);
                // The address is copied only when present; otherwise info.address stays unset.
                if (circle.address != null) {
                    AddressInfo address = new AddressInfo();
                    address.lat = String.valueOf(circle.address.lat);
                    address.lon = String.valueOf(circle.address.lon);
                    info.address = address;
                }
                info.isGold = circle.isGold;
                info.headImg=circle.headImg;
                info.name = circle.name;
                info.number = circle.number;
                info.phoneNumber=circle.phoneNumber;
                info.baseurl = circle.baseurl;
                info.video = circle.video;
                info.price = circle.price;
                goodsInfo = info;
                // Intent-supplied name, phone and avatar win; fetched values only fill the blanks.
                if (TextUtils.isEmpty(name)) {
                    name = goodsInfo.name;
                }
                if (TextUtils.isEmpty(phone)) {
                    phone = goodsInfo.number;
                }
                if (TextUtils.isEmpty(headUrl)) {
                    try {
                        headUrl = goodsInfo.baseurl+goodsInfo.headImg;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // initData attaches the listeners now that goodsInfo is set, then bindDetail fills
                // the views.
                initData();
                bindDetail();
            }
        } else if("updatecount".equalsIgnoreCase(tag)){
            // The server accepted a count update, so the local counter is bumped to match.
            emptyPlaceholder();
        }
    }

    /**
     * Fills every view from goodsInfo; it runs on first bind and again after each acknowledged
     * count update.
     */
    private void bindDetail() {
        try {
            // Delete shows only when the logged-in account equals the publisher phone; if the
            // comparison throws, the button is hidden.
            if (UserSession.getAccount().equals(phone)) {
                deleteButton.setVisibility(View.VISIBLE);
            } else {
                deleteButton.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            deleteButton.setVisibility(View.GONE);
        }

        UserDisplayUtil.showUserNameAndAvatar(activity, phone, nameView, avatarView, name, headUrl);
        if (goodsInfo != null) {
            // labelView is visible only when isGold is exactly "0"; null, empty or any other value
            // hides it.
            if (goodsInfo.isGold != null && !"".equals(goodsInfo.isGold)) {
                if (goodsInfo.isGold.equals("0")) {
                    labelView.setVisibility(View.VISIBLE);
                } else {
                    labelView.setVisibility(View.GONE);
                }
            } else {
                labelView.setVisibility(View.GONE);
            }
            contentView.setText(goodsInfo.content);
        }
        // Counts are shown as the strings held on goodsInfo, which emptyPlaceholder updates in
        // place.
        shareView.setText(goodsInfo.shareCount);
        telView.setText(goodsInfo.callCount);
        messageView.setText(goodsInfo.messageCount);
        praiseView.setText(goodsInfo.praiseCount);
        browseView.setText(goodsInfo.browseCount);
        distributionView.setText(goodsInfo.distributioncount);
        // "1" selects the normal distribution icon; any other value, including null, selects the
        // other.
        if ("1".equals(goodsInfo.isdistribution)) {
            distributionIcon.setImageResource(R.mipmap.ic_fenxiao_normal);
        } else {
            distributionIcon.setImageResource(R.mipmap.ic_fenxiao);
        }
        try {
            // labelIcon is the reverse of labelView: hidden for "0", shown for any other value,
            // and also shown when isGold is null and equals throws.
            if (goodsInfo.isGold.equals("0")) {
                labelIcon.setVisibility(View.GONE);
            } else {
                labelIcon.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            labelIcon.setVisibility(View.VISIBLE);
        }

        // The list is built only while empty; each name gets baseurl prepended unless it is null,
        // so "a.jpg,b.jpg" with base "u/" becomes ["u/a.jpg", "u/b.jpg"].
        if ((imageUrls == null || imageUrls.size() == 0) && goodsInfo.imageUrl != null && !"".equals(goodsInfo.imageUrl)) {
            String imageStr = goodsInfo.imageUrl;
            String[] images = imageStr.split(",");
            if (images != null && images.length > 0) {
                for (int i = 0; i < images.length; i++) {
                    imageUrls.add(goodsInfo.baseurl == null ? images[i] : goodsInfo.baseurl + images[i]);
                }
            }
            imageAdapter.setImages(imageUrls);
        }

        // An empty price or one that trims to "0" leaves the view blank; any other value is shown
        // after a yuan sign.
        String price = DecimalUtils.trimTrailingZeros(goodsInfo.price);
        if (!TextUtils.isEmpty(price) && !price.equals("0")) {
            priceView.setText("¥" + price);
        } else {
            priceView.setText("");
        }

        if (!TextUtils.isEmpty(goodsInfo.video)) {
            //视频
            String baseUrl = goodsInfo.baseurl;
            String videoUrl;
            if (baseUrl == null) {
                videoUrl = goodsInfo.video;
            } else {
                videoUrl = baseUrl + goodsInfo.video;
            }
            // The thumbnail is loaded from the video URL itself, with a default image on error;
            // the container is hidden when there is no video.
            ImageLoader.getInstance().loadImageWithErrorRes(videoUrl, videoView, R.mipmap.icon_video_default);
            videoContainer.setVisibility(View.VISIBLE);
        } else {
            videoContainer.setVisibility(View.GONE);
        }

        // Creation time is shown relative to now through DateUtils.
        timeView.setText(DateUtils.formatTimeAgo(goodsInfo.createTime));
    }

    /**
     * Receives bus events with code 9001 on the main thread and counts them as shares.
     */
    @gorden.rxbus2.Subscribe(code = 9001, threadMode = ThreadMode.MAIN)
    public void onCircleEvent(Long id) {
        if(id==null){
            return;
        }
        // A share is reported when the id matches the loaded post, or for any id while no post is
        // loaded yet.
        if(goodsInfo==null || id.toString().equals(goodsInfo.id)) {
            reportAction(id.toString(), 1);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops the bus from delivering to a destroyed activity; the hint dialog is
        // dismissed so its window does not outlive the activity.
        gorden.rxbus2.RxBus.get().unregister(this);
        if(hintDialog!=null) {
            hintDialog.dismiss();
        }
    }

    /**
     * Increments the counter for lastActionType and rebinds; "7" becomes "8". A null or
     * non-numeric counter throws, which is caught and skips the rebind; an unlisted type changes
     * nothing but still rebinds.
     */
    public void emptyPlaceholder(){
        if (goodsInfo == null) {
            return;
        }

        SearchGoodsInfo circle=goodsInfo;
        try {
            switch (lastActionType){
                case 1:
                    circle.shareCount=String.valueOf(Long.parseLong(circle.shareCount)+1);
                    break;
                case 2:
                    circle.callCount=String.valueOf(Long.parseLong(circle.callCount)+1);
                    break;
                case 3:
                    circle.messageCount=String.valueOf(Long.parseLong(circle.messageCount)+1);
                    break;
                case 4:
                    circle.praiseCount=String.valueOf(Long.parseLong(circle.praiseCount)+1);
                    break;
                case 5:
                    circle.browseCount=String.valueOf(Long.parseLong(circle.browseCount)+1);
                    break;
                case 6:
                    circle.distributioncount=String.valueOf(Long.parseLong(circle.distributioncount)+1);
                    break;
            }

            bindDetail();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * 显示非好友对话框
     * */
    private void showNotFriendDialog(final String account) {
        // A fresh dialog each time; confirming sends an invitation-SMS request for the account,
        // and an empty account sends nothing.
        hintDialog = new TipsDialog(activity, "他(她)还不是您的好友，\n发个信息邀请加您为好友！", "确定");
        hintDialog.setOnKnowListener(new OnObjectClickListener() {
            @Override
            public void onClick(int viewId, Object value) {
                if (!TextUtils.isEmpty(account)) {
                    requester.fetchBrief("https://www.shop.example/api-user/api/nomembersmsSend", account);
                }
            }
        });
        hintDialog.show();
    }

    /**
     * 显示添加好友对话框
     * */
    private void showVerifyDialog(final String account) {
        // With an empty account no dialog appears; the message is capped at 32 characters, and
        // sending dismisses the dialog and asks for verification rather than adding directly.
        if (!TextUtils.isEmpty(account)) {
            final EasyEditDialog requestDialog = new EasyEditDialog(activity);
            requestDialog.setEditTextMaxLength(32);
            requestDialog.setTitle("您需要发送验证申请，等对方通过");
            requestDialog.addNegativeButtonListener(R.string.cancel, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDialog.dismiss();
                }
            });

            requestDialog.addPositiveButtonListener(R.string.send, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    requestDialog.dismiss();
                    String msg = requestDialog.getEditMessage();
                    addFriend(msg, false, account);

                }
            });

            // Cancelling does nothing beyond closing the dialog.
            requestDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {

                }
            });

            requestDialog.show();
        }
    }

    /**
     * 直接添加好友/或者需要通过对方好友验证
     */
    private void addFriend(String msg, boolean directAdd, final String account) {
        // Without a network connection it toasts and returns before showing any progress dialog.
        final Context context = activity;
        if (!NetworkUtil.isNetAvailable(context)) {
            Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
            return;
        }
        // directAdd chooses between adding at once and sending a request the other side must
        // approve; the success toast depends on this choice.
        final VerifyType verifyType = directAdd ? VerifyType.DIRECT_ADD : VerifyType.VERIFY_REQUEST;
        // The progress dialog is dismissed in every callback path: success, failure and exception.
        DialogMaker.showProgressDialog(context, "", true);
        NIMClient.getService(FriendService.class).addFriend(new AddFriendData(account, verifyType, msg)).setCallback(new RequestCallback() {
            @Override
            public void onSuccess(Object o) {
                handleSuccess((Void)o);
            }

            public void handleSuccess(Void param) {
                DialogMaker.dismissProgressDialog();
                if (VerifyType.DIRECT_ADD == verifyType) {
                    Toast.makeText(context, "添加好友成功", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "添加好友请求发送成功", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailed(int code) {
                DialogMaker.dismissProgressDialog();
                // Code 408 is shown as no network; any other code is shown raw after "on failed:".
                if (code == 408) {
                    Toast.makeText(context, R.string.network_is_not_available, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(context, "on failed:" + code, Toast.LENGTH_SHORT).show();
                }

            }

            @Override
            public void onException(Throwable exception) {
                // An exception only closes the progress dialog, with no toast.
                DialogMaker.dismissProgressDialog();
            }
        });
    }
}
