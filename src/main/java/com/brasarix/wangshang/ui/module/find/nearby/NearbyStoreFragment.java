/*
 * Searches for nearby stores and shows them in a RecyclerView, filtered by a keyword and a radius
 * of 1, 3 or 6. initListener sets up the list and starts AMap location. The first successful fix
 * stores the coordinates, gives them to the adapter, destroys the client and triggers the first
 * loadData. loadData reads the search box each time and sends the keyword, the current page, the
 * radius and the coordinates through NearbyPresenter under the tag getStoreList. onSuccess either
 * appends to or replaces the adapter's stores, depending on the base class's isLoadingMore flag.
 * Tapping a store opens StoreDetailActivity with the store's name and login as extras.
 */
package com.brasarix.wangshang.ui.module.find.nearby;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.NearbyStoreAdapter;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.base.SwipeRefreshActivity;
import com.brasarix.wangshang.bean.NearbyStoreInfo;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.widget.ColorDividerDecoration;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.util.ToastUtil;

import java.util.List;

/**
 * 找店
 */
public class NearbyStoreFragment extends SwipeRefreshActivity implements View.OnClickListener, BaseView2 {

    private EditText searchInput;
    private TextView distance1Text, distance3Text, distance6Text;
    private Button searchButton;
    private RecyclerView recyclerView; // 列表
    private NearbyStoreAdapter adapter;
    private LinearLayout emptyLayout;

    private NearbyPresenter presenter;

    private String keyword;
    /**
     * The radius is 1, 3 or 6, set only by the three distance labels. The default of 1 goes with
     * the first label.
     */
    private int radius = 1; // 默认距离范围

    // 当前位置经纬度
    private double latitude = 0, longitude = 0;

    // 定位
    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = new StoreLocationListener();
    public AMapLocationClientOption locationOption = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_store;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initSwipeRefresh(R.id.swiperefresh, true, true);

        searchInput = (EditText) view.findViewById(R.id.input_et);
        distance1Text = (TextView) view.findViewById(R.id.distance_1_tv);
        distance3Text = (TextView) view.findViewById(R.id.distance_3_tv);
        distance6Text = (TextView) view.findViewById(R.id.distance_6_tv);
        searchButton = (Button) view.findViewById(R.id.search_btn);

        recyclerView = (RecyclerView) view.findViewById(R.id.listview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
    }

    @Override
    public void initListener() {
        // The divider is 1 dp high in light grey. setHasFixedSize tells the RecyclerView that
        // adapter changes do not alter its own size.
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        ColorDividerDecoration decoration = new ColorDividerDecoration(getContext(),
                ColorDividerDecoration.HORIZONTAL_LINE,
                ScreenUtil2.getInstance(getContext()).dp2px(1),
                getResources().getColor(R.color.color_f2f2f2));
        recyclerView.addItemDecoration(decoration);
        recyclerView.setHasFixedSize(true);

        adapter = new NearbyStoreAdapter(getContext());
        recyclerView.setAdapter(adapter);

        // 开启定位
        startLocation();
    }

