/*
 * Lets the user search places by keyword with the AMap POI search, lists the hits and hands the
 * tapped PoiItem back to the caller as the activity result. initView builds the views and the
 * debounce runnable, initData reads the intent extras and fires a first search, and each edit
 * reschedules SearchRunnable. Searches from initData, SearchRunnable and onGeocodeSearched all
 * replace the shared query field and reuse one PoiSearch. onPoiSearched then shows only replies to
 * that latest query. initData uses views assigned in initView, so initView must run before it.
 */
package com.brasarix.wangshang.ui.module.location;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.adapter.AddressAdapter;
import com.brasarix.wangshang.ui.widget.ColorDividerDecoration;
import com.brasarix.wangshang.util.ScreenUtil2;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class AddressSearchActivity extends BaseActivity implements TextWatcher, GeocodeSearch.OnGeocodeSearchListener, PoiSearch.OnPoiSearchListener, OnObjectClickListener {

    private RelativeLayout titleBarLayout;
    private View backView;
    private TextView leftTitleView;
    private TextView rightTitleView;

    private EditText addressEdit;
    private View clearView;

    private RecyclerView recyclerView;

    /**
     * Set up with its listener in initListener; its replies land in onGeocodeSearched.
     */
    private GeocodeSearch geocodeSearch;
    /**
     * Created once in initView so that afterTextChanged can remove and repost the same instance.
     */
    private SearchRunnable searchRunnable;
    /**
     * The most recent query sent; onPoiSearched compares replies against it, and onGeocodeSearched
     * compares its string against the edit text.
     */
    private PoiSearch.Query query;
    private AddressAdapter adapter;

    private PoiItem selectedPoiItem;
    private PoiSearch poiSearch;

    /**
     * Used as the search keyword whenever the edit text is empty, and replaced by the geocoded
     * city in onGeocodeSearched.
     */
    private String city;
    private String title;
    private String address;


    @Override
    protected int getLayoutId() {
        return R.layout.activity_address_search;
    }

    @Override
    public void initData() {
        Intent intent = getIntent();
        city = intent.getStringExtra("city");
        title = intent.getStringExtra("title");
        address = intent.getStringExtra("address");
        if (!TextUtils.isEmpty(city)) {
            rightTitleView.setText(city);
        }

        if (!TextUtils.isEmpty(address)) {
            addressEdit.setText(address);
        }

        // A prefilled address wins; otherwise the city is searched, so an empty address with city
        // "Hangzhou" queries "Hangzhou".
        String keyword = addressEdit.getText().toString();
        String searchKey = TextUtils.isEmpty(keyword) ? city : keyword;
        query = new PoiSearch.Query(searchKey, "", "");
        // Only the first page of up to 20 items is requested; no later pages are fetched anywhere
        // here.
        query.setPageSize(20);
        query.setPageNum(1);

        // The PoiSearch is built lazily and then reused with a new query, so one listener
        // registration serves every search.
        if (poiSearch == null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
        } else {
            poiSearch.setQuery(query);
        }
        poiSearch.searchPOIAsyn();
    }

    @Override
    public void initListener() {
        RxView.clicks(backView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                finish();
            }
        });

        RxView.clicks(clearView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                finish();
            }
        });

        addressEdit.addTextChangedListener(this);

        RxView.clicks(rightTitleView).throttleFirst(1, TimeUnit.SECONDS).subscribe(new Consumer<Object>() {
            @Override
            public void accept(@NonNull Object o) throws Exception {
                // do nothing
            }
        });

        // Geocode replies can change the city and trigger a fresh POI search through
        // onGeocodeSearched.
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        titleBarLayout = (RelativeLayout) findViewById(R.id.title_bar_layout_rl);
        backView = findViewById(R.id.city_select_title_back_iv);
        leftTitleView = (TextView) findViewById(R.id.city_select_title_left_tv);
        rightTitleView = (TextView) findViewById(R.id.city_select_title_right_tv);

        addressEdit = (EditText) findViewById(R.id.search_address_edit);
        clearView = findViewById(R.id.search_address_clear_tv);

        recyclerView = (RecyclerView) findViewById(R.id.search_address_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        // The list size does not depend on adapter content, which lets RecyclerView skip relayout
        // when items change.
        recyclerView.setHasFixedSize(true);

        ColorDividerDecoration decoration = new ColorDividerDecoration(this, ColorDividerDecoration.HORIZONTAL_LINE, ScreenUtil2.getInstance(this).dp2px(1), getResources().getColor(R.color.color_e6e6e6));
        recyclerView.addItemDecoration(decoration);

        // The activity is both the context and the click callback, so row taps reach onClick.
        adapter = new AddressAdapter(this, this);
        recyclerView.setAdapter(adapter);

        searchRunnable = new SearchRunnable(this);
    }

    @Override
    public void onPoiSearched(PoiResult poiResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            // A successful code with no result or no query is ignored, and the current list stays
            // as it is.
            if (poiResult == null || poiResult.getQuery() == null) {
                return;
            }
            // Each search builds a new Query, so a late reply to an earlier keyword fails this
            // check and cannot overwrite newer results.
            if (poiResult.getQuery().equals(query)) {
                ArrayList<PoiItem> poiItems = poiResult.getPois();
                adapter.setItems(poiItems);
            }
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int rCode) {

    }

    @Override
    public void onClick(int viewId, Object t) {
        // Any PoiItem tap records the selection, but only a tap on the row view id returns it with
        // RESULT_OK and closes the screen.
        if (t instanceof PoiItem) {
            selectedPoiItem = (PoiItem) t;
            switch (viewId) {
                case R.id.public_city_select_address_rl:
                    Intent intent = new Intent();
                    intent.putExtra("poiItem", selectedPoiItem);
                    setResult(RESULT_OK, intent);
                    finish();
                    break;
                default:
                    break;
            }
        } else if (t instanceof String) {
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // debounce: search only after typing pauses
        addressEdit.removeCallbacks(searchRunnable);
        // Each edit cancels the pending search and restarts the 600 ms timer. Typing three
        // characters 200 ms apart therefore sends one search, 600 ms after the last character.
        addressEdit.postDelayed(searchRunnable, 600);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (geocodeResult != null && geocodeResult.getGeocodeAddressList() != null
                    && geocodeResult.getGeocodeAddressList().size() > 0) {
                // Only the first geocode match is used, and its city replaces the stored city and
                // the title text.
                GeocodeAddress address = geocodeResult.getGeocodeAddressList().get(0);
                city = address.getCity();
                rightTitleView.setText(city);
                String keyword = addressEdit.getText().toString();
                // A new search is sent only when the current keyword differs from the last query
                // string. For example, if the last query was the old city "Beijing" and the edit
                // is empty, "" differs, so the new city is searched.
                if (query == null || !TextUtils.equals(query.getQueryString(), keyword)) {
                    String searchKey = TextUtils.isEmpty(keyword) ? city : keyword;
                    query = new PoiSearch.Query(searchKey, "", "");
                    query.setPageSize(20);
                    query.setPageNum(1);

                    if (poiSearch == null) {
                        poiSearch = new PoiSearch(this, query);
                        poiSearch.setOnPoiSearchListener(this);
                    } else {
                        poiSearch.setQuery(query);
                    }
                    poiSearch.searchPOIAsyn();
                }
            }
        }
    }

    /**
     * Static, with a weak reference, so a posted but not yet run callback does not keep a finished
     * activity reachable.
     */
    static class SearchRunnable implements Runnable {
        WeakReference<AddressSearchActivity> activityRef;

        public SearchRunnable(AddressSearchActivity addressSearchActivity) {
            activityRef = new WeakReference<AddressSearchActivity>(addressSearchActivity);
        }

        @Override
        public void run() {
            AddressSearchActivity activity = activityRef.get();
            // If the activity has already been collected, the delayed search is skipped.
            if (activity != null) {
                String keyword = activity.addressEdit.getText().toString();
                // Rebuilds the query from the live edit text at run time rather than at posting
                // time, so the search uses whatever text the user has when the 600 ms delay ends.
                String searchKey = TextUtils.isEmpty(keyword) ? activity.city : keyword;
                activity.query = new PoiSearch.Query(searchKey, "", "");
                activity.query.setPageSize(20);
                activity.query.setPageNum(1);

                if (activity.poiSearch == null) {
                    activity.poiSearch = new PoiSearch(activity, activity.query);
                    activity.poiSearch.setOnPoiSearchListener(activity);
                } else {
                    activity.poiSearch.setQuery(activity.query);
                }
                activity.poiSearch.searchPOIAsyn();
            }
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean success = false;
        // A press anywhere hides the soft keyboard before the normal Activity dispatch handles the
        // event.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // hide the soft keyboard on any touch
            View v = getCurrentFocus();
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null && v != null) {
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
            }
            success = super.dispatchTouchEvent(ev);
        } else {
            // Other actions go straight to the window, with onTouchEvent as the fallback when no
            // view consumes them, mirroring the default dispatch.
            success = getWindow().superDispatchTouchEvent(ev) || onTouchEvent(ev);
        }
        return success;
    }
}
