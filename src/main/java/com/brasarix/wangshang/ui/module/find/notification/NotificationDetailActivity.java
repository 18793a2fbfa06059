/*
 * Shows one reminder message passed in through the intent. initView finds the title bar and the
 * display views, initData fills them from the NotificationInfo parcelable, and initListener makes
 * this activity the click handler of the six counter views. initData writes into views found in
 * initView, so it relies on initView having run first. When the parcelable is absent, every view
 * stays empty and the image grid never receives an adapter.
 */
package com.brasarix.wangshang.ui.module.find.notification;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.bean.NotificationInfo;
import com.brasarix.wangshang.ui.adapter.MoreImageAdapter;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.DateUtils;
import com.brasarix.wangshang.util.ImageLoader;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Description：提醒消息详情
 */
public class NotificationDetailActivity extends BaseActivity implements View.OnClickListener {

    private Titlebar titlebar;
    private ImageView headImage;
    private TextView nameText;
    private TextView labelText;
    private TextView contentText;
    private RecyclerView imageRecycler;
    private TextView timeText;
    private TextView shareText;
    private TextView distributionText;
    private TextView telText;
    private TextView commendText;
    private TextView praiseText;
    private TextView scanText;
    /**
     * Read from the intent extra "mDetailInfo"; when the extra is missing it is null, and initData
     * then leaves every view untouched.
     */
    private NotificationInfo detailInfo;
    private MoreImageAdapter imageAdapter;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_notification_info;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("详情");
        // The back button has an icon and empty text, and tapping it simply finishes this screen.
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        headImage = (ImageView) findViewById(R.id.head_iv);
        nameText = (TextView) findViewById(R.id.name_tv);
        labelText = (TextView) findViewById(R.id.label_tv);
        contentText = (TextView) findViewById(R.id.content_tv);
        imageRecycler = (RecyclerView) findViewById(R.id.img_recycler);
        timeText = (TextView) findViewById(R.id.time_tv);
        shareText = (TextView) findViewById(R.id.share_tv);
        distributionText = (TextView) findViewById(R.id.fenxiao_tv);
        telText = (TextView) findViewById(R.id.tel_tv);
        commendText = (TextView) findViewById(R.id.commend_tv);
        praiseText = (TextView) findViewById(R.id.praise_tv);
        scanText = (TextView) findViewById(R.id.scan_tv);
    }

    @Override
    public void initData() {
        // The sending screen must use exactly the key "mDetailInfo", or detailInfo stays null and
        // nothing is shown.
        detailInfo = (NotificationInfo) getIntent().getParcelableExtra("mDetailInfo");

        if (detailInfo != null) {
            ImageLoader.getInstance().loadImage(detailInfo.headImg, headImage);
            nameText.setText(detailInfo.name);
            labelText.setText(detailInfo.label);
            contentText.setText(detailInfo.content);
            timeText.setText(DateUtils.formatMillis(detailInfo.createTime,null));
            shareText.setText(detailInfo.shareCount);
            distributionText.setText(detailInfo.distributioncount);
            telText.setText(detailInfo.callCount);
            commendText.setText(detailInfo.messageCount);
            praiseText.setText(detailInfo.praiseCount);
            scanText.setText(detailInfo.browseCount);

            // The adapter, the three-column grid and its spacing taken from the margin_4 dimension
            // in pixels are only set up for a non-null message.
            imageAdapter = new MoreImageAdapter(activity);
            GridLayoutManager layoutManager = new GridLayoutManager(activity, 3);
            imageRecycler.setLayoutManager(layoutManager);
            imageRecycler.addItemDecoration(new GridSpacingDecoration(3, activity.getResources()
                    .getDimensionPixelOffset(R.dimen.margin_4), true));
            imageRecycler.setAdapter(imageAdapter);

            // imageUrl holds comma-separated image names; for example "a.jpg,b.jpg" splits into
            // two entries, which go to the adapter together with baseurl.
            String imgs = detailInfo.imageUrl;
            // no images: hide the grid instead of splitting a missing value
            String[] imgArray = (imgs == null || imgs.isEmpty()) ? new String[0] : imgs.split(",");
            if (imgArray != null && imgArray.length > 0) {
                // The names are copied into a new ArrayList because Arrays.asList only returns a
                // fixed-size view of the array.
                imageAdapter.setImagesWithPrefix(detailInfo.baseurl, new ArrayList<String>(Arrays.asList(imgArray)));
                imageRecycler.setVisibility(View.VISIBLE);
            } else {
                // GONE removes the grid from the layout entirely, so it takes up no space when
                // there are no images.
                imageRecycler.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void initListener() {
        // All six counters share this activity's onClick, which switches on the clicked view's id.
        shareText.setOnClickListener(this);
        distributionText.setOnClickListener(this);
        telText.setOnClickListener(this);
        commendText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        scanText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            default:
                break;
        }
    }
}
