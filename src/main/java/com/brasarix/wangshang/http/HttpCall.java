/*
 * Builds one shared ApiService2 on demand. getApiService creates it the first time from a Retrofit
 * that uses BASE_URL, Gson conversion and RxJava2 call adaptation. That Retrofit is backed by a
 * single lazily built OkHttpClient. The client passes each request first through ServerRedirect's
 * interceptor and then through AUTHORIZATION, with a 15 s connect timeout and 30 s read and write
 * timeouts.
 */
package com.brasarix.wangshang.http;

import com.brasarix.wangshang.account.UserSession;
import com.brasarix.wangshang.api.ApiService2;
import com.jakewharton.retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * ApiService2 的 Retrofit 客户端：Gson 解析应答，RxJava2 发出结果，OkHttp 发送请求。
 * 已登录时每个请求带上 Authorization 头（UserSession.getAuthorizationHeader()）；
 * 系统属性 wangshang.server 存在时请求改发到该服务器（见 ServerRedirect）。
 */
public class HttpCall {

    /** 接口里写相对路径的请求（如 uploadHeadImgAlt）以此为基址。 */
    public static final String BASE_URL = "https://www.shop-api.example/";

    private static ApiService2 apiService;
    private static OkHttpClient client;

    /**
     * Adds the session's Authorization header only when one is available and the request does not
     * already carry its own, so a header set on a single call wins.
     */
    private static final Interceptor AUTHORIZATION = new Interceptor() {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            String authorization = UserSession.getAuthorizationHeader();
            if (authorization != null && request.header("Authorization") == null) {
                request = request.newBuilder().header("Authorization", authorization).build();
            }
            return chain.proceed(request);
        }
    };

    /**
     * Synchronized so concurrent first callers share one client; interceptors run in the order
     * added, so the redirect is applied before the header is attached.
     */
    private static synchronized OkHttpClient client() {
        if (client == null) {
            client = ServerRedirect.apply(new OkHttpClient.Builder())
                    .addInterceptor(AUTHORIZATION)
                    .connectTimeout(15, TimeUnit.SECONDS)
                    .readTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(30, TimeUnit.SECONDS)
                    .build();
        }
        return client;
    }

    private static Retrofit retrofit() {
        return new Retrofit.Builder()
                .baseUrl(BASE_URL)
                .client(client())
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();
    }

    /**
     * retrofit() builds a fresh Retrofit on each call, but it is reached only from here while
     * apiService is still null, so in practice only once.
     */
    public static synchronized ApiService2 getApiService() {
        if (apiService == null) {
            apiService = retrofit().create(ApiService2.class);
        }
        return apiService;
    }
}
