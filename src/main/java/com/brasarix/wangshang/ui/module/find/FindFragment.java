/*
 * Discovery tab: search box, store statistics, ad banner, a grid of entry buttons and a paged
 * discovery list. FindPresenter sends every request and answers through BaseView2's onSuccess and
 * onFailure, echoing the tag it was given as method; the three TAG_ constants route each answer to
 * statistics, banner or list. Paging is driven by page, loading, noMore and refreshPending.
 * loadNextPage sends at most one request at a time, scrolling to the last row asks for more, and
 * refresh restarts from page 0, deferring itself while a request is in flight. The presenter is
 * created in initData, so loadNextPage does nothing before that.
 */
package com.brasarix.wangshang.ui.module.find;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseFragment;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.AdvertiseItemInfo;
import com.brasarix.wangshang.bean.GetStoreDataBean;
import com.brasarix.wangshang.bean.SearchGoodsInfo;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleActivity;
import com.brasarix.wangshang.ui.module.businesscircle.BusinessCircleDetailActivity;
import com.brasarix.wangshang.ui.module.businesscircle.MyBusinessCircleActivity;
import com.brasarix.wangshang.ui.module.distributor.DistributorActivity;
import com.brasarix.wangshang.ui.module.fans.FansListActivity;
import com.brasarix.wangshang.ui.module.find.nearby.NearbyActivity;
import com.brasarix.wangshang.ui.module.find.notification.NotificationListActivity;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchGoodsActivity;
import com.brasarix.wangshang.ui.module.find.searchgoods.SearchResultActivity;
import com.brasarix.wangshang.ui.widget.Banner;
import com.brasarix.wangshang.ui.widget.ViewPagerLoad;
import com.brasarix.wangshang.util.DateUtils;
import com.brasarix.wangshang.util.NavigationHelper;
import com.brasarix.wangshang.util.ToastUtil;
import com.youth.banner.listener.OnBannerListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 发现页（首页的一个 Tab）：搜索框、好店统计、广告轮播、各功能入口（附近、搜货、提醒、新到好物、粉丝、
 * 分销商、生意圈）以及分页加载的发现列表。数据都由 FindPresenter 请求，按 tag 区分。
 */
public class FindFragment extends BaseFragment implements BaseView2 {

    /**
     * Each tag comes back as the method argument of the callbacks, so the three values must stay
     * distinct.
     */
    public static final String TAG_DEFAULT_DATA = "findDefaultData";
    public static final String TAG_BANNER = "findBanner";
    public static final String TAG_DISCOVER = "findDiscoverList";
    /**
     * 发现页的广告位（商圈页用 8、9 和分类下标 1~6）
     */
    public static final int AD_LOCATION_FIND = 7;

    private EditText searchEdit;
    private TextView searchButton;
    private TextView storeTextView;
    private Banner banner;
    private LinearLayout entryGrid;
    private LinearLayout entryRow;
    /**
     * Also used as the weightSum of each row. Entries therefore keep the same width in a row that
     * is not full: with seven entries the rows hold 4 and 3, and the second row's three entries
     * fill three quarters of it.
     */
    private static final int ENTRIES_PER_ROW = 4;
    private RecyclerView discoverList;
    private TextView emptyView;

