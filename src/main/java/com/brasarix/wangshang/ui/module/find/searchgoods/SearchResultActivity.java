/*
 * Shows paged goods search results in a two-column grid, fetched through SearchGoodsPresenter with
 * the keyword from the intent and the current sort order. Each of four sort tabs sets sortType,
 * recolors the tabs, goes back to the first page and reloads. onSuccess appends or replaces
 * results, and updateEmptyState then switches between the list and an empty view. Tapping an
 * item's picture opens a preview of all its images, and tapping its call area dials its number.
 * pageNum, isLoadingMore and swipeRefreshLayout come from BaseRefreshActivity.
 */
package com.brasarix.wangshang.ui.module.find.searchgoods;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.SearchGoodsAdapter;
import com.brasarix.wangshang.base.BaseRefreshActivity;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.callback.OnIndexedClickListener;
import com.brasarix.wangshang.request.UserPresenter;
import com.brasarix.wangshang.ui.module.businesscircle.PublicPhotoPreviewActivity;
import com.brasarix.wangshang.ui.widget.GridSpacingDecoration;
import com.brasarix.wangshang.ui.widget.Titlebar;
import com.brasarix.wangshang.util.CallSmsUtil;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.StringUtils3;
import com.brasarix.wangshang.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SearchResultActivity extends BaseRefreshActivity implements View.OnClickListener{


    private Titlebar titlebar;
    private RecyclerView recyclerView;
    private LinearLayout emptyLayout;
    private TextView shareText;
    private TextView friendText;
    private TextView praiseText;
    private TextView distanceText;
    private String keyword = "";
    private String picUrl = "";
    /**
     * Starts at 4, which matches no tab, so the first search sends no sort key; the tabs set it to
     * 0 through 3.
     */
    private int sortType = 4;
    private UserPresenter helper;
    private SearchGoodsPresenter searchPresenter;
    private SearchGoodsAdapter goodsAdapter;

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
        recyclerView = (RecyclerView) findViewById(R.id.listview);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);

        shareText = (TextView) findViewById(R.id.share_tv);
        friendText = (TextView) findViewById(R.id.friend_tv);
        praiseText = (TextView) findViewById(R.id.praise_tv);
        distanceText = (TextView) findViewById(R.id.distance_tv);

        initSwipeRefresh(R.id.swiperefresh, true, true);
        GridLayoutManager manage = new GridLayoutManager(this, 2);
        recyclerView.setLayoutManager(manage);

        // Two columns, with 25 passed as a raw spacing number rather than a dimension resource.
        recyclerView.addItemDecoration(new GridSpacingDecoration(2, 25, false));
        // With nested scrolling off, the grid does not pass its scrolling on to an enclosing
        // scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        // initListener (run before initData) sets the adapter's click listener, so it is made here
        helper = new UserPresenter(this);

        // The adapter receives this screen, the UserPresenter and the base activity's
        // rxPermissions instance.
        goodsAdapter = new SearchGoodsAdapter(this,  helper, rxPermissions);
        recyclerView.setAdapter(goodsAdapter);
    }

    @Override
    public void initData() {
        keyword = getIntent().getStringExtra("keyword");
        picUrl = getIntent().getStringExtra("pic");

        loadData();
    }

    @Override
    public void initListener() {
        shareText.setOnClickListener(this);
        friendText.setOnClickListener(this);
        praiseText.setOnClickListener(this);
        distanceText.setOnClickListener(this);

        goodsAdapter.setOnItemClickListener(new OnIndexedClickListener() {
            /**
             * 列表item的点击事件
             *
             * @param id       被点击控件的id
             * @param position 所在列表的下标
             * @param object   被点击的item对象，和position对应
             */
            @Override
            public void onClick(int id, int position, Object object) {
                SearchGoodsInfo info = (SearchGoodsInfo) object;
                switch (id) {
                    case R.id.pic_iv:

                        ArrayList<String> photoList = new ArrayList<>();
                        String baseUrl = info.baseurl;
                        String pages = info.imageUrl;
                        // Besides null and the empty string, the literal text "null" also yields
                        // an empty photo list.
                        if (pages != null && !pages.equals("") && !pages.equals("null")) {
                            String[] array = pages.split(",");
                            if (null != array && array.length > 0) {
                                for (int i = 0; i < array.length; i++) {
                                    // Each name is joined directly to baseurl; baseurl "B/" and
                                    // imageUrl "a.jpg,b.jpg" give "B/a.jpg" and "B/b.jpg".
                                    photoList.add(baseUrl + array[i]);
                                }
                            }
                        }
                        // The preview opens even when the photo list is empty.
                        Intent intent = new Intent(SearchResultActivity.this, PublicPhotoPreviewActivity.class);
                        intent.putStringArrayListExtra("images", photoList);
                        // The preview starts at the first photo of the tapped item.
                        intent.putExtra("position", 0);
                        startActivity(intent);
                        break;
                    case R.id.call_ll: //打电话
                        // phoneNumber is preferred, and when it is empty the number field is
                        // dialed instead.
                        String call = info.phoneNumber;
                        if (!StringUtils3.isNotEmpty(call)) {
                            call = info.number;
                        }
                        CallSmsUtil.callPhone(activity, rxPermissions, call);
                        break;
                }

            }

        });
    }

    @Override
    public void loadData() {
        if (searchPresenter == null) {
            searchPresenter = new SearchGoodsPresenter(this);
        }
        // The tag "searchGoods" must match the check in onSuccess; sortType is read on every call,
        // so a tab change also applies to later pages.
        searchPresenter.searchGoods("searchGoods",keyword,pageNum,sortType);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        super.onSuccess(tag, result);
        if ("searchGoods".equals(tag)) {
            List<SearchGoodsInfo> goodsList = (List<SearchGoodsInfo>) result;
            // A null result is treated as an empty page, so the size log and the checks below
            // never meet null.
            if (goodsList == null) goodsList = new ArrayList<>();
            LogUtils.log("获取到的列表长度===>>" + goodsList.size());
            if (isLoadingMore) {
                // While loading more, an empty page marks the end instead of clearing the list.
                if (null != goodsList && goodsList.size() > 0) {
                    goodsAdapter.updateGoods(goodsList, true);
                } else {
                    onNoMoreData();
                    ToastUtil.showToastRes(R.string.no_more_data);
                }
            } else {
                // A first load or refresh replaces the whole list, even with an empty page.
                goodsAdapter.updateGoods(goodsList, false);
            }
            onRequestFinished();
            // Runs after every success, so the empty view follows the adapter's total item count
            // rather than this page alone.
            updateEmptyState();
        }
    }

    /**
     * Picks the visible view from the adapter's item count: with zero items only the empty layout
     * shows, and with any items only the swipe layout shows.
     */
    private void updateEmptyState() {
        if (goodsAdapter.getItemCount() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onFailure(String tag, String code, String message) {
        super.onFailure(tag, code, message);
        ToastUtil.showToast(message);
        // Ends the refresh indicator and checks the empty state again, so a failed first load
        // shows the empty layout.
        onRequestFinished();
        updateEmptyState();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.share_tv:
                // Tapping the tab that is already active does nothing, so it causes no reload.
                if (sortType != 0) {
                    sortType = 0;
                    refreshSortTabs();
                }
                break;
            case R.id.friend_tv:
                if (sortType != 1) {
                    sortType = 1;
                    refreshSortTabs();
                }
                break;
            case R.id.praise_tv:
                if (sortType != 2) {
                    sortType = 2;
                    refreshSortTabs();
                }
                break;
            case R.id.distance_tv:
                if (sortType != 3) {
                    sortType = 3;
                    refreshSortTabs();
                }
                break;
        }
    }

    /**
     * Greys all four tabs and darkens the one matching sortType, then restarts the search with a
     * cleared adapter.
     */
    private void refreshSortTabs() {
        shareText.setTextColor(getResources().getColor(R.color.color_999999));
        friendText.setTextColor(getResources().getColor(R.color.color_999999));
        praiseText.setTextColor(getResources().getColor(R.color.color_999999));
        distanceText.setTextColor(getResources().getColor(R.color.color_999999));
        if (sortType == 0) {
            shareText.setTextColor(getResources().getColor(R.color.color_323232));
        }else if (sortType == 1){
            friendText.setTextColor(getResources().getColor(R.color.color_323232));
        }else if (sortType == 2){
            praiseText.setTextColor(getResources().getColor(R.color.color_323232));
        }else if (sortType == 3){
            distanceText.setTextColor(getResources().getColor(R.color.color_323232));
        }
        // pageNum goes back to 0 before loadData, and the adapter is cleared first, so results in
        // the old order do not mix with the new ones.
        pageNum = 0;
        goodsAdapter.clearGoods();
        loadData();
    }
}
