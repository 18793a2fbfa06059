/*
 * Base dialog that sets up its window in onCreate: no title, content from the subclass, cancel on
 * outside touch, full width and, for popup style, bottom gravity. show then calls setUiBeforShow.
 * The views exist by then, because the dialog is created during its first show.
 */
package com.netease.nim.wangshang.framwork.widget.dialog.widget.base;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;

/**
 * 对话框基类：子类在 onCreateView 中创建内容，在 setUiBeforShow 中设置控件
 */
public abstract class BaseDialog extends Dialog {

    /**
     * 是否停靠在屏幕底部弹出
     */
    private final boolean isPopupStyle;

    public BaseDialog(Context context, boolean isPopupStyle) {
        super(context);
        this.isPopupStyle = isPopupStyle;
    }

    public abstract android.view.View onCreateView();

    public abstract void setUiBeforShow();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before content is set, so this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(onCreateView());
        setCanceledOnTouchOutside(true);
        Window window = getWindow();
        if (window != null) {
            // Applied after the content is set, so the window spans the screen width and wraps its
            // height.
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            if (isPopupStyle) {
                window.setGravity(Gravity.BOTTOM);
            }
        }
    }

    @Override
    public void show() {
        // Runs on every show, not only the first, so the subclass can refresh its views each time.
        super.show();
        setUiBeforShow();
    }
}
