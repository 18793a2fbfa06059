/*
 * Runs the edit-profile screen's two requests: an avatar multipart upload and an account update
 * from a parameter map. Each shows loading keyed by the method string, subscribes on the io
 * scheduler, observes on the Android main thread, and reports through HttpResultObserver with that
 * same string, which the view compares in onSuccess and onFailure.
 */
package com.brasarix.wangshang.ui.module.user;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import java.util.Map;

import okhttp3.RequestBody;

public class EditUserInfoPresenter extends BasePresenter2<BaseView2> {

    public EditUserInfoPresenter(BaseView2 view) {
        // view is the field declared by BasePresenter2; every call here uses it.
        this.view = view;
    }

    public void uploadImage(final String method, final RequestBody body) {
        view.showLoading(method);
        HttpCall.getApiService().uploadHeadImg(body).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpResultObserver(method, view));
    }

    public void updateAccount(final String method, final Map<String, Object> paramsMap) {
        // A null map sends nothing and shows no loading state.
        if (paramsMap != null) {
            view.showLoading(method);
            HttpCall.getApiService().updateAccount(paramsMap).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(new HttpResultObserver(method, view));
        }
    }

}
