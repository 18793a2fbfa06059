/*
 * Shows another person's profile. initListener reads the "id" and "yunxin_id" extras and fills the
 * name line from the NIM UI kit's cached user info. It then asks RecordPresenter for "bypersoninf"
 * with the user id. The reply arrives in onSuccess under the same tag, which loads the avatar,
 * phone, nickname and city and puts up to three photos into fixed image slots. initView must run
 * before initListener, because initListener writes into nameText.
 */
package com.brasarix.wangshang.ui.module;

import android.os.Bundle;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.BypersoninfBean;
import com.brasarix.wangshang.request.RecordPresenter;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.ImageLoader;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.NimUserInfo;

import java.util.HashMap;
import java.util.Map;

public class DetailedInformationActivity extends BaseActivity {
    private Titlebar titleBar;
    private ImageView avatarImage;
    private ImageView image1;
    private ImageView image2;
    private ImageView image3;
    private TextView nameText;
    private TextView nickText;
    private TextView firmText;
    private TextView phoneText;
    private TextView addressText;
    private TextView sourceText;
    private TextView groupText;
    private Button sendButton;
    /**
     * Taken from the "id" extra and sent to the server as the "userid" parameter.
     */
    private String userId;
    private RecordPresenter request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_detailed_information;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBar = (Titlebar) findViewById(R.id.title_bar);
        titleBar.setActivity(activity);
        titleBar.setTitle("详细资料");
        titleBar.setBackground(getResources().getColor(R.color.color_blue_3a9efb));

        avatarImage = (ImageView) findViewById(R.id.item_found_avatar_iv);
        image1 = (ImageView) findViewById(R.id.iv1);
        image2 = (ImageView) findViewById(R.id.iv2);
        image3 = (ImageView) findViewById(R.id.iv3);
        nameText = (TextView) findViewById(R.id.name_tv);
        firmText = (TextView) findViewById(R.id.firm_tv);
        nickText = (TextView) findViewById(R.id.nick_tv);
        phoneText = (TextView) findViewById(R.id.phone_tv);
        addressText = (TextView) findViewById(R.id.address_tv);
        sourceText = (TextView) findViewById(R.id.laiyuan_tv);
        groupText = (TextView) findViewById(R.id.qun_tv);
        sendButton = (Button) findViewById(R.id.send_btn);

    }

    @Override
    public void initListener() {
        // Both extras must be present, because getStringExtra returns null for a missing key and
        // trim() on null throws a NullPointerException.
        userId = getIntent().getStringExtra("id").trim();
        String account = getIntent().getStringExtra("yunxin_id").trim();
        // The lookup uses the yunxin_id account, not userId; when no cached info is found, the
        // name line keeps its layout text and only the server reply fills the other fields.
        NimUserInfo info = (NimUserInfo) NimUIKit.getUserInfoProvider().getUserInfo(account);
        System.out.println("========" + account + " " + info);
        if (info != null) {
            nameText.setText("名称：" + info.getName());
        }

        request = new RecordPresenter(this);
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        // The tag string is the key onSuccess matches, so it must stay identical in both places.
        request.fetchSettings("bypersoninf", params);

    }

    @Override
    public void initData() {
    }

    @Override
    public void onSuccess(String tag, Object results) {
        super.onSuccess(tag, results);
        // The tag check ignores case; replies under any other tag go only to the base class.
        if ("bypersoninf".equalsIgnoreCase(tag)) {
            BypersoninfBean b = (BypersoninfBean) results;
            // If the head URL fails to load, the default avatar icon is shown instead.
            ImageLoader.getInstance().loadImageWithErrorRes(b.headurl, avatarImage, R.mipmap.avatar_default_icon);
            firmText.setText("示例应用号：" + b.teleplhone);
            nickText.setText("昵称：" + b.name);
            phoneText.setText("电话号码  " + b.teleplhone);
            addressText.setText("地区   " + b.city);
            // Each index picks a fixed slot. With five URLs, indices 0 to 2 fill image1 to image3
            // and indices 3 and 4 are ignored. With one URL, only image1 is loaded and the other
            // two are left as they were.
            for (int i = 0; i < b.urls.size(); i++) {
                if (i == 0) {
                    ImageLoader.getInstance().loadImage(b.urls.get(i), image1);
                } else if (i == 1) {
                    ImageLoader.getInstance().loadImage(b.urls.get(i), image2);
                } else if (i == 2) {
                    ImageLoader.getInstance().loadImage(b.urls.get(i), image3);
                }
            }
        }
    }
}
