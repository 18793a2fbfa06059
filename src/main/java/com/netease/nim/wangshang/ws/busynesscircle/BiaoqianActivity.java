/*
 * A screen with five tag fields that returns the tags to the activity that opened it for a result.
 * start sends the current tags as extras keyed etBq1 to etBq5, and initContainer copies any
 * non-empty ones into the delegate's fields. On confirm, the same keys go back in a RESULT_OK
 * intent, and only tags that are non-blank after trimming are included. The caller uses the
 * request code to match the returned intent.
 */
package com.netease.nim.wangshang.ws.busynesscircle;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.base.EducationActivity;
import com.netease.nim.wangshang.ws.busynesscircle.delegate.BiaoqiaonDelegate;
import com.netease.nim.wangshang.ws.busynesscircle.presenter.BiaoqianPresenter;

/**
 *  商圈发布时输入标签的界面
 */
public class BiaoqianActivity extends EducationActivity<BiaoqianPresenter,BiaoqiaonDelegate>{

    /**
     * Needs an Activity, not just a Context, because the tags come back through
     * startActivityForResult; any of the five strings may be null, and each is sent under its own
     * extra key.
     */
    public static void start(Activity context, int requestCode, String t1, String t2, String t3, String t4, String t5) {
        Intent intent = new Intent(context, BiaoqianActivity.class);
        intent.putExtra("etBq1",t1);
        intent.putExtra("etBq2",t2);
        intent.putExtra("etBq3",t3);
        intent.putExtra("etBq4",t4);
        intent.putExtra("etBq5",t5);
        context.startActivityForResult(intent,requestCode);
    }

    @Override
    public void setState(int state) {

    }

    @Override
    protected int getContentLayout() {
        return R.layout.activity_biaoqian;
    }

    @Override
    protected BiaoqianPresenter getPresenter() {
        return new BiaoqianPresenter();
    }

    @Override
    protected BiaoqiaonDelegate getDelegateView() {
        return new BiaoqiaonDelegate(loadingPageView);
    }

    @Override
    protected void reloadData() {

    }

    @Override
    protected void initContainer(Bundle savedInstanceState) {
        setTitle("输入标签");
        // The fields must exist before the getters below are used, so initView comes first.
        delegate.initView();
        Intent intent = getIntent();
        String etBq1 = intent.getStringExtra("etBq1");
        String etBq2 = intent.getStringExtra("etBq2");
        String etBq3 = intent.getStringExtra("etBq3");
        String etBq4 = intent.getStringExtra("etBq4");
        String etBq5 = intent.getStringExtra("etBq5");
        // Null or empty extras are skipped, so those fields keep their layout default instead of
        // showing empty text.
        if (!TextUtils.isEmpty(etBq1)) {
            delegate.getEtBq1().setText(etBq1);
        }
        if (!TextUtils.isEmpty(etBq2)) {
            delegate.getEtBq2().setText(etBq2);
        }
        if (!TextUtils.isEmpty(etBq3)) {
            delegate.getEtBq3().setText(etBq3);
        }
        if (!TextUtils.isEmpty(etBq4)) {
            delegate.getEtBq4().setText(etBq4);
        }
        if (!TextUtils.isEmpty(etBq5)) {
            delegate.getEtBq5().setText(etBq5);
        }

        // The confirm handler is stored on the delegate before addListener runs, so whatever
        // addListener wires up already has it.
        delegate.setOnBtSureListener(onBtSureListener);
        delegate.addListener();

    }

    /**
     * Trims each field and adds only non-empty values; for example "  red " is sent as "red",
     * while "   " is left out, so the caller reads null for that key.
     */
    private View.OnClickListener onBtSureListener=new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            Intent intent = new Intent();
            if (!TextUtils.isEmpty(delegate.getEtBq1().getText().toString().trim())) {
                intent.putExtra("etBq1",delegate.getEtBq1().getText().toString().trim());
            }
            if (!TextUtils.isEmpty(delegate.getEtBq2().getText().toString().trim())) {
                intent.putExtra("etBq2",delegate.getEtBq2().getText().toString().trim());
            }
            if (!TextUtils.isEmpty(delegate.getEtBq3().getText().toString().trim())) {
                intent.putExtra("etBq3",delegate.getEtBq3().getText().toString().trim());
            }
            if (!TextUtils.isEmpty(delegate.getEtBq4().getText().toString().trim())) {
                intent.putExtra("etBq4",delegate.getEtBq4().getText().toString().trim());
            }
            if (!TextUtils.isEmpty(delegate.getEtBq5().getText().toString().trim())) {
                intent.putExtra("etBq5",delegate.getEtBq5().getText().toString().trim());
            }
            // RESULT_OK is sent even when all five fields are blank, which the caller treats as
            // having no tags.
            setResult(RESULT_OK, intent);
            finish();
        }
    };
}
