/*
 * Presents a list of share targets for one piece of content passed in through intent extras, and
 * sends each tap to a destination. Two targets open the NimUIKit contact selector, with request
 * code 8 for one member and 9 for a team. onActivityResult then sends a business share message to
 * the chosen account and opens that chat. One target builds a Bundle for PublishActivity, and four
 * pass title, content, link and image to ShareHelper. The item being shared is also read from the
 * static SharedState beans, which onDestroy clears, and after a tap postShareResult may post that
 * item's id on RxBus.
 */
package com.brasarix.wangshang.ui.module.share;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.TextView;

import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.BusscircleListBean;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.location.SharedState;
import com.brasarix.wangshang.ui.module.publish.PublishActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ShareHelper;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nim.uikit.business.contact.selector.activity.ContactSelectActivity;
import com.netease.nim.wangshang.chat.session.SessionHelper;
import com.netease.nim.wangshang.main.helper.MessageHelper;

import gorden.rxbus2.RxBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ShareListActivity extends BaseActivity implements ShareHelper.ShareCallback {

    /**
     * Intent extra keys a caller uses to pass the shared content; any of them may be absent, and
     * initView fills in defaults for most of them.
     */
    public static final String EXTRA_ACCOUNT = "account";
    public static final String EXTRA_TITLE = "title";
    public static final String EXTRA_CONTENT = "content";
    public static final String EXTRA_LINK_URL = "link_url";
    public static final String EXTRA_IMAGE_URL = "image_url";
    public static final String EXTRA_VIDEO_URL = "video_url";

    private Titlebar titleBar;

    private TextView wsFriendView;
    private TextView wsGroupView;
    private TextView wsBusinessView;
    private TextView wxFriendView;
    private TextView wxCircleView;
    private TextView qqFriendView;
    private TextView qqZoneView;

    /**
     * Sender account handed to MessageHelper when an in-app share message is sent; it stays null
     * when the caller omits EXTRA_ACCOUNT.
     */
    private String account;

    private String title;
    private String content;
    private String linkUrl;
    private String imageUrl;
    private String videoUrl;

    /**
     * Created in initListener and used inside the click subscriptions in initData, so it must
     * exist before any share button can be tapped.
     */
    private ShareHelper shareSender;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_share_list;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        Intent intent = getIntent();
        if (intent != null) {
            account = intent.getStringExtra(EXTRA_ACCOUNT);
            title = intent.getStringExtra(EXTRA_TITLE);
            content = intent.getStringExtra(EXTRA_CONTENT);
            linkUrl = intent.getStringExtra(EXTRA_LINK_URL);
            imageUrl = intent.getStringExtra(EXTRA_IMAGE_URL);
            videoUrl = intent.getStringExtra(EXTRA_VIDEO_URL);
        }

        // An empty or missing title falls back to the app name, and content, link and image become
        // empty strings, so the share calls get no nulls; videoUrl is not defaulted and can still
        // be null when it reaches MessageHelper.
        if (TextUtils.isEmpty(title)) {
            title = getString(R.string.app_name);
        }
        if (content == null) {
            content = "";
        }
        if (linkUrl == null) {
            linkUrl = "";
        }
        if (imageUrl == null) {
            imageUrl = "";
        }

        titleBar = findViewById(R.id.title_bar);
        wsFriendView = findViewById(R.id.ws_friend_tv);
        wsGroupView = findViewById(R.id.ws_group_tv);
        wsBusinessView = findViewById(R.id.ws_business_tv);
        wxFriendView = findViewById(R.id.wx_friend_tv);
        wxCircleView = findViewById(R.id.wx_circle_friend_tv);
        qqFriendView = findViewById(R.id.qq_friend_tv);
        qqZoneView = findViewById(R.id.qq_zone_tv);
    }

    @Override
    public void initListener() {
        titleBar.bindActivity(this);
        titleBar.setTitleColor(getResources().getColor(R.color.color_000000));
        titleBar.setTitle("分享到。。。");
        titleBar.setBackground(getResources().getColor(R.color.colorPrimary));

        // ShareHelper receives this activity both as its host and as the ShareCallback.
        shareSender = new ShareHelper(this, this);
    }

    @Override
    public void initData() {
        // Each button's clicks pass through throttleFirst, which lets the first tap in a
        // one-second window through and drops the rest, so a double tap cannot open two selectors
        // or send two shares.
        RxView.clicks(wsFriendView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                        option.title = "选择联系人";
                        option.type = ContactSelectActivity.ContactSelectType.TEAM_MEMBER;
                        option.multi = false;
                        option.maxSelectNum = 1;
                        // onActivityResult reads request code 8 as a single-contact pick and sends
                        // a one-to-one message; the group button below uses 9 to mark a team pick.
                        NimUIKit.startContactSelector(ShareListActivity.this, option, 8);

                        postShareResult();
                    }
                });

        RxView.clicks(wsGroupView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        ContactSelectActivity.Option option = new ContactSelectActivity.Option();
                        option.title = "选择群组";
                        option.type = ContactSelectActivity.ContactSelectType.TEAM;
                        option.multi = false;
                        option.maxSelectNum = 1;
                        NimUIKit.startContactSelector(ShareListActivity.this, option, 9);

                        postShareResult();
                    }
                });

        RxView.clicks(wsBusinessView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // buildPublishBundle returns null when neither SharedState bean is set,
                        // and in that case the tap does nothing and no result is posted.
                        Bundle data = buildPublishBundle();
                        if (data != null) {
                            activity.startActivity(new Intent(activity, PublishActivity.class)
                                    .putExtra("data", data));
                            postShareResult();
                        }
                    }
                });

        RxView.clicks(wxFriendView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        // These are the defaulted fields, so title is never empty here and
                        // content, link and image are never null.
                        shareSender.shareToWechat(
                                title,
                                content,
                                linkUrl,
                                imageUrl
                        );
                        postShareResult();
                    }
                });

        RxView.clicks(wxCircleView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        shareSender.shareToWechatMoments(
                                content,
                                content,
                                linkUrl,
                                imageUrl
                        );
                        postShareResult();
                    }
                });

        RxView.clicks(qqFriendView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        shareSender.shareToQQ(
                                title,
                                content,
                                linkUrl,
                                imageUrl
                        );
                        postShareResult();
                    }
                });

        RxView.clicks(qqZoneView)
                .throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        shareSender.shareToQZone(
                                title,
                                content,
                                linkUrl,
                                imageUrl
                        );
                        postShareResult();
                    }
                });
    }

    @Override
    public void share(int type, Object extras) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the two selector request codes are handled, and a result that carries no Intent is
        // ignored.
        if ((requestCode == 8 || requestCode == 9) && data != null) {
            // The selector returns account ids under RESULT_DATA; maxSelectNum was 1, so only the
            // first entry is used.
            ArrayList<String> selected = data.getStringArrayListExtra("RESULT_DATA");
            if (selected != null && !selected.isEmpty()) {
                BusscircleListBean busscircle = SharedState.busscircleListBean;
                SearchGoodsInfo shop = SharedState.searchGoodsInfo;
                String uniqueKey = null, link = null, label = null, number = null;
                // The business-circle bean takes priority over the goods bean. With neither set,
                // key, link, label and number all stay null and the message is still sent. The
                // link is a fixed endpoint with the item id appended, and the same id as a string
                // serves as the unique key.
                if (busscircle != null) {
                    uniqueKey = String.valueOf(busscircle.id);
                    link = "http://www.business-share.example/api-busscircle/Busscircle/findbyscircle?id="
                            + busscircle.id;
                    label = busscircle.label;
                    number = busscircle.number;
                } else if (shop != null) {
                    uniqueKey = String.valueOf(shop.id);
                    link = "http://www.business-share.example/api-busscircle/Busscircle/findbyscircle?id="
                            + shop.id;
                    label = shop.label;
                    number = shop.number;
                }

                // Request code 9 came from the group selector, so the message goes to a team and
                // the team session is opened; code 8 opens a one-to-one session with the same
                // account id.
                boolean isTeam = (requestCode == 9);
                MessageHelper.sendShareBusinessMessage(account, selected.get(0), imageUrl, videoUrl, content, isTeam, link, label, number, uniqueKey);

                if (isTeam) {
                    SessionHelper.startTeamSession(activity, selected.get(0));
                } else {
                    SessionHelper.startP2PSession(activity, selected.get(0));
                }
            }
        }
    }

    /**
     * Turns backslash-u escapes of two to four hex digits back into characters. For example, the
     * six characters backslash, u, 0, 0, 4, 1 match with group 2 = 0041, which parses as hex to 65
     * and gives 'A'. The matcher scans the original input while replace rewrites str, and replace
     * swaps every copy of that escape at once. Null input returns null.
     */
    public static String unescapeUnicode(String str) {
        if (str == null) {
            return null;
        }
        Pattern pattern = Pattern.compile("(\\\\u(\\p{XDigit}{2,4}))");
        Matcher matcher = pattern.matcher(str);
        char ch;
        while (matcher.find()) {
            ch = (char) Integer.parseInt(matcher.group(2), 16);
            str = str.replace(matcher.group(1), ch + "");
        }
        return str;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the static beans stops a later share from picking up this item's data, so a
        // caller must set SharedState again before each launch.
        SharedState.busscircleListBean = null;
        SharedState.searchGoodsInfo = null;
    }

    /**
     * Copies the shared item's fields into a Bundle for PublishActivity. The business-circle bean
     * wins when both beans are set, and the result is null only when both are null.
     */
    private Bundle buildPublishBundle() {
        Bundle data = null;
        BusscircleListBean busscircle = SharedState.busscircleListBean;
        SearchGoodsInfo shop = SharedState.searchGoodsInfo;
        if (busscircle != null || shop != null) {
            data = new Bundle();
            if (busscircle != null) {
                data.putString("content", busscircle.content);
                data.putString("baseUrl", busscircle.baseurl);
                if (busscircle.imageUrl != null) {
                    // The image field holds a comma-separated list, so "a.jpg,b.jpg" becomes
                    // ["a.jpg", "b.jpg"]; when the field is null, the images key is left out.
                    String[] images = busscircle.imageUrl.split(",");
                    data.putStringArrayList("images", new ArrayList<String>(Arrays.asList(images)));
                }
                data.putString("label", busscircle.label);
                data.putString("productNumber", busscircle.productNumber);
                // Appending "" turns classifyid into a string whatever its declared type.
                data.putString("classifyid", busscircle.classifyid + "");
                data.putString("video", busscircle.video);
                data.putString("price", busscircle.price);
            } else if (shop != null) {
                data.putString("content", shop.content);
                data.putString("baseUrl", shop.baseurl);
                if (shop.imageUrl != null) {
                    String[] images = shop.imageUrl.split(",");
                    data.putStringArrayList("images", new ArrayList<String>(Arrays.asList(images)));
                }
                data.putString("label", shop.label);
                data.putString("productNumber", shop.productNumber);
                data.putString("classifyid", shop.classifyid + "");
                data.putString("video", shop.video);
                data.putString("price", shop.price);
            }
        }
        return data;
    }

    /**
     * Posts the business-circle id on RxBus under tag 9001 after a share action so that
     * subscribers to that tag can react; nothing is posted when only the goods bean is set.
     */
    private void postShareResult() {
        if (SharedState.busscircleListBean != null) {
            long busscircleId = SharedState.busscircleListBean.id;
            RxBus.get().post(9001, busscircleId);
        }
    }
}
