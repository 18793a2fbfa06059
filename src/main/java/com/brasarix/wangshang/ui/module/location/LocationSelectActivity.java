/*
 * Lets the user pick a place on an AMap 2D map and returns it to the caller. initView binds the
 * views and creates the map, initListener reads the starting title, address text and coordinates
 * from the intent, and initData wires the map listeners and button clicks and then asks for
 * location permission. A location fix or the passed coordinates move the camera, and fixes and
 * camera stops call regeocodeAt. onRegeocodeSearched stores province, city, district and nearby
 * POIs, fills the list and, unless a user pick is pending, selects the nearest POI. The confirm
 * button packs the selected POI and the typed detail into the result intent and the static
 * callback.
 */
package com.brasarix.wangshang.ui.module.location;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptor;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeAddress;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeAddress;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.autonavi.amap.mapcore2d.Inner_3dMap_location;
import com.jakewharton.rxbinding2.view.RxView;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.base.BaseActivity;
import com.brasarix.wangshang.callback.OnObjectClickListener;
import com.brasarix.wangshang.ui.adapter.AddressAdapter;
import com.brasarix.wangshang.ui.widget.ColorDividerDecoration;
import com.brasarix.wangshang.util.KeyboardUtil2;
import com.brasarix.wangshang.util.MapNavigator;
import com.brasarix.wangshang.util.ScreenUtil2;
import com.brasarix.wangshang.util.ToastUtil;
import com.netease.nim.uikit.api.model.location.LocationProvider;
import com.tbruyelle.rxpermissions2.Permission;

import gorden.rxbus2.RxBus;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Consumer;

