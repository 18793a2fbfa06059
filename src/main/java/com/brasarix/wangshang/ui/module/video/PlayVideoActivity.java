/*
 * Plays one video whose url arrives as the "extra_data" string extra, finishing at once when the
 * intent or the url is missing or empty. The url is set on the JZVideoPlayerStandard view and
 * playback starts immediately, while Glide loads the same url into the player's thumbnail. The
 * back key goes to the player first, and every player is released when the activity pauses.
 */
package com.brasarix.wangshang.ui.module.video;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import cn.jzvd.JZVideoPlayer;
import cn.jzvd.JZVideoPlayerStandard;

import com.bumptech.glide.Glide;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;

public class PlayVideoActivity extends BaseActivity {

    private JZVideoPlayerStandard videoPlayer;

    private String videoUrl;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_play_video;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        videoPlayer = findViewById(R.id.videoplayer);
    }

    @Override
    public void initListener() {

        Intent intent = getIntent();
        if (intent == null) {
            finish();
        } else {
            videoUrl = intent.getStringExtra("extra_data");
            if (TextUtils.isEmpty(videoUrl)) {
                finish();
            } else {

                // An empty title is passed, so the player shows none.
                videoPlayer.setUp(videoUrl, 0, "");

                videoPlayer.startVideo();

                videoPlayer.onEvent(0);

                // The thumbnail is loaded from the video url itself rather than a separate image.
                Glide.with(this)
                        .load(videoUrl)
                        .into(videoPlayer.thumbImageView);
            }
        }
    }

    @Override
    public void initData() {

    }

    @Override
    public void onBackPressed() {
        // backPress() returns true when the player consumed the key, in which case the activity
        // stays open.
        if (JZVideoPlayer.backPress()) return;
        super.onBackPressed();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause stops playback whenever this screen leaves the foreground.
        JZVideoPlayer.releaseAllVideos();
    }
}
