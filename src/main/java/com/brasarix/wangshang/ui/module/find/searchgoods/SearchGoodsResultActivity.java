/*
 * Reads the search keyword and picture URL from the intent and sets up a tab screen that can host
 * a result fragment and a placeholder fragment. initData calls switchTab(0) after the extras are
 * read, and switchTab hides whichever of the two fragments exist in one transaction. initListener
 * attaches this activity as click handler only to tab views that are non-null.
 */
package com.brasarix.wangshang.ui.module.find.searchgoods;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

public class SearchGoodsResultActivity extends BaseActivity implements View.OnClickListener{

    private Titlebar titlebar;
    private TextView firstTabText;
    private View firstTabLine;
    private TextView secondTabText;
    private View secondTabLine;

    private SearchGoodsResultFragment resultFragment;
    private SearchGoodsPlaceholderFragment placeholderFragment;
    /**
     * Starts as an empty string but is overwritten from the intent, and becomes null when the
     * "keyword" extra is absent.
     */
    private String keyword = "";
    private String picUrl = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_searchgoods_result;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("找货");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui), "", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    public void initData() {
        keyword = getIntent().getStringExtra("keyword");
        picUrl = getIntent().getStringExtra("pic");
        // Runs after the extras are read, so keyword and picUrl are already set when the tab is
        // prepared.
        switchTab(0);
    }

    @Override
    public void initListener() {
        // The tab views may be null, so each listener is only attached when its view exists.
        if (firstTabText != null) {
            firstTabText.setOnClickListener(this);
        }
        if (secondTabText != null) {
            secondTabText.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

        }
    }

    public void switchTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        hideFragments(transaction);
        // commitAllowingStateLoss lets the commit go through even after the activity state has
        // been saved, at the cost that the change may be lost if the activity is recreated.
        transaction.commitAllowingStateLoss();
    }

    private void updateTabs(int firstState, int secondState) {
        setViewVisible(firstState, firstTabLine);
        setViewVisible(secondState, secondTabLine);
    }

    private void setViewVisible(int visibility, View view) {
        if (visibility == View.VISIBLE) {
            view.setVisibility(View.INVISIBLE);
        } else {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each fragment is hidden only if it has been created; null ones are skipped, so this can run
     * before either exists.
     */
    public void hideFragments(FragmentTransaction ft) {
        if (resultFragment != null) {
            ft.hide(resultFragment);
        }if (placeholderFragment != null) {
            ft.hide(placeholderFragment);
        }
    }
}
