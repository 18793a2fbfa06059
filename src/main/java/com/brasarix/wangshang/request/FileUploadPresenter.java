package com.brasarix.wangshang.request;

import com.brasarix.wangshang.base.BasePresenter2;
import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.http.HttpCall;
import com.brasarix.wangshang.http.HttpResultBaseObserver;
import com.brasarix.wangshang.http.HttpResultObserver;

import okhttp3.RequestBody;

/**
 * 用于向服务器上传数据
 */

public class FileUploadPresenter extends BasePresenter2 <BaseView2> {

    public FileUploadPresenter(BaseView2 view) {
        this.view = view;
    }

    /**
     * Shows loading under taskLabel, then sends requestBody unchanged.
     */
    public void uploadFile(String taskLabel, RequestBody requestBody){
        view.showLoading(taskLabel);
        HttpCall.getApiService().uploadFile(requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    /**
     * url is passed directly as the API argument.
     */
    public void uploadByUrl(String taskLabel, String url){
        view.showLoading(taskLabel);
        HttpCall.getApiService().uploadByUrl(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }


    /**
     * Version code, version name and channel type go as separate arguments, not a map. The result
     * is handled by HttpResultBaseObserver.
     */
    public void submitForm(String taskLabel, String versionCode, String versionName, String channelType){
        view.showLoading(taskLabel);

        HttpCall.getApiService().submitForm(versionCode, versionName, channelType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(taskLabel, view));
    }
}
