/*
 * Holds four map-driven requests, each calling showLoading under taskLabel before it runs on the
 * IO scheduler. fetchPayments uses getBrandList, fetchRefunds uses getBrandDealers, fetchHistory
 * uses applyBrand and fetchTransactions uses getAllBrands. Results return on the main thread;
 * fetchHistory alone reports through HttpResultBaseObserver, and the others through
 * HttpResultObserver.
 */
package com.brasarix.wangshang.request;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultBaseObserver;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.Map;

public class PaymentPresenter extends BasePresenter2 <BaseView2> {
    public PaymentPresenter(BaseView2 view){
        this.view=view;
    }
    public void fetchPayments(String taskLabel, Map<String, Object> map){
        view.showLoading(taskLabel);
        HttpCall.getApiService().getBrandList(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void fetchRefunds(String taskLabel, Map<String, Object> map){
        view.showLoading(taskLabel);
        HttpCall.getApiService().getBrandDealers(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void fetchHistory(String taskLabel, Map<String, Object> map){
        view.showLoading(taskLabel);
        // This request uses HttpResultBaseObserver instead of HttpResultObserver, so its result
        // takes the other observer's path to the view.
        HttpCall.getApiService().applyBrand(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(taskLabel, view));
    }

    
    public void fetchTransactions(String taskLabel, Map <String,Object> map){
        view.showLoading(taskLabel);
        HttpCall.getApiService().getAllBrands(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

}