    private FindPresenter findPresenter;
    private DiscoverAdapter adapter;
    /**
     * Kept so a banner click position can be mapped back to its ad. It is replaced on every banner
     * result.
     */
    private List<AdvertiseItemInfo> ads = new ArrayList<>();
    /**
     * 已加载的页数；loading 时不再发下一页的请求，noMore 为 true 时不再加载
     */
    private int page = 0;
    /**
     * True from the moment a list request is sent until its onSuccess or onFailure arrives.
     */
    private boolean loading;
    private boolean noMore;
    /**
     * 刷新时还有未返回的请求：丢弃该请求的结果，返回后再加载第一页
     */
    private boolean refreshPending;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_find;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        searchEdit = (EditText) view.findViewById(R.id.find_search_et);
        searchButton = (TextView) view.findViewById(R.id.find_search_tv);
        storeTextView = (TextView) view.findViewById(R.id.find_store_tv);
        banner = (Banner) view.findViewById(R.id.find_banner);
        entryGrid = (LinearLayout) view.findViewById(R.id.find_entry_grid);
        discoverList = (RecyclerView) view.findViewById(R.id.find_discover_rv);
        emptyView = (TextView) view.findViewById(R.id.find_empty_tv);
    }

    @Override
    public void initListener() {
        addEntry("附近", NearbyActivity.class);
        addEntry("搜货", SearchGoodsActivity.class);
        addEntry("提醒", NotificationListActivity.class);
        // A null target makes the click call NavigationHelper.openNewArrivals instead of opening
        // an Activity class.
        addEntry("新到好物", null);
        addEntry("粉丝", FansListActivity.class);
        addEntry("分销商", DistributorActivity.class);
        addEntry("生意圈", BusinessCircleActivity.class);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The text is trimmed, so a keyword made only of spaces counts as empty.
                String keyword = searchEdit.getText().toString().trim();
                if (TextUtils.isEmpty(keyword)) {
                    ToastUtil.showToast("请输入搜索内容");
                    return;
                }
                Intent intent = new Intent(activity, SearchResultActivity.class);
                intent.putExtra("keyword", keyword);
                intent.putExtra("pic", "");
                startActivity(intent);
            }
        });

        adapter = new DiscoverAdapter();
        final LinearLayoutManager manager = new LinearLayoutManager(activity);
        discoverList.setLayoutManager(manager);
        discoverList.setAdapter(adapter);
        discoverList.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // 滑到最后一项时加载下一页
                if (dy > 0 && manager.findLastVisibleItemPosition() >= adapter.getItemCount() - 1) {
                    // This fires on every downward scroll step while the last row is visible.
                    // loadNextPage ignores the repeats while a request is in flight or after
                    // noMore is set.
                    loadNextPage();
                }
            }
        });
    }

    @Override
    public void initData() {
        // The presenter must exist before any page is requested. loadNextPage returns silently
        // while it is null.
        findPresenter = new FindPresenter(this);
        findPresenter.loadDefaultData(TAG_DEFAULT_DATA);
        findPresenter.loadAdByLocation(TAG_BANNER, AD_LOCATION_FIND);
        // Requests page 0, because page still holds its initial value.
        loadNextPage();
    }

    /**
     * 重新加载第一页
     */
    public void refresh() {
        // Resetting page to 0 makes the next successful list result clear the adapter before
        // adding, instead of appending.
        page = 0;
        noMore = false;
        // An in-flight request would answer for the old position. refreshPending makes its
        // callback drop that answer and request page 0 instead.
        if (loading) {
            refreshPending = true;
            return;
        }
        loadNextPage();
    }

    private void loadNextPage() {
        // This guard prevents parallel list requests. After an empty page has set noMore, only
        // refresh can start loading again.
        if (loading || noMore || findPresenter == null) {
            return;
        }
        loading = true;
        // 服务器页码从 0 开始，下一页的页码就是已加载的页数
        findPresenter.loadDiscoverPage(TAG_DISCOVER, page);
    }

    private void addEntry(final String label, final Class<?> target) {
        TextView entry = new TextView(activity);
        entry.setText(label);
        entry.setGravity(android.view.Gravity.CENTER);
        entry.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        entry.setTextColor(Color.parseColor("#333333"));
        // 12dp of vertical padding, converted to pixels through dp.
        int padding = dp(12);
        entry.setPadding(0, padding, 0, padding);
        // A width of 0 with weight 1 gives each entry an equal share of the row's weightSum.
        entry.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        entry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (target == null) {
                    NavigationHelper.openNewArrivals(activity);
                } else {
                    NavigationHelper.openActivity(activity, target);
                }
            }
        });
        // 每行 ENTRIES_PER_ROW 个入口，等宽
        if (entryRow == null || entryRow.getChildCount() == ENTRIES_PER_ROW) {
            // A new row starts with the first entry and whenever the current row already holds
            // four. The fifth entry therefore opens row two.
            entryRow = new LinearLayout(activity);
            entryRow.setOrientation(LinearLayout.HORIZONTAL);
            entryRow.setWeightSum(ENTRIES_PER_ROW);
            entryGrid.addView(entryRow, new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        entryRow.addView(entry);
    }

    private int dp(int value) {
        // Converts dp to pixels with the display density. At density 3, dp(12) is 36.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    /**
     * 广告：有链接时用网页打开，关联了商圈动态时打开该动态
     */
    private void openAd(AdvertiseItemInfo info) {
        if (info == null) {
            return;
        }
        // linkUrl is checked first, so an ad with both links opens the web page, with comment as
        // its title. An ad with neither link does nothing.
        if (!TextUtils.isEmpty(info.linkUrl)) {
            NavigationHelper.openWebView(activity, info.comment, info.linkUrl);
        } else if (!TextUtils.isEmpty(info.linkBusscircleId)) {
            Intent intent = new Intent(activity, BusinessCircleDetailActivity.class);
            intent.putExtra("id", info.linkBusscircleId);
            startActivity(intent);
        }
    }

    private void openDiscoverItem(SearchGoodsInfo info) {
        Intent intent = new Intent(activity, BusinessCircleDetailActivity.class);
        intent.putExtra("id", info.id);
        intent.putExtra("name", info.name);
        intent.putExtra("phone", info.number);
        // The avatar address is baseurl followed by headImg, with a null part treated as empty.
        intent.putExtra("head", (info.baseurl == null ? "" : info.baseurl) + (info.headImg == null ? "" : info.headImg));
        intent.putExtra("info", info);
        // 详情页删除动态后以 REQUEST_CODE_DETAIL 作结果码返回，此时重新加载列表
        startActivityForResult(intent, MyBusinessCircleActivity.REQUEST_CODE_DETAIL);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both the request code and the result code must equal REQUEST_CODE_DETAIL. Any other
        // result, including RESULT_OK, leaves the list as it is.
        if (requestCode == MyBusinessCircleActivity.REQUEST_CODE_DETAIL && resultCode == MyBusinessCircleActivity.REQUEST_CODE_DETAIL) {
            refresh();
        }
    }

    @Override
    public void showLoading(String tips) {
    }

    @Override
    public void hideLoading() {
    }

    @Override
    public void onFailure(String method, String code, String message) {
        // 只有列表失败时提示；统计和广告失败时那一块保持原样
        if (TAG_DISCOVER.equals(method)) {
            // page was not advanced, so the next scroll retries the same page.
            loading = false;
            // A pending refresh takes over: the error is not shown and page 0 is requested.
            if (refreshPending) {
                refreshPending = false;
                loadNextPage();
                return;
            }
            // The empty text appears only when nothing has been loaded; items already shown stay
            // in place.
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            if (!TextUtils.isEmpty(message)) {
                ToastUtil.showToast(message);
            }
        }
    }

    @Override
    public void onSuccess(String method, Object result) {
        if (TAG_DEFAULT_DATA.equals(method)) {
            // Any other result type is ignored, and the statistics line keeps its previous text.
            if (result instanceof GetStoreDataBean) {
                GetStoreDataBean bean = (GetStoreDataBean) result;
                storeTextView.setText("已收录" + bean.storeSum + "好店，今日新增" + bean.storeToday + "家");
            }
        } else if (TAG_BANNER.equals(method)) {
            // The banner result is cast without a check to a list of ads; null is handled below.
            List<AdvertiseItemInfo> datas = (List<AdvertiseItemInfo>) result;
            ads.clear();
            if (datas != null && datas.size() > 0) {
                ads.addAll(datas);
                List<String> images = new ArrayList<>();
                for (AdvertiseItemInfo info : datas) {
                    // Each image address is baseurl plus imageUrl, in the same order as ads, so a
                    // click position indexes the matching ad.
                    images.add(info.baseurl + info.imageUrl);
                }
                banner.setOnBannerListener(new OnBannerListener() {
                    @Override
                    public void OnBannerClick(int position) {
                        // Checked against ads because the list can be replaced by a later banner
                        // result.
                        if (position >= 0 && position < ads.size()) {
                            openAd(ads.get(position));
                        }
                    }
                });
                banner.setImageLoader(new ViewPagerLoad());
                banner.setImages(images);
                banner.setAutoPlay(true);
                banner.setDelayTime(3000);
                banner.start();
                banner.setVisibility(View.VISIBLE);
            } else {
                // An empty or null result clears the banner's images and hides it.
                banner.update(null);
                banner.setVisibility(View.GONE);
            }
        } else if (TAG_DISCOVER.equals(method)) {
            loading = false;
            // This drops the answer to a request sent before refresh, then asks for page 0.
            if (refreshPending) {
                refreshPending = false;
                loadNextPage();
                return;
            }
            List<SearchGoodsInfo> items = (List<SearchGoodsInfo>) result;
            // page 0 means either the first load or a refresh, so the old items are replaced.
            // After three pages and a refresh, for example, page is 0 here, the old items are
            // cleared, and page becomes 1.
            if (page == 0) {
                adapter.items.clear();
            }
            if (items == null || items.isEmpty()) {
                // An empty or null page ends paging until refresh clears noMore. page is not
                // advanced in that case.
                noMore = true;
            } else {
                page++;
                adapter.items.addAll(items);
            }
            adapter.notifyDataSetChanged();
            emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * 发现列表：每项显示发布人、内容和时间，点击进入动态详情
     */
    private class DiscoverAdapter extends RecyclerView.Adapter<DiscoverAdapter.Holder> {

        /**
         * Filled directly by onSuccess, which calls notifyDataSetChanged after each change.
         */
        final List<SearchGoodsInfo> items = new ArrayList<>();

        class Holder extends RecyclerView.ViewHolder {
            final TextView nameView;
            final TextView contentView;
            final TextView timeView;

            Holder(LinearLayout itemView, TextView nameView, TextView contentView, TextView timeView) {
                super(itemView);
                this.nameView = nameView;
                this.contentView = contentView;
                this.timeView = timeView;
            }
        }

        @Override
        public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Each row is built in code with no layout file: name, content and time stacked
            // vertically on white. The 1dp bottom margin leaves a thin gap between rows.
            LinearLayout itemView = new LinearLayout(parent.getContext());
            itemView.setOrientation(LinearLayout.VERTICAL);
            itemView.setBackgroundColor(Color.WHITE);
            int padding = dp(12);
            itemView.setPadding(padding, padding, padding, padding);
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            lp.bottomMargin = dp(1);
            itemView.setLayoutParams(lp);
            TextView nameView = new TextView(parent.getContext());
            nameView.setTextColor(Color.parseColor("#333333"));
            nameView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            TextView contentView = new TextView(parent.getContext());
            contentView.setTextColor(Color.parseColor("#666666"));
            // Long content is cut to three lines.
            contentView.setMaxLines(3);
            TextView timeView = new TextView(parent.getContext());
            timeView.setTextColor(Color.parseColor("#999999"));
            timeView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.addView(nameView);
            itemView.addView(contentView);
            itemView.addView(timeView);
            return new Holder(itemView, nameView, contentView, timeView);
        }

        @Override
        public void onBindViewHolder(Holder holder, int position) {
            final SearchGoodsInfo info = items.get(position);
            holder.nameView.setText(info.name);
            holder.contentView.setText(info.content);
            holder.timeView.setText(DateUtils.formatTimeAgo(info.createTime));
            // The listener is set again on every bind, so a recycled holder opens the item it
            // currently shows.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDiscoverItem(info);
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
}
