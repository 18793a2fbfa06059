/*
 * Hosts two tabs, nearby stores and nearby people, as fragments that share one frame layout.
 * switchTab builds a single transaction that hides every fragment already created and then either
 * adds the chosen one or shows it again. A fragment is created only the first time its tab opens.
 * initView looks both fragments up by their class-name tags before it opens the store tab, so
 * fragments the system restored are reused rather than added a second time. The text colour of the
 * two labels marks which tab is active.
 */
package com.brasarix.wangshang.ui.module.find.nearby;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;

public class NearbyActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backImageView;
    private TextView storeTextView;
    private TextView personTextView;

    private NearbyStoreFragment storeFragment;
    private NearbyPersonFragment personFragment;

    /**
     * These are resolved in initView before switchTab(0) runs, because setTabColor reads them.
     */
    int selectedColor, unselectedColor;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nearby;
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        selectedColor = getResources().getColor(R.color.color_ffffff);
        unselectedColor = getResources().getColor(R.color.color_80ffffff);

        backImageView = (ImageView) findViewById(R.id.back_iv);
        storeTextView = (TextView) findViewById(R.id.store_tv);
        personTextView = (TextView) findViewById(R.id.person_tv);

        // Fragments restored by the system are found again by tag, so none is added twice.
        storeFragment = (NearbyStoreFragment) getSupportFragmentManager().findFragmentByTag(NearbyStoreFragment.class.getSimpleName());
        personFragment = (NearbyPersonFragment) getSupportFragmentManager().findFragmentByTag(NearbyPersonFragment.class.getSimpleName());
        switchTab(0);
    }

    @Override
    public void initListener() {
    }

    @Override
    public void initData() {
        // 回退
        backImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // 切换tab
        storeTextView.setOnClickListener(this);
        personTextView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Clicks from any other view id fall through and change nothing.
        switch (v.getId()) {
            case R.id.store_tv:
                switchTab(0);
                break;

            case R.id.person_tv:
                switchTab(1);
                break;
        }
    }

    /**
     * Position 0 is the store tab and 1 the person tab. Any other value only hides the existing
     * fragments before the commit.
     */
    public void switchTab(int position) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();

        hideFragments(transaction);

        switch (position) {
            case 0:
                // A 1 marks the selected label, so (1, 0) highlights the store label and dims the
                // person label.
                updateTabColors(1, 0);
                if (storeFragment == null) {
                    storeFragment = new NearbyStoreFragment();
                    // The tag matches the lookup in initView, which is how a restored fragment is
                    // found after recreation.
                    transaction.add(R.id.nearby_frameLayout, storeFragment, NearbyStoreFragment.class.getSimpleName());
                } else {
                    transaction.show(storeFragment);
                }
                break;

            case 1:
                updateTabColors(0, 1);
                if (personFragment == null) {
                    personFragment = new NearbyPersonFragment();
                    transaction.add(R.id.nearby_frameLayout, personFragment, NearbyPersonFragment.class.getSimpleName());
                } else {
                    transaction.show(personFragment);
                }
                break;
        }

        // commitAllowingStateLoss still commits after the activity has saved its state. A tab
        // change made at that point may be lost when the activity is restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * Each argument is a flag for one label: 0 means unselected and any other value means
     * selected.
     */
    private void updateTabColors(int storeText, int personText) {
        setTabColor(storeText, storeTextView);
        setTabColor(personText, personTextView);
    }

    private void setTabColor(int which, TextView textView) {
        if (which == 0) {
            textView.setTextColor(unselectedColor);
        } else {
            textView.setTextColor(selectedColor);
        }
    }

    /**
     * The null checks are needed because a fragment exists only after its tab has been opened
     * once.
     */
    public void hideFragments(FragmentTransaction transaction) {
        if (storeFragment != null) {
            transaction.hide(storeFragment);
        }

        if (personFragment != null) {
            transaction.hide(personFragment);
        }
    }
}
