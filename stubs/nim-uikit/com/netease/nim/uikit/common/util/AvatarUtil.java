// Stand-in for the NIM UI kit: AvatarUtil, loads avatars and pictures into ImageViews with Glide,
// with a plain grey circle while loading or when there is none.
package com.netease.nim.uikit.common.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.netease.nim.uikit.api.NimUIKit;
import com.netease.nimlib.sdk.uinfo.model.UserInfo;

public class AvatarUtil {

    public static Drawable defaultAvatar() {
        ShapeDrawable drawable = new ShapeDrawable(new OvalShape());
        drawable.getPaint().setColor(Color.LTGRAY);
        drawable.setIntrinsicWidth(96);
        drawable.setIntrinsicHeight(96);
        return drawable;
    }

    /**
     * Shows an avatar cut to a circle. The text may be the avatar's URL or file path, or an
     * account, whose profile avatar is then shown.
     */
    public static void loadBuddyAvatar(Context context, String avatarOrAccount, ImageView imageView) {
        String url = avatarOrAccount;
        if (!TextUtils.isEmpty(avatarOrAccount) && !looksLikeUrl(avatarOrAccount)) {
            UserInfo info = NimUIKit.getUserInfoProvider().getUserInfo(avatarOrAccount);
            url = info != null ? info.getAvatar() : null;
        }
        load(context, url, imageView, RequestOptions.circleCropTransform());
    }

    /**
     * Shows the picture at the URL (or file path) as it is, centre-cropped to the view.
     */
    public static void loadBuddyAvatarUrl(Context context, String url, ImageView imageView) {
        load(context, url, imageView, RequestOptions.centerCropTransform());
    }

    static boolean looksLikeUrl(String text) {
        return text.contains("/") || text.contains(":");
    }

    private static void load(Context context, String url, ImageView imageView, RequestOptions options) {
        if (imageView == null) {
            return;
        }
        if (context == null) {
            context = imageView.getContext();
        }
        if (context instanceof Activity && (((Activity) context).isDestroyed() || ((Activity) context).isFinishing())) {
            return;
        }
        Drawable placeholder = defaultAvatar();
        if (TextUtils.isEmpty(url)) {
            Glide.with(context).clear(imageView);
            imageView.setImageDrawable(placeholder);
            return;
        }
        Glide.with(context)
                .load(url)
                .apply(options.placeholder(placeholder).error(placeholder))
                .into(imageView);
    }
}
