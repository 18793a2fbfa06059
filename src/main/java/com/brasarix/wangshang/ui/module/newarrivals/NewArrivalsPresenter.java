/*
 * Loads new-arrival pages by calling the getFansList endpoint on the io scheduler and delivering
 * the result on the Android main thread. HttpResultObserver carries the action string back to the
 * view's success and failure callbacks.
 */
package com.brasarix.wangshang.ui.module.newarrivals;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.Map;

public class NewArrivalsPresenter extends BasePresenter2<BaseView2> {

    public NewArrivalsPresenter(BaseView2 view) {
        // Stores the view in the field inherited from BasePresenter2.
        this.view = view;
    }

    public void loadNewArrivals(String action, Map<String, Object> mParams) {
        // The action string is passed as the loading message before the request starts.
        view.showLoading(action);
        HttpCall.getApiService().getFansList(mParams)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(action, view));
    }

}
