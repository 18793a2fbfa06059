/*
 * Shares a web page to WeChat chat, WeChat Moments, QQ or QZone through ShareSDK and reports the
 * outcome to one callback. Each share method fills a Platform.ShareParams, registers this object
 * as the platform's listener, and calls share. ShareSDK then calls onComplete, onCancel or
 * onError, and each maps to one ShareCallback status code with null data.
 */
package com.brasarix.wangshang.util;

import android.app.Activity;
import android.app.Dialog;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.HashMap;

/**
 * 微信、QQ分享辅助器
 */
public class ShareHelper implements PlatformActionListener {

    private ShareCallback callback;
    private Activity activity;

    Dialog dialog = null;

    public ShareHelper(ShareCallback callback, Activity activity) {
        this.callback = callback;
        this.activity = activity;
    }

    public void shareToWechat(String title, String text, String titleUrl, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        // SHARE_WEBPAGE sends a link card. titleUrl also serves as the page link through setUrl,
        // while the last argument is used only as the card image.
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(titleUrl);
        sp.setUrl(titleUrl);
        sp.setImageUrl(url);

        Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    public void shareToWechatMoments(String title, String text, String titleUrl, String url) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setTitle(title);
        sp.setText(text);
        sp.setTitleUrl(titleUrl);
        sp.setUrl(titleUrl);
        sp.setImageUrl(url);

        Platform wechat = ShareSDK.getPlatform(WechatMoments.NAME);
        wechat.setPlatformActionListener(this);
        wechat.share(sp);
    }

    /**
     * No share type is set for QQ or QZone. text is reused as comment, site name and extra info,
     * and titleUrl as url and site url.
     */
    public void shareToQQ(String title, String text, String titleUrl, String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setText(text);
        params.setTitleUrl(titleUrl);
        params.setImageUrl(imageUrl);
        params.setComment(text);
        params.setUrl(titleUrl);
        params.setSiteUrl(titleUrl);
        params.setSite(text);
        params.setExtInfo(text);
        Platform platform = ShareSDK.getPlatform(QQ.NAME);
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    public void shareToQZone(String title, String text, String titleUrl, String imageUrl) {
        Platform.ShareParams params = new Platform.ShareParams();
        params.setTitle(title);
        params.setTitleUrl(titleUrl);
        params.setSite(text);
        params.setSiteUrl(titleUrl);
        params.setImageUrl(imageUrl);
        params.setText(text);
        params.setComment(text);
        params.setUrl(titleUrl);
        Platform platform = ShareSDK.getPlatform(QZone.NAME);
        platform.setPlatformActionListener(this);
        platform.share(params);
    }

    @Override
    public void onCancel(Platform platform, int action) {
        if (callback != null) {
            callback.share(ShareCallback.SHARE_CANCEL, null);
        }
    }

    @Override
    public void onComplete(Platform platform, int action, HashMap<String, Object> res) {
        if (callback != null) {
            callback.share(ShareCallback.SHARE_COMPLETE, null);
        }
    }

    @Override
    public void onError(Platform platform, int action, Throwable t) {
        if (callback != null) {
            callback.share(ShareCallback.SHARE_ERROR, null);
        }
    }

    public interface ShareCallback {
        /**
         * Interface fields are implicitly public static final: 1 means complete, 2 cancel, 3
         * error.
         */
        final int SHARE_COMPLETE = 1, SHARE_CANCEL = 2, SHARE_ERROR = 3;

        void share(int statusCode, Object data);
    }
}
