/*
 * A loading dialog that builds a transparent, titleless window from the dialog_wait layout and
 * keeps references to its message text view and image view. It then starts the image's background
 * frame animation. Once constructed, setContent replaces the message text.
 */
package com.netease.nim.wangshang.framwork.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.brasarix.wangshang.R;

/**
 * 自定义等待框
 */
public class CustomProgressDialog extends Dialog {
    private AnimationDrawable animation;
    private EducationTextView tvLoading;
    private ImageView iv;

    public CustomProgressDialog(Context context) {
        super(context, R.style.dialog_tran);
        initView();
        initData();
    }

    private void initData() {
        // The image's background in dialog_wait must be an AnimationDrawable, or this cast throws
        // ClassCastException.
        animation = (AnimationDrawable) iv.getBackground();
        // The start call is posted to the image's message queue, so it runs on the UI thread after
        // construction returns.
        iv.post(new Runnable() {
            @Override
            public void run() {
                animation.start();
            }
        });
    }

    /**
     * Relies on tvLoading, which initView assigns, so it can be called any time after
     * construction.
     */
    public void setContent(String content) {
        if (this != null) {
            tvLoading.setText(content);
        }
    }

    private void initView() {
        // 点击对话框外面，是否关闭对话框。默认是True
        setCancelable(true);
        // The back key still cancels the dialog, but touches outside it are ignored.
        setCanceledOnTouchOutside(false);
        // 去掉系统加载的dialog的自带的title
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // 让dialog的后面的背景消失掉
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // With a null parent, the root layout_ attributes of dialog_wait are not applied by the
        // inflater.
        View rootView = getLayoutInflater().inflate(R.layout.dialog_wait, null);
        tvLoading = (EducationTextView) rootView.findViewById(R.id.loadingTv);
        iv = (ImageView) rootView.findViewById(R.id.loadingIv);
        setContentView(rootView);
        initData();
    }

}
