/*
 * Sends three upload-related requests, and each shows loading under taskLabel before it runs on
 * the IO scheduler. uploadFile sends a prepared request body through getPart, and uploadByUrl
 * sends a URL through getUploadId. submitForm sends three strings through getVideoUrl. The first
 * two report through HttpResultObserver, and submitForm through HttpResultBaseObserver.
 */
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
     * The caller builds the RequestBody, and it is handed to getPart unchanged.
     */
    public void uploadFile(String taskLabel, RequestBody requestBody){
        view.showLoading(taskLabel);
        HttpCall.getApiService().getPart(requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }

    public void uploadByUrl(String taskLabel, String url){
        view.showLoading(taskLabel);
        // The URL is passed as a direct argument rather than inside a map.
        HttpCall.getApiService().getUploadId(url)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultObserver(taskLabel, view));
    }


    /**
     * The part ETags, upload id and key go as separate arguments (getVideoUrl's query), not a map.
     * The result is handled by HttpResultBaseObserver.
     */
    public void submitForm(String taskLabel, String versionCode, String versionName, String channelType){
        view.showLoading(taskLabel);

        HttpCall.getApiService().getVideoUrl(versionCode, versionName, channelType)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new HttpResultBaseObserver(taskLabel, view));
    }
}