import java.lang.reflect.Field;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class LocationSelectActivity extends BaseActivity implements AMap.OnCameraChangeListener,
        AMap.OnMyLocationChangeListener,
        GeocodeSearch.OnGeocodeSearchListener,
        OnObjectClickListener {

    private RelativeLayout titleBarLayout;
    private AMap aMap;
    private MapView mapView;
    private RecyclerView recyclerView;

    private TextView titleTv, cityTv;
    private ImageView searchIv;
    private View backView;

    private TextView addressTv, addressDetailTv;
    private EditText addressEdit;

    private AddressAdapter adapter;

    /**
     * Text from the "appendAddress" extra, put into the address field only when the screen opens
     * at the coordinates passed in the extras.
     */
    private String appendAddress;
    // 定位对象
    private MyLocationStyle myLocationStyle;
    private BitmapDescriptor locationIcon;
    /**
     * autoLocate lets only the first successful fix move the camera and is cleared early when
     * extra coordinates are used. needsInitialMarker makes the first camera stop that is not
     * caused by a user pick place the centre marker instead of reverse-geocoding.
     */
    private boolean autoLocate = true, needsInitialMarker = true;
    private GeocodeSearch geocodeSearch;
    private RegeocodeQuery regeocodeQuery;
    /**
     * One point object is shared by every path and is changed in place before each regeocodeAt
     * call, so it always holds the last requested position.
     */
    private LatLonPoint latLonPoint;
    /**
     * When the "LatLng" extra is present, the first successful fix centres on it instead of on the
     * device position, because it is only filled from the fix when still null.
     */
    private LatLng latLng;

    /**
     * POIs from the latest successful reverse geocode.
     */
    private List<PoiItem> pois;
    /**
     * Only read in onRegeocodeSearched, and nothing in this class assigns it, so it keeps its
     * default 0 and each successful result refills the list.
     */
    private int searchState;
    private Marker centerMarker;

    /**
     * Set by onPoiChosen and cleared at the end of every reverse-geocode callback, so only the
     * lookup that follows a pick skips the nearest-POI selection that would overwrite the header.
     */
    private boolean fromUserSelect;
    private PoiItem selectedPoi;

    private View sureView, noCommonlyCityView;
    private RelativeLayout addressLayout;
    /**
     * What the confirm button returns. While it is null, taps on confirm do nothing.
     */
    private Object selectedItem;
    private Object lastClickedItem;
    /**
     * True only when the intent asks for it and also passes a non-zero coordinate pair. It is
     * consumed by the first location change.
     */
    private boolean goType;
    private double extraLatitude, extraLongitude;

    /**
     * Taken from the latest successful reverse geocode and prefixed to the address text on
     * confirm.
     */
    private String province, city, district;

    /**
     * Static, so it is shared with whatever code assigns it. On confirm it receives longitude
     * first, then latitude, then the detail text.
     */
    public static LocationProvider.Callback callback;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_location_select_layout;
    }

    @Override
    public void initListener() {
        // Reads titleTv and writes it, so initView must already have bound the views before this
        // runs.
        final Intent intent = getIntent();
        String title = intent.getStringExtra("extra_title");

        appendAddress = intent.getStringExtra("appendAddress");
        titleTv.setText(title);

        latLng = intent.getParcelableExtra("LatLng");
        if (latLng != null) {
            // Seeds the shared point from the passed LatLng so a later regeocodeAt starts there.
            latLonPoint = new LatLonPoint(latLng.latitude, latLng.longitude);
        }

        goType = intent.getBooleanExtra("goType", false);
        extraLatitude = intent.getDoubleExtra("extra_latitude", 0);
        extraLongitude = intent.getDoubleExtra("extra_longitude", 0);

        // A pair of exactly 0 and 0 counts as "no coordinates": with goType true but both extras
        // missing or 0, goType becomes false and the device fix is used instead.
        if (extraLatitude == 0 && extraLongitude == 0) {
            goType = false;
        }
    }

    public void requestLocationPermission() {
        // requestEach emits one Permission for the requested permission. Only a grant turns on the
        // location layer, so after a denial no fixes arrive and onMyLocationChange never moves the
        // camera.
        rxPermissions.requestEach(Manifest.permission.ACCESS_COARSE_LOCATION)
                .subscribe(new Consumer<Permission>() {
                    @Override
                    public void accept(@NonNull Permission permission) throws Exception {
                        if (permission.granted) {
                            enableMyLocation();
                        } else if (permission.shouldShowRequestPermissionRationale) {
                            // Denied permission without ask never again
                        }
                    }
                });
    }

    private void enableMyLocation() {
        // The style and its icon are built once and reused on later calls. Fixes are requested
        // every 4000 ms, and the accuracy circle is drawn transparent so only the icon shows.
        if (myLocationStyle == null) {
            myLocationStyle = new MyLocationStyle();
            myLocationStyle.interval(4000);
            myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_SHOW);
            myLocationStyle.radiusFillColor(Color.TRANSPARENT);
            myLocationStyle.strokeColor(Color.TRANSPARENT);
            if (locationIcon == null) {
                locationIcon = BitmapDescriptorFactory.fromResource(R.mipmap.positioning_icon);
            }
            myLocationStyle.myLocationIcon(locationIcon);
        }

        aMap.setMyLocationStyle(myLocationStyle);
        aMap.setMyLocationEnabled(true);
    }

    @Override
    public void initData() {
        // These listeners and the geocoder are set up before requestLocationPermission runs
        // further down, because a granted permission leads to fixes that call regeocodeAt, which
        // needs geocodeSearch.
        aMap.setOnCameraChangeListener(this);
        aMap.setOnMyLocationChangeListener(this);
        geocodeSearch = new GeocodeSearch(this);
        geocodeSearch.setOnGeocodeSearchListener(this);

        // throttleFirst keeps only the first tap in each one-second window, so fast double taps do
        // not run the action twice. The same applies to the other buttons.
        RxView.clicks(backView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        finish();
                    }
                });

        RxView.clicks(sureView).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        if (selectedItem != null) {
                            KeyboardUtil2.hideKeyboard(LocationSelectActivity.this, addressEdit);
                            // The typed text is trimmed and appended after the POI title and
                            // snippet.
                            String address = addressEdit.getText().toString().trim();
                            Intent intent = new Intent();

                            if (selectedItem instanceof PoiItem) {
                                PoiItem poiItem = (PoiItem) selectedItem;
                                LatLonPoint point = poiItem.getLatLonPoint();
                                // Coordinates are put in the result only when the POI has a point.
                                // The address strings are put in either way.
                                if (point != null) {
                                    intent.putExtra("extra_latitude", point.getLatitude());
                                    intent.putExtra("extra_longitude", point.getLongitude());
                                }
                                // Null parts become "" so the joined text never contains "null".
                                // For example, province "A", city "B", district "C", title "T",
                                // snippet "S" and typed address "D" give "ABCTSD" as the address,
                                // "ABC" as the region and "TSD" as the detail.
                                if (province == null) {
                                    province = "";
                                }
                                if (city == null) {
                                    city = "";
                                }
                                if (district == null) {
                                    district = "";
                                }
                                intent.putExtra("extra_address", province + city + district + poiItem.getTitle() + poiItem.getSnippet() + address);
                                intent.putExtra("extra_address_region", province + city + district);
                                intent.putExtra("extra_address_detail", poiItem.getTitle() + poiItem.getSnippet() + address);

                                // Both the callback and the point are required, and the callback
                                // gets only the detail part, without province, city and district.
                                if (callback != null && point != null) {
                                    callback.onSuccess(point.getLongitude(), point.getLatitude(), poiItem.getTitle() + poiItem.getSnippet() + address);
                                }

                            }

                            // If the selection is not a PoiItem, the result is still RESULT_OK but
                            // carries no extras.
                            LocationSelectActivity.this.setResult(Activity.RESULT_OK, intent);
                            finish();
                        }
                    }
                });

        RxView.clicks(searchIv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        String title = titleTv.getText().toString().trim();
                        // Nothing opens while the title is empty. Request code 1 is the one
                        // onActivityResult handles.
                        if (!TextUtils.isEmpty(title)) {
                            Intent intent = new Intent(LocationSelectActivity.this, AddressSearchActivity.class);
                            String cityName = cityTv.getText().toString().trim();
                            if (!TextUtils.isEmpty(cityName)) {
                                intent.putExtra("city", cityName);
                            }
                            intent.putExtra("title", title);
                            startActivityForResult(intent, 1);
                        }
                    }
                });

        RxView.clicks(addressLayout).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                        String title = titleTv.getText().toString().trim();
                        if (!TextUtils.isEmpty(title)) {
                            Intent intent = new Intent(LocationSelectActivity.this, AddressSearchActivity.class);
                            String cityName = cityTv.getText().toString().trim();
                            if (!TextUtils.isEmpty(cityName)) {
                                intent.putExtra("city", cityName);
                            }
                            if (selectedItem instanceof PoiItem) {
                                // The current POI title is passed along so the search screen can
                                // start from it.
                                intent.putExtra("address", ((PoiItem) selectedItem).getTitle());
                            }
                            intent.putExtra("title", title);
                            startActivityForResult(intent, 1);
                        }
                    }
                });

        // Runs after geocodeSearch exists, because a granted permission leads to fixes that call
        // regeocodeAt.
        requestLocationPermission();

        RxView.clicks(cityTv).throttleFirst(1, TimeUnit.SECONDS)
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(@NonNull Object o) throws Exception {
                    }
                });

        // Registers this activity with RxBus. onDestroy unregisters it.
        RxBus.get().register(this);
    }

    @Override
    public void initView(Bundle savedInstanceState) {
        // Binds every view that the other setup methods and listeners use, and creates the map.
        titleBarLayout = findViewById(R.id.title_bar_layout_rl);
        backView = findViewById(R.id.city_select_title_back_iv);
        titleTv = findViewById(R.id.city_select_title_left_tv);
        cityTv = findViewById(R.id.city_select_title_right_tv);
        addressLayout = findViewById(R.id.public_city_select_address_rl);
        searchIv = findViewById(R.id.public_city_select_iv);
        searchIv.setImageResource(R.mipmap.search);
        addressTv = findViewById(R.id.public_city_select_address_tv);
        addressDetailTv = findViewById(R.id.public_city_select_address_detail_tv);
        sureView = findViewById(R.id.city_select_add_the_address_sure);
        findViewById(R.id.public_city_select_current_tag_tv).setVisibility(View.VISIBLE);

        addressEdit = findViewById(R.id.city_select_add_the_address);

        recyclerView = findViewById(R.id.city_select_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // Draws a 1 dp divider between address rows.
        ColorDividerDecoration itemDecoration = new ColorDividerDecoration(this, ColorDividerDecoration.HORIZONTAL_LINE, ScreenUtil2.getInstance(this).dp2px(1), getResources().getColor(R.color.color_e6e6e6));
        recyclerView.addItemDecoration(itemDecoration);

        // The activity is passed as the click listener, so row taps arrive in onClick.
        adapter = new AddressAdapter(this, this);
        recyclerView.setAdapter(adapter);

        noCommonlyCityView = findViewById(R.id.city_select_no_commonly_city);

        mapView = findViewById(R.id.city_select_map);
        // The MapView must get onCreate with the saved state before getMap is called. The other
        // lifecycle overrides below forward the matching calls.
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        setUiSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    protected void onDestroy() {
        mapView.onDestroy();
        if (centerMarker != null) {
            // The centre marker exists only if the first camera stop already happened.
            centerMarker.destroy();
        }
        // This is paired with the RxBus.get().register(this) call at the end of initData.
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Lets the map keep its own state across recreation before the activity state is saved.
        mapView.onSaveInstanceState(outState);
        super.onSaveInstanceState(outState);
    }

    private void setUiSettings() {
        UiSettings uiSettings = aMap.getUiSettings();
        // Hides the built-in location and zoom buttons.
        uiSettings.setMyLocationButtonEnabled(false);
        uiSettings.setZoomControlsEnabled(false);
    }

    @Override
    public void onCameraChange(CameraPosition position) {

    }

    @Override
    public void onCameraChangeFinish(CameraPosition position) {
        // After a user pick every camera stop reverse-geocodes. Otherwise the first stop only
        // places the centre marker, and later stops, such as the user dragging the map,
        // reverse-geocode the new centre.
        if (fromUserSelect) {
            moveToCameraPosition(position);
        } else {
            if (needsInitialMarker) {
                needsInitialMarker = false;
                addCenterMarker();
            } else {
                moveToCameraPosition(position);
            }
        }
    }

    private void addCenterMarker() {
        // The marker is put at the current camera target and is created only once. Later moves
        // just reposition it in moveToCameraPosition.
        LatLng latLng1 = aMap.getCameraPosition().target;
        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.dingwei);
        BitmapDescriptor descriptor = BitmapDescriptorFactory.fromBitmap(bitmap);
        MarkerOptions options = new MarkerOptions().icon(descriptor).draggable(false);

        if (centerMarker == null) {
            centerMarker = aMap.addMarker(options);
            centerMarker.setPosition(latLng1);
        }
    }

    private void moveToCameraPosition(CameraPosition position) {
        // A position without a target is ignored, so no lookup is sent.
        if (position == null || position.target == null) {
            return;
        }
        LatLng latLng1 = position.target;
        if (latLonPoint == null) {
            latLonPoint = new LatLonPoint(latLng1.latitude, latLng1.longitude);
        } else {
            latLonPoint.setLatitude(latLng1.latitude);
            latLonPoint.setLongitude(latLng1.longitude);
        }

        if (centerMarker != null) {
            centerMarker.setPosition(latLng1);
        }
        // The marker follows the map centre, and the same point then drives the reverse geocode.
        regeocodeAt(latLonPoint);
    }

    @Override
    public void onMyLocationChange(Location location) {
        // Runs once on the first location change: the device fix is ignored and the camera jumps
        // to the extra coordinates at zoom 18 with no tilt or bearing. autoLocate is cleared so
        // later fixes do not move it back.
        if (goType) {
            goType = false;
            autoLocate = false;

            aMap.moveCamera(CameraUpdateFactory
                    .newCameraPosition(new CameraPosition(
                            new LatLng(extraLatitude, extraLongitude), 18,
                            0, 0)));

            if (latLonPoint == null) {
                latLonPoint = new LatLonPoint(extraLatitude, extraLongitude);
            } else {
                latLonPoint.setLatitude(extraLatitude);
                latLonPoint.setLongitude(extraLongitude);
            }
            // Prefills the typed detail for this starting point.
            addressEdit.setText(appendAddress);
            regeocodeAt(latLonPoint);
            return;
        }

        if (autoLocate) {
            // The fix is cast to read its error code. A non-zero code leaves autoLocate set, so
            // the next fix, about 4 s later, tries again.
            Inner_3dMap_location location1 = (Inner_3dMap_location) location;
            if (location1.getErrorCode() == 0) {
                autoLocate = false;
                double latitude = location1.getLatitude();
                double longitude = location1.getLongitude();
                // An existing point or LatLng, for example from the "LatLng" extra, is kept, so
                // the camera centres on the passed position rather than on the fix.
                if (latLonPoint == null) {
                    latLonPoint = new LatLonPoint(latitude, longitude);
                }
                if (latLng == null) {
                    latLng = new LatLng(latitude, longitude);
                }
                aMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(
                                latLng, 18,
                                0, 0)));
                // Shows the fix's city right away. The reverse-geocode result may replace it.
                cityTv.setText(location1.getCity());
                regeocodeAt(latLonPoint);
            }
        }
    }

    /**
     * Reuses one query object and only updates its point, its 500 m radius and its AMap coordinate
     * type. The answer comes back asynchronously in onRegeocodeSearched.
     */
    public void regeocodeAt(LatLonPoint latLonPoint_) {
        if (regeocodeQuery == null) {
            regeocodeQuery = new RegeocodeQuery(latLonPoint_, 500, GeocodeSearch.AMAP);
        } else {
            regeocodeQuery.setPoint(latLonPoint_);
            regeocodeQuery.setRadius(500);
            regeocodeQuery.setLatLonType(GeocodeSearch.AMAP);
        }

        System.out.println("----------------latLonPoint==" + latLonPoint_.toString());

        geocodeSearch.getFromLocationAsyn(regeocodeQuery);
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult r, int rCode) {
        // Only a success code is handled. The loading dialog is closed only on success, and
        // fromUserSelect is still cleared below.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            closeLoadingDialog();
            if (r != null && r.getRegeocodeAddress() != null) {
                RegeocodeAddress address = r.getRegeocodeAddress();
                String currentCityName = address.getCity();

                // Province, city and district are stored even when the POI list is empty, because
                // confirm uses them.
                this.province = address.getProvince();
                this.city = currentCityName;
                this.district = address.getDistrict();

                pois = address.getPois();
                if (pois.size() > 0) {
                    cityTv.setText(currentCityName);

                    // After a user pick the header keeps the chosen POI. Otherwise the POI picked
                    // by MapNavigator.findNearestPoi becomes the selection shown in the header.
                    if (!fromUserSelect) {
                        PoiItem nearestPoi = MapNavigator.findNearestPoi(pois);
                        selectedItem = nearestPoi;
                        String title = nearestPoi.getTitle();
                        String detail = nearestPoi.getSnippet();
                        addressTv.setText(title);
                        addressDetailTv.setText(detail);
                    }
                }

                if (0 == searchState) {
                    adapter.setItems(pois);
                }
            }
        }
        // Cleared whatever the result, so only the lookup that directly follows a pick is treated
        // as user-driven.
        fromUserSelect = false;
    }

    @Override
    public void onGeocodeSearched(GeocodeResult r, int rCode) {
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            if (r != null && r.getGeocodeAddressList() != null && r.getGeocodeAddressList().size() > 0) {
                GeocodeAddress address = r.getGeocodeAddressList().get(0);
                String name = address.getCity();
                cityTv.setText(name);
                LatLonPoint latLonPoint = address.getLatLonPoint();
                double latitude = latLonPoint.getLatitude();
                double longitude = latLonPoint.getLongitude();
                latLng = new LatLng(latitude, longitude);
                aMap.moveCamera(CameraUpdateFactory
                        .newCameraPosition(new CameraPosition(
                                latLng, 18,
                                0, 0)));
            }
        }
    }

    @Override
    public void onClick(int type, Object sender) {
        if (sender == null)
            return;
        if (sender instanceof String) {
            String cityName = (String) sender;
            GeocodeQuery geocodeQuery = new GeocodeQuery(cityName + "市政府", cityName);
            geocodeSearch.getFromLocationNameAsyn(geocodeQuery);
        } else if (sender instanceof PoiItem) {
            selectedPoi = (PoiItem) sender;
            lastClickedItem = sender;
            if (R.id.public_city_select_address_rl == type) {
                onPoiChosen(selectedPoi);
            }
        }
    }

    @Override
    public void onFailure(String command, String errorCode, String errorMessage) {
        ToastUtil.showToast(errorMessage);
    }

    private void markPoiFlags(String poiId, String adName) {
        for (PoiItem item : pois) {
            if (TextUtils.equals(item.getPoiId(), poiId)) {
                if (TextUtils.isEmpty(adName)) {
                    item.setAdName("true");
                }
                item.setEmail("true");
            }
        }
    }

    /**
     * 设置Tab间隔
     *
     * @param leftDip
     * @param rightDip
     */
    public void setTabPadding(TabLayout tabs, int leftDip, int rightDip) {
        Class<?> tabLayout = tabs.getClass();
        Field tabStrip = null;
        try {
            tabStrip = tabLayout.getDeclaredField("mTabStrip");
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
            return;
        }

        tabStrip.setAccessible(true);
        LinearLayout llTab = null;
        try {
            llTab = (LinearLayout) tabStrip.get(tabs);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        int left = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, leftDip, Resources.getSystem().getDisplayMetrics());
        int right = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, rightDip, Resources.getSystem().getDisplayMetrics());

        for (int i = 0; i < llTab.getChildCount(); i++) {
            View child = llTab.getChildAt(i);
            child.setPadding(0, 0, 0, 0);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1);
            params.leftMargin = left;
            params.rightMargin = right;
            child.setLayoutParams(params);
            child.invalidate();
        }
    }

    // 搜索地址选择的返回
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data == null || Activity.RESULT_OK != resultCode) {
            return;
        }

        switch (requestCode) {

            case 1:
                PoiItem poiItem = data.getParcelableExtra("poiItem");
                onPoiChosen(poiItem);
                break;
        }
    }

    /**
     * Marks the next reverse geocode as user-driven, centres the map on the POI at zoom 18 and
     * shows its title and snippet. A non-PoiItem argument gives 0, 0 and empty text. The typed
     * detail is cleared so it is not appended to the new place. When the camera stops,
     * onCameraChangeFinish reverse-geocodes the point because fromUserSelect is set.
     */
    public void onPoiChosen(Object poiItem) {
        fromUserSelect = true;
        selectedItem = poiItem;

        double latitude = 0;
        double longitude = 0;

        String title = "";
        String detail = "";
        if (poiItem instanceof PoiItem) {
            PoiItem poiItem1 = (PoiItem) poiItem;
            LatLonPoint point = poiItem1.getLatLonPoint();
            latitude = point.getLatitude();
            longitude = point.getLongitude();
            title = poiItem1.getTitle();
            detail = poiItem1.getSnippet();
        }
        latLng = new LatLng(latitude, longitude);
        aMap.moveCamera(CameraUpdateFactory
                .newCameraPosition(new CameraPosition(
                        latLng, 18,
                        0, 0)));

        // Keeps the shared point in step with the camera so the next reverse geocode uses the
        // picked position.
        if (latLonPoint == null) {
            latLonPoint = new LatLonPoint(latitude, longitude);
        } else {
            latLonPoint.setLatitude(latitude);
            latLonPoint.setLongitude(longitude);
        }

        addressTv.setText(title);
        addressDetailTv.setText(detail);
        addressEdit.setText("");
    }

}
