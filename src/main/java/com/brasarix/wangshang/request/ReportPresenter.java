/*
 * Sends the caller's map through addProblem after showing loading under taskLabel, delivering the
 * result on the main thread through HttpResultBaseObserver.
 */
package com.brasarix.wangshang.request;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultBaseObserver;

import java.util.Map;

public class ReportPresenter extends BasePresenter2<BaseView2> {
    public ReportPresenter(BaseView2 view) {
        this.view = view;
    }

    public void fetchReport(String taskLabel, Map<String, Object> map) {
        view.showLoading(taskLabel);
        // The map goes to the API unchanged; the keys are chosen by the caller.
        HttpCall.getApiService().addProblem(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(taskLabel, view));
    }
}
