/*
 * Binds a form of five text fields and a confirm button inside a LoadingPageView. initView must
 * run first to look up the views; the confirm listener must be stored with setOnBtSureListener
 * before addListener, which hands the stored listener to the button. Callers read the entered text
 * through the getters.
 */
package com.netease.nim.wangshang.ws.busynesscircle.delegate;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.brasarix.wangshang.R;
import com.netease.nim.wangshang.framwork.widget.LoadingPageView;
import com.netease.nim.wangshang.ws.busynesscircle.viewimpl.BiaoqianIDelegate;

public class BiaoqiaonDelegate implements BiaoqianIDelegate {

    private LoadingPageView loadingPageView;
    private EditText etBq1;
    private EditText etBq2;
    private EditText etBq3;
    private EditText etBq4;
    private EditText etBq5;
    private Button btSure;
    /**
     * Held until addListener; setting it afterwards does not reach the button unless addListener
     * runs again.
     */
    private View.OnClickListener onBtSureListener;

    public BiaoqiaonDelegate(LoadingPageView loadingPageView) {
        this.loadingPageView = loadingPageView;
    }

    @Override
    public void initView() {
        etBq1 = (EditText) loadingPageView.findViewById(R.id.ll_etBq1_biaoqian);
        etBq2 = (EditText) loadingPageView.findViewById(R.id.ll_etBq2_biaoqian);
        etBq3 = (EditText) loadingPageView.findViewById(R.id.ll_etBq3_biaoqian);
        etBq4 = (EditText) loadingPageView.findViewById(R.id.ll_etBq4_biaoqian);
        etBq5 = (EditText) loadingPageView.findViewById(R.id.ll_etBq5_biaoqian);
        btSure = (Button) loadingPageView.findViewById(R.id.bt_etBq5_biaoqian);
    }

    /**
     * Returns null until initView has run; the same holds for the other field getters.
     */
    public EditText getEtBq1() {
        return etBq1;
    }

    public EditText getEtBq2() {
        return etBq2;
    }

    public EditText getEtBq3() {
        return etBq3;
    }

    public EditText getEtBq4() {
        return etBq4;
    }

    public EditText getEtBq5() {
        return etBq5;
    }

    public void setOnBtSureListener(View.OnClickListener onBtSureListener) {
        this.onBtSureListener = onBtSureListener;
    }

    @Override
    public void addListener() {
        // A listener still null at this point leaves the button with no click handler.
        btSure.setOnClickListener(onBtSureListener);
    }
}
