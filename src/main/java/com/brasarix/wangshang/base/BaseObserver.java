/*
 * Abstract RxJava Observer that turns a request's outcome into two callbacks: onRequestResponse
 * for data and onRequestFailure for errors. onNext disposes the subscription on the first item,
 * then hands the data over. If that handler throws and the data is an HttpResultBase whose code is
 * not "200", the server code and message go to onFailure. onError maps the exception type to an
 * error code and a localized message before calling onFailure, which forwards to onRequestFailure.
 */
package com.brasarix.wangshang.base;

import android.support.annotation.CallSuper;
import android.text.TextUtils;

import com.jakewharton.retrofit2.adapter.rxjava2.HttpException;
import com.brasarix.wangshang.R;
import com.brasarix.wangshang.app.WSApplication;
import com.brasarix.wangshang.http.HttpResultBase;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.net.UnknownServiceException;

import javax.net.ssl.SSLHandshakeException;

/**
 * RX回调统一处理类
 */

public abstract class BaseObserver<T> implements Observer<T> {

    /**
     * Set by onSubscribe, which must run before onNext dereferences it.
     */
    private Disposable disposable;
    /**
     * Code used for network-level failures that have no HTTP status.
     */
    private final String RESPONSE_FATAL_EOR = "-1";

    /**
     * These are instance fields, so an exception of an unmatched type keeps the previous error's
     * code, or "-1111" on the first error.
     */
    private String errorCode = "-1111", errorMsg = "未知的错误！";

    public BaseObserver() {
    }

    @Override
    public final void onSubscribe(Disposable d) {
        this.disposable = d;
    }

    @Override
    public final void onNext(T data) {//返回成功
        // Disposing on the first item means this observer handles one response per subscription.
        if (!disposable.isDisposed()) {
            disposable.dispose();
        }
        try {
            onRequestResponse(data);
        } catch (Exception e) {
            e.printStackTrace();
            if(data != null && data instanceof HttpResultBase){
                HttpResultBase base = (HttpResultBase) data;
                if(!TextUtils.equals(base.getCode(),"200")){
                    onFailure(base.getCode(), base.getMessage());
                }
            }
        }
    }

    @Override
    public void onComplete() {

    }

    @Override
    public final void onError(Throwable e) {//返回异常

        // Both HTTP checks come before the RuntimeException branch, because
        // retrofit2.HttpException is a RuntimeException. Example: a 404 yields code "404" and the
        // exception's message.
        if (e instanceof HttpException) {

            HttpException httpException = (HttpException) e;
            errorCode = httpException.code()+"";
            errorMsg = httpException.getMessage();

        } else if (e instanceof retrofit2.HttpException) {

            retrofit2.HttpException httpException = (retrofit2.HttpException) e;
            errorCode = httpException.code()+"";
            errorMsg = httpException.getMessage();

        } else if (e instanceof SocketTimeoutException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = WSApplication.getInstance().getString(R.string.sockettimeoutexception);
        } else if (e instanceof ConnectException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = WSApplication.getInstance().getString(R.string.connectexception);
        } else if (e instanceof UnknownHostException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = WSApplication.getInstance().getString(R.string.unknownhostexception);
        } else if (e instanceof UnknownServiceException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = WSApplication.getInstance().getString(R.string.unknownserviceexception);
        }else if (e instanceof RuntimeException){
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = WSApplication.getInstance().getString(R.string.runtimeexception);
        }else if (e instanceof SSLHandshakeException) {
            errorCode = RESPONSE_FATAL_EOR;
            errorMsg = WSApplication.getInstance().getString(R.string.connectexception);
        }else {
            errorMsg = WSApplication.getInstance().getString(R.string.connectexception);
        }

        onFailure(errorCode,errorMsg);
    }


    /**
     * Subclasses that override this must call super, or onRequestFailure never runs.
     */
    @CallSuper
    public void onFailure(String errorCode,String msg) {
        onRequestFailure(errorCode,msg);
    }

    public abstract void onRequestResponse(T data);

    public abstract void onRequestFailure(String errorCode,String msg);
}
