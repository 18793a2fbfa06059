// Stand-in for the NIM UI kit: HeadImageView, an ImageView showing a user's round avatar.
package com.netease.nim.uikit.common.ui.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.netease.nim.uikit.common.util.AvatarUtil;

public class HeadImageView extends ImageView {

    public HeadImageView(Context context) {
        super(context);
    }

    public HeadImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeadImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Shows the avatar of the account's profile (a grey circle when it has none).
     */
    public void loadBuddyAvatar(String account) {
        AvatarUtil.loadBuddyAvatar(getContext(), account, this);
    }
}
