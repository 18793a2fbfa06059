/*
 * Builds the request parameters for four list endpoints (ads by location, default data, the
 * discover list and the read list) and sends each through the shared API service. Every call runs
 * its request on the RxJava io scheduler and delivers the result on the Android main thread to an
 * HttpResultObserver, which carries the caller's tag and the view. The view therefore has to be
 * set, as the constructor does, before any load method runs. Only getNotificationList tells the
 * view to show loading before its request goes out.
 */
package com.brasarix.wangshang.ui.module.find;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.HashMap;
import java.util.Map;

public class FindPresenter extends BasePresenter2<BaseView2> {

    public FindPresenter(BaseView2 viewer) {
        this.view = viewer;
    }

    /**
     * 根据广告位加载广告
     */
    public void loadAdByLocation(String tag, int locationId) {
        // The map is typed to Integer because the location id is the only value this endpoint
        // gets.
        Map<String, Integer> params = new HashMap<>();
        params.put("adLocationid", locationId);

        HttpCall.getApiService().getAdList(params)
               .subscribeOn(io.reactivex.schedulers.Schedulers.io())
               .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
               .subscribe(new HttpResultObserver(tag, view));
    }

    public void loadDefaultData(String tag) {
        HttpCall.getApiService().getDefaultData()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    public void loadDiscoverPage(String tag, int page) {
        Map<String, Object> params = new HashMap<>();

        // The page number is sent exactly as given. The page size is fixed at 20 and the type at 2
        // for every call, so callers control only which page is fetched.
        params.put("pageNumber", page);
        params.put("pageSize", 20);
        params.put("type", 2);

        HttpCall.getApiService().getDiscoverList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    /**
     * 提醒消息列表：关注的人的动态（readlist），每页 20 条，页码原样发送
     */
    public void getNotificationList(String tag, int page) {
        // The same tag goes to showLoading and to the observer, so the view can match the loading
        // state to the result that later arrives.
        view.showLoading(tag);
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", page);
        params.put("pageSize", 20);

        HttpCall.getApiService().getReadList(params)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }
}
