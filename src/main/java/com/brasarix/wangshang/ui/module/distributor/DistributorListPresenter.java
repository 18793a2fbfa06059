/*
 * Builds the query map for one of four paged distributor requests and sends it through the API
 * service returned by HttpCall. Each method first calls view.showLoading with the caller's tag,
 * runs the request on the IO scheduler, delivers on the main thread and subscribes an
 * HttpResultObserver holding the same tag and view, so a view that issues several requests can
 * tell the replies apart by tag. The constructor sets the view that every load method uses.
 */
package com.brasarix.wangshang.ui.module.distributor;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.HashMap;
import java.util.Map;

public class DistributorListPresenter extends BasePresenter2<BaseView2> {

    public DistributorListPresenter(BaseView2 view) {
        this.view = view;
    }

    public void loadDistributorsByUser(String tag, long userId, int pageNumber, int pageSize) {
        view.showLoading(tag);
        Map<String, Object> params = new HashMap<>();
        params.put("userid", userId);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);

        // subscribeOn moves the network call off the caller's thread and observeOn brings the
        // result back to the main thread for UI updates.
        HttpCall.getApiService().getDistributionCircles(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    public void loadDistributors(String tag, int pageNumber, int pageSize) {
        view.showLoading(tag);
        Map<String, Object> params = new HashMap<>();
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        HttpCall.getApiService().getDistributionBuses(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    public void loadDistributorsByType(String tag, long type, int pageNumber, int pageSize) {
        view.showLoading(tag);
        Map<String, Object> params = new HashMap<>();
        // Type is sent only when positive: type 1 with page 0 gives a map holding type=1,
        // pageNumber=0 and pageSize=10, while type 0 sends just the two paging keys.
        if (type > 0) {
            params.put("type", type);
        }
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        HttpCall.getApiService().getDistributionList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }

    public void loadCircleMembers(String tag, long id, int pageNumber, int pageSize) {
        view.showLoading(tag);
        Map<String, Object> params = new HashMap<>();
        params.put("circleid", id);
        params.put("pageNumber", pageNumber);
        params.put("pageSize", pageSize);
        HttpCall.getApiService().getDistributionUsers(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(tag, view));
    }
}
