/*
 * Shows two distributor lists in one frame layout and switches between them with a radio group.
 * initListener first looks both list fragments up by tag, reusing any the system restored, and
 * otherwise builds them with type 0 and type 1; only the first is added at once. The
 * checked-change listener then hides whichever list is visible and adds or shows the chosen one,
 * so each fragment is added at most once and afterwards only hidden and shown. The listener reads
 * tab1 and both fragment fields, so initView and initListener must have run before any tab change.
 */
package com.brasarix.wangshang.ui.module.distributor;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.ui.widget.Titlebar;

// 我的分销商列表页
public class DistributorActivity extends BaseActivity {

    private Titlebar titlebar;
    private RadioButton tab1;
    private RadioButton tab2;
    private RadioGroup radioGroup;
    private FrameLayout frameLayout;
    private DistributorListFragment firstFragment;
    private DistributorListFragment secondFragment;
    /**
     * These tag strings serve both as lookup keys in initListener and as the tags used when
     * adding, so every place must use the same constants.
     */
    private static final String FIRST_TAG = "DistributorListFragment_0";
    private static final String SECOND_TAG = "DistributorListFragment_1";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_distributor;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titlebar = (Titlebar) findViewById(R.id.titlebar);
        titlebar.setTitle("我的分销商");
        titlebar.setLeftButton(getResources().getDrawable(R.mipmap.fanhui),
                "", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });
        tab1 = (RadioButton) findViewById(R.id.tab1);
        tab2 = (RadioButton) findViewById(R.id.tab2);
        radioGroup = (RadioGroup) findViewById(R.id.radiogroup);
        frameLayout = (FrameLayout) findViewById(R.id.framelayout);
    }

    @Override
    public void initListener() {
        firstFragment = (DistributorListFragment) getSupportFragmentManager().findFragmentByTag(FIRST_TAG);
        secondFragment = (DistributorListFragment) getSupportFragmentManager().findFragmentByTag(SECOND_TAG);
        // The second list is only created here; it is added to the container lazily, the first
        // time a tab other than tab1 is checked.
        if (secondFragment == null) {
            secondFragment = DistributorListFragment.newInstance(1L);
        }
        // Adding only when no fragment was found by tag keeps a restored first list from being
        // covered by a duplicate.
        if (firstFragment == null) {
            firstFragment = DistributorListFragment.newInstance(0L);
            FragmentTransaction beginTransaction = getSupportFragmentManager().beginTransaction();
            // Each list has its own tag, so fragments restored by the system are found again by tag.
            beginTransaction.add(R.id.framelayout, firstFragment, FIRST_TAG);
            beginTransaction.commit();
        }
    }

    @Override
    public void initData() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
                // Any checked id other than tab1 falls into the second branch.
                if (checkedId == tab1.getId()) {
                    // isVisible is false for a fragment not yet added, so hide is skipped on the
                    // first switch.
                    if (secondFragment.isVisible()) {
                        ft.hide(secondFragment);
                    }
                    if (!firstFragment.isAdded()) {
                        ft.add(R.id.framelayout, firstFragment, FIRST_TAG);
                    } else {
                        ft.show(firstFragment);
                    }
                } else {
                    if (firstFragment.isVisible()) {
                        ft.hide(firstFragment);
                    }
                    if (!secondFragment.isAdded()) {
                        ft.add(R.id.framelayout, secondFragment, SECOND_TAG);
                    } else {
                        ft.show(secondFragment);
                    }
                }

                ft.commit();
            }
        });
    }

}
