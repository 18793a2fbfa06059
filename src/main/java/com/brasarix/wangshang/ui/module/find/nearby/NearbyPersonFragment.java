/*
 * Lists nearby people in a contact list with a letter index. Loading starts from location:
 * initListener starts an AMap client, and the first successful fix stores the coordinates, shuts
 * the client down and reports the position through NearbyPresenter under the tag getMyLocation.
 * When that report succeeds, onSuccess calls loadData, which requests one page of nearby people
 * under getPersonList. The result replaces or extends the adapter's contacts, depending on the
 * base class's isLoadingMore flag. Picking a letter in WordsNavigation jumps to the first contact
 * with that head word and shows the letter briefly. Scrolling moves the index highlight to the
 * head word of the top visible contact.
 */
package com.brasarix.wangshang.ui.module.find.nearby;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.adapter.ContactListAdapter;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.base.SwipeRefreshActivity;
import com.brasarix.wangshang.bean.NearbyPersonInfo;
import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.ui.widget.wordsnavigation.view.WordsNavigation;
import com.brasarix.wangshang.util.LogUtils;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.wangshang.chat.contact.activity.UserProfileActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 找人
 */
public class NearbyPersonFragment extends SwipeRefreshActivity
        implements AbsListView.OnScrollListener, BaseView2, WordsNavigation.OnWordsChangeListener {

    private ListView listView;
    private WordsNavigation wordsNavigation;
    private TextView headerText;
    private Handler headerHandler;
    private ContactListAdapter adapter;
    /**
     * This list is handed to ContactListAdapter. Scrolling and letter lookups read
     * adapter.getContacts(), not this field.
     */
    private List<NearbyPersonInfo> personList = new ArrayList<>();
    private LinearLayout emptyLayout;

    private NearbyPresenter presenter;

    /**
     * Both stay 0 until the first successful fix. Any person request sent before that goes out
     * with 0, 0.
     */
    private double latitude, longitude;

    // 定位
    public AMapLocationClient locationClient = null;
    public AMapLocationListener locationListener = new PersonLocationListener();
    public AMapLocationClientOption locationOption = null;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_nearby_person;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        initSwipeRefresh(R.id.swiperefresh, true, false);

        listView = (ListView) view.findViewById(R.id.person_listview);
        wordsNavigation = (WordsNavigation) view.findViewById(R.id.words_lv);
        headerText = (TextView) view.findViewById(R.id.show_tv);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);
    }

    @Override
    public void initListener() {
        // onScroll and the item click handler both dereference the adapter, so it must be created
        // here before the list can scroll or be tapped.
        adapter = new ContactListAdapter(getContext(), personList);
        listView.setAdapter(adapter);
        listView.setOnScrollListener(this);

        // 开启定位
        startLocation();
    }

    @Override
    public void initData() {
        // showHeader posts through headerHandler, so word selection depends on initData having run.
        headerHandler = new Handler();

        wordsNavigation.setOnWordsChangeListener(this);

        // 进入用户资料页
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null check skips rows for which the adapter returns no item. Otherwise the
                // contact's login opens the profile page.
                NearbyPersonInfo contact = (NearbyPersonInfo) adapter.getItem(position);
                if (contact != null) {
                    UserProfileActivity.start(getContext(), contact.login);
                }
            }
        });
    }

    @Override
    public void onWordSelected(String word) {
        showHeader(word);
        scrollToWord(word);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // The empty check keeps get(firstVisibleItem) from failing on an empty list. For example,
        // when row 5 is at the top, contact 5's head word is highlighted in the index.
        if (adapter.getContacts().size() > 0) {
            wordsNavigation.setTouchIndex(adapter.getContacts().get(firstVisibleItem).getHeadWord());
        }
    }

    /**
     * A linear scan that stops at the first contact whose head word matches, so the list lands on
     * the start of that letter's group. If no contact matches, the list position stays the same.
     */
    private void scrollToWord(String word) {
        for (int i = 0; i < adapter.getContacts().size(); i++) {
            NearbyPersonInfo contact = adapter.getContacts().get(i);
            if (word.equals(contact.getHeadWord())) {
                listView.setSelection(i);
                break;
            }
        }
    }

    private void showHeader(String word) {
        headerText.setText(word);
        headerText.setVisibility(View.VISIBLE);

        // Clearing the pending hide first means the header disappears 500 ms after the latest
        // selection. For example, with picks at 0 ms and 300 ms it stays visible until 800 ms, not
        // 500 ms.
        headerHandler.removeCallbacksAndMessages(null);
        headerHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                headerText.setVisibility(View.GONE);
            }
        }, 500);
    }

    @Override
    public void loadData() {
        if (presenter == null) {
            presenter = new NearbyPresenter(this);
        }

        // The tag must match the string checked in onSuccess, because it is the only thing that
        // routes the result back to the list branch.
        presenter.loadNearbyPersons("getPersonList", page, latitude, longitude);
    }

    @Override
    public void onSuccess(String tag, Object trueData) {
        if (tag.equals("getPersonList")) { // 获取附近的人的列表
            List<NearbyPersonInfo> persons = (List<NearbyPersonInfo>) trueData;

            // When loading more, an empty or null page ends paging with onNoMoreData and a toast,
            // and the list is left as it is. A refresh passes the page with false, so it replaces
            // the list rather than adding to it.
            if (isLoadingMore) {
                if (persons != null && persons.size() > 0) {
                    adapter.addContacts(persons, true);
                } else { // 没有更多了
                    onNoMoreData();
                    ToastUtil.showToastRes(R.string.no_more_data);
                }

            } else {
                adapter.addContacts(persons, false);
            }

            finishLoading();
            // This runs after every person result, so the empty layout reflects the adapter's
            // contents after each update.
            updateEmptyView();

        } else if (tag.equals("getMyLocation")) {
            // 上报自己的位置，回调结果
            loadData();
        }
    }

    /**
     * When the adapter holds no rows, the whole swipe layout is hidden and the empty layout takes
     * its place.
     */
    private void updateEmptyView() {
        if (adapter.getCount() > 0) {
            swipeRefreshLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        } else {
            swipeRefreshLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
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
        ToastUtil.showToast(errMsg);
        finishLoading();

        // Every failure shows errMsg and ends the loading state. A failed location report never
        // reaches loadData, so this fragment sends no list request after it.
        if ("getMyLocation".equals(tag)) { //上报位置出错
            LogUtils.log("位置上报出错===>>");
        }
    }

    /**
     * The client is released here in case the fragment is destroyed before a fix arrives. If a fix
     * did arrive, the listener already destroyed the client.
     */
    @Override
    public void onDestroy() {
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        super.onDestroy();
    }

    /**
     * The option asks for continuous updates. The listener destroys the client at the first
     * successful fix, so in practice one good fix is used. Error results keep the client running,
     * so a later fix can still succeed.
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

    private class PersonLocationListener implements AMapLocationListener {

        @Override
        public void onLocationChanged(AMapLocation amapLocation) {
            // A null location or a nonzero error code is only logged. No report or list request is
            // sent for it.
            if (amapLocation != null) {
                if (amapLocation.getErrorCode() == 0) {
                    //定位成功
                    LogUtils.log("位置：", amapLocation.getAddress());

                    latitude = amapLocation.getLatitude();
                    longitude = amapLocation.getLongitude();

                    // 定位完成之后停止定位
                    locationClient.onDestroy();
                    LogUtils.log("附近的人，定位完成===>>");

                    // 上报自己的位置
                    if (presenter == null) {
                        presenter = new NearbyPresenter(NearbyPersonFragment.this);
                    }
                    // The user id is made into a string by appending "". The name and image URL
                    // come from UserSession.getUser(), and the reply, under getMyLocation,
                    // triggers the first list load.
                    presenter.reportLocation("getMyLocation", UserSession.getUserId() + "",
                            UserSession.getUser().name, UserSession.getUser().imageUrl, latitude, longitude);

                } else {
                    //显示错误信息ErrCode是错误码，errInfo是错误信息
                    LogUtils.log("AmapError", "location Error, ErrCode:"
                            + amapLocation.getErrorCode() + ", errInfo:"
                            + amapLocation.getErrorInfo());
                }
            }
        }
    }
}
