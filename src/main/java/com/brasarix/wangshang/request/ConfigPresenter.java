/*
 * Sends the caller's map through changePassword after showing loading under taskLabel. The call
 * runs on the IO scheduler and the result is delivered on the main thread through
 * HttpResultObserver.
 */
package com.brasarix.wangshang.request;

import android.content.Context;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.Map;

public class ConfigPresenter extends BasePresenter2<BaseView2> {
    public ConfigPresenter(BaseView2 view) {
        this.view = view;
    }

    /**
     * The map is passed to the API as is; this method adds no keys of its own.
     */
    public void fetchByParams(Context context, String taskLabel, Map <String, Object> map) {
        view.showLoading(taskLabel);
        HttpCall.getApiService().changePassword(map)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }
}