    @Override
    public void initData() {
        distance1Text.setOnClickListener(this);
        distance3Text.setOnClickListener(this);
        distance6Text.setOnClickListener(this);
        searchButton.setOnClickListener(this);

        adapter.setClickListener(new OnObjectClickListener() {
            @Override
            public void onClick(int position, Object obj) {
                // The store's login travels under the extra key phone, which StoreDetailActivity
                // reads to fetch that store's posts.
                NearbyStoreInfo info= (NearbyStoreInfo) obj;
                // 进入详情页面
                Intent intent = new Intent();
                intent.setClass(getContext(), StoreDetailActivity.class);
                intent.putExtra("name",info.name);
                intent.putExtra("phone",info.login);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadData() {
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }

        // The box is read on every load, including load-more. Text typed after a search changes
        // the keyword used for the following pages.
        keyword = searchInput.getText().toString().trim();
        presenter.searchPersons("getStoreList", page, keyword, radius, latitude, longitude);
    }

    /**
     * Tapping the radius that is already active does nothing. A new radius updates the labels and
     * starts a fresh page-0 search.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.distance_1_tv:
                if (radius != 1) {
                    radius = 1;
                    updateDistanceTabs(true, false, false);
                    loadData();
                }
                break;

            case R.id.distance_3_tv:
                if (radius != 3) {
                    radius = 3;
                    updateDistanceTabs(false, true, false);
                    loadData();
                }
                break;

            case R.id.distance_6_tv:
                if (radius != 6) {
                    radius = 6;
                    updateDistanceTabs(false, false, true);
                    loadData();
                }
                break;

            case R.id.search_btn:
                // Resetting the page and the load-more flag makes the result replace the list
                // instead of being appended.
                page = 0;
                isLoadingMore = false;
                loadData();
                break;
        }
    }

    /**
     * Exactly one flag is true on each call from onClick. The method also resets paging and
     * requests a fresh page, so restyling always comes with a reload.
     */
    private void updateDistanceTabs(boolean distance1, boolean distance3, boolean distance6) {
        if (distance1) {
            setTabStyle(distance1Text, true);
        } else {
            setTabStyle(distance1Text, false);
        }
        if (distance3) {
            setTabStyle(distance3Text, true);
        } else {
            setTabStyle(distance3Text, false);
        }
        if (distance6) {
            setTabStyle(distance6Text, true);
        } else {
            setTabStyle(distance6Text, false);
        }
        page = 0;
        isLoadingMore = false;
        loadData();
    }

    /**
     * 距离筛选框样式更新
     */
    private void setTabStyle(TextView textView, boolean selected) {
        if (selected) {
            textView.setTextColor(getActivity().getResources().getColor(R.color.color_ffffff));
            textView.setBackgroundResource(R.drawable.shape_solid_0066cc_radius_5);
        } else {
            textView.setTextColor(getActivity().getResources().getColor(R.color.color_999999));
            textView.setBackgroundResource(R.drawable.shape_solid_ffffff_stroke_999999_radius_5);
        }
    }

    @Override
    public void showLoading(String tag) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure(String tag, String errCode, String errMsg) {
        // Failures show the message and end the loading state. The list stays as it was.
        ToastUtil.showToast(errMsg);
        finishLoading();


    }

    @Override
    public void onSuccess(String tag, Object trueData) {
        if (tag.equals("getStoreList")) {
            List<NearbyStoreInfo> stores = (List<NearbyStoreInfo>) trueData;

            // The null check keeps the log from throwing when the server returns no list.
            LogUtils.log("附近的商家列表长度===>>" + (stores == null ? 0 : stores.size()));

            // When loading more, an empty or null page ends paging with onNoMoreData and a toast,
            // and the current rows stay. Otherwise the page replaces the list.
            if (isLoadingMore) {
                if (stores != null && stores.size() > 0) {
                    adapter.addStores(stores, true);
                } else {  // 没有更多了
                    onNoMoreData();
                    ToastUtil.showToastRes(R.string.no_more_data);
                }

            } else {
                adapter.addStores(stores, false);
            }

            finishLoading();

            updateEmptyView();
        }
    }

    /**
     * When there are no items, the swipe layout is hidden so that the empty layout shows in its
     * place.
     */
    private void updateEmptyView() {
        if (adapter.getItemCount() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onDestroy() {
        // Stopping before destroying releases the client whether or not a fix ever arrived.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The option asks for continuous updates, but the listener destroys the client at the first
     * successful fix. An error result leaves the client running, so a later fix can still trigger
     * the first search.
     */
    private void startLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getContext());
        //设置定位回调监听
        locationClient.setLocationListener(locationListener);

        //初始化定位参数
        locationOption = new AMapLocationClientOption();

        //设置定位模式为Hight_Accuracy高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);

        //不只获取一次定位结果
        locationOption.setOnceLocation(false);

        //获取最近精度最高的一次定位结果
        locationOption.setOnceLocationLatest(true);

        //设置返回地址信息
        locationOption.setNeedAddress(true);

        //设置不允许模拟位置
        locationOption.setMockEnable(false);

        //关闭缓存机制
        locationOption.setLocationCacheEnable(false);

        //给定位客户端对象设置定位参数
        locationClient.setLocationOption(locationOption);
        //启动定位
        locationClient.startLocation();
    }

    private class StoreLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location or a nonzero error code is only logged. The list is not requested
            // until a fix succeeds.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功
                    Log.e("位置：", amapLocation.getAddress());

                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();

                    // 定位完成之后停止定位
                    locationClient.onDestroy();

                    // The adapter gets the coordinates before any stores arrive, so rows built
                    // from the first page already have them.
                    adapter.setLocation(latitude, longitude);

                    // This is the first store request. The coordinates are set just above, so it
                    // does not go out with 0, 0.
                    loadData();

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    Log.e("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    }
}
