/*
 * Wraps the three requests used by the nearby screens: a store search with keyword and radius, a
 * page of nearby people, and a report of the current position. Each method first calls
 * view.showLoading with its tag, builds a parameter map, and subscribes on the RxJava io scheduler
 * with results observed on the Android main thread through an HttpResultObserver. The tag travels
 * with the request so the view's onSuccess or onFailure can tell the calls apart. The constructor
 * must receive the view, because every method uses it.
 */
package com.brasarix.wangshang.ui.module.find.nearby;

import com.google.gson.Gson;
import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;
import com.brasarix.wangshang.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NearbyPresenter extends BasePresenter2<BaseView2> {

    public NearbyPresenter(BaseView2 baseView) {
        this.view = baseView;
    }

    /**
     * 按关键字和范围查找
     */
    public void searchPersons(String tag, int pageNum, String keyword, int radius, double latitude, double longitude) {
        view.showLoading(tag);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("pageNumber", pageNum);
        // Pages are 20 items, and the page number is passed through unchanged.
        params.put("pageSize", 20);
        params.put("keyword", keyword);
        // The radius is sent under the key number. Both sort flags are always the string "0".
        params.put("number", radius);
        params.put("isSortByTime", "0");
        params.put("isSortByShareCount", "0");

        HttpCall.getApiService().queryMerchants(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    /**
     * 附近的人列表
     */
    public void loadNearbyPersons(String tag, int pageNum, double latitude, double longitude) {
        view.showLoading(tag);
        Map<String, Object> params = new HashMap<String, Object>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);
        params.put("pageNumber", pageNum);
        // Unlike searchPersons, this request has no keyword, radius or sort fields, only position
        // and paging.
        params.put("pageSize", 20);

        HttpCall.getApiService().queryNearbyPersons(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    /**
     * 上传当前位置
     */
    public void reportLocation(String tag, String accountId, String nickName, String iconUrl, double latitude, double longitude) {
        // The map is raw-typed so that double values can go in directly.
        view.showLoading(tag);

        Map params = new HashMap<>();
        params.put("latitude", latitude);
        params.put("longitude", longitude);

        // Gson serialises only this map, so the log shows the latitude and longitude exactly as
        // they are sent.
        LogUtils.log("上报位置的请求参数===>>"+new Gson().toJson(params));

        HttpCall.getApiService().saveNearby(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }
}
