/*
 * Binds the publish form: a text field, rows for position, tag, check and permission, a check
 * image, a publish button, an image container and two labels. Callers store click handlers through
 * the set...Listener methods, then initView finds the views and addListener attaches each stored
 * handler to its view; handlers stored after addListener are not applied. The getters let callers
 * update the image container and the labels.
 */
package com.netease.nim.wangshang.ws.busynesscircle.delegate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.ws.busynesscircle.viewimpl.PushBusinessIDelegate;

public class PushBusinessDelegate implements PushBusinessIDelegate {

    private LoadingPageView loadingPageView;

    private EditText etBusyness;
    private LinearLayout llPosition;
    private LinearLayout llBiaoqian;
    private LinearLayout llcheck;
    private LinearLayout llPermision;

    /**
     * These four handlers map one to one onto the four rows in addListener.
     */
    private View.OnClickListener onLlPositionClickListener;
    private View.OnClickListener onLlBiaoqianClickListener;
    private View.OnClickListener onLlCheckClickListener;
    private View.OnClickListener onLlPermisionClickListener;

    private ImageView ivCheck;
    private Button btPush;

    /**
     * onIvCheckLintener goes to the check image and onBtPushLintener to the publish button.
     */
    private View.OnClickListener onIvCheckLintener;
    private View.OnClickListener onBtPushLintener;
    private LinearLayout llIvContent;
    private TextView tvPermission;

    /**
     * Null until initView runs; the same holds for the other view getters.
     */
    public LinearLayout getLlIvContent() {
        return llIvContent;
    }

    public TextView getTvPermission() {
        return tvPermission;
    }

    public TextView getTvBiaoqian() {
        return tvBiaoqian;
    }

    /**
     * Label of the tag row, found in initView by tv_biaoqian_push and read through getTvBiaoqian.
     */
    private TextView tvBiaoqian;

    public LinearLayout getLlPermision() {
        return llPermision;
    }

    public PushBusinessDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    /**
     * Each cast assumes the layout gives that id the matching widget class; a mismatch throws
     * ClassCastException.
     */
    @Override
    public void initView() {
        etBusyness = (EditText) loadingPageView.findViewById(R.id.et_business_circle);
        llPosition = (LinearLayout) loadingPageView.findViewById(R.id.ll_push_business);
        llBiaoqian = (LinearLayout) loadingPageView.findViewById(R.id.ll_biaoqian_business);
        llcheck = (LinearLayout) loadingPageView.findViewById(R.id.ll_check_business);
        llPermision = (LinearLayout) loadingPageView.findViewById(R.id.ll_permision_business);
        llIvContent = (LinearLayout) loadingPageView.findViewById(R.id.ll_iv_content_push);

        ivCheck = (ImageView) loadingPageView.findViewById(R.id.iv_check_business);
        btPush = (Button) loadingPageView.findViewById(R.id.bt_push);
        tvPermission = (TextView) loadingPageView.findViewById(R.id.tv_permission_push);
        tvBiaoqian = (TextView)loadingPageView. findViewById(R.id.tv_biaoqian_push);
    }

    @Override
    public void addListener() {
        // Each call passes the field's current value, so a handler never stored leaves that view
        // without one.
        llPosition.setOnClickListener(onLlPositionClickListener);
        llBiaoqian.setOnClickListener(onLlBiaoqianClickListener);
        llcheck.setOnClickListener(onLlCheckClickListener);
        llPermision.setOnClickListener(onLlPermisionClickListener);
        ivCheck.setOnClickListener(onIvCheckLintener);
        btPush.setOnClickListener(onBtPushLintener);
    }

    public void setPositionListener(View.OnClickListener onLlPositionClickListener) {
        this.onLlPositionClickListener = onLlPositionClickListener;
    }

    public void setbiaoqianListener(View.OnClickListener onLlBiaoqianClickListener) {
        this.onLlBiaoqianClickListener = onLlBiaoqianClickListener;
    }

    public void setCheckListener(View.OnClickListener onLlCheckClickListener) {
        this.onLlCheckClickListener = onLlCheckClickListener;
    }

    public void setPermisionListener(View.OnClickListener onLlPermisionClickListener) {
        this.onLlPermisionClickListener = onLlPermisionClickListener;
    }

    /**
     * The handler stored here is attached to ivCheck, the check image.
     */
    public void setBtCheckListener(View.OnClickListener onIvCheckLintener) {
        this.onIvCheckLintener = onIvCheckLintener;
    }
    /**
     * The handler stored here is attached to btPush, the publish button.
     */
    public void setBtPutListener(View.OnClickListener onBtPushLintener) {
        this.onBtPushLintener= onBtPushLintener;
    }
}
