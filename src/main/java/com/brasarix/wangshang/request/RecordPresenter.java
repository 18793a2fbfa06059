/*
 * Sends the caller's map through getPersonInfo after showing loading under taskLabel, delivering
 * the result on the main thread through HttpResultObserver.
 */
package com.brasarix.wangshang.request;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.Map;

public class RecordPresenter extends BasePresenter2 <BaseView2> {

    public RecordPresenter(BaseView2 view){
        this.view=view;
    }

    public void fetchSettings(String taskLabel, Map<String, Object> map){
        view.showLoading(taskLabel);
        // The map goes to the API unchanged; the keys are chosen by the caller.
        HttpCall.getApiService().getPersonInfo(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }
}
