/*
 * Sends a caller-built request body through uploadHeadImgAlt on the IO scheduler and delivers the
 * result on the main thread through HttpResultObserver for taskLabel.
 */
package com.brasarix.wangshang.request;

import android.content.Context;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultObserver;

import okhttp3.RequestBody;

public class UploadPresenter extends BasePresenter2 <BaseView2> {
    public UploadPresenter(BaseView2 view){
        this.view=view;
    }


    /**
     * Unlike the other presenters, this method does not call showLoading, so the view gets only
     * the result or the error.
     */
    public void uploadBody(Context context, String taskLabel, RequestBody body){
        HttpCall.getApiService().uploadHeadImgAlt(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }
}
