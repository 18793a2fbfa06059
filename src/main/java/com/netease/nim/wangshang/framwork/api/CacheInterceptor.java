/*
 * Application interceptor for the short-timeout client. It logs and rebuilds each outgoing
 * request, asks for a cache-only answer while the device is offline, and then rewrites the
 * Cache-Control header of every response according to connectivity.
 */
package com.netease.nim.wangshang.framwork.api;

import android.util.Log;

import com.brasarix.wangshang.app.WSApplication;
import com.netease.nim.wangshang.framwork.tool.NetworkUtils;

import java.io.IOException;
import java.net.URL;

import okhttp3.CacheControl;
import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;

/**
 * 重写请求并设置缓存策略的拦截器
 */

public class CacheInterceptor implements Interceptor {

    private final String TAG = CacheInterceptor.class.getSimpleName();
    private static final MediaType MEDIA_TYPE_PNG = MediaType.parse("multipart/form-data");

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request(); // 原始的请求头
        Request.Builder builder = request.newBuilder();  //新的请求头生成
        // A cypto header equal to "not" skips the logging and the rebuild. Any other value, or no
        // such header, goes through them.
        if (!"not".equals(request.header("cypto"))) {
            Log.e("TAG", "request : url : " + request.url().toString());
            if ("get".equalsIgnoreCase(request.method())) {
                URL url = request.url().url();
                Log.e("TAG", "request : get url : " + url);
                Log.e("TAG", "请求链接：" + url);
                builder.url(url);

            } else if ("upload".equalsIgnoreCase(request.header("key"))) {
                builder.method(request.method(), request.body());
            } else {
                URL url = request.url().url();
                builder.url(url);
                Log.e("TAG", "request : post url :" + url);
                builder.method(request.method(), request.body());
            }
            request = builder.build();
        }
        // When offline, FORCE_CACHE makes OkHttp answer from the cache alone, and it gives a 504
        // response when nothing usable is stored.
        Response response = chain.proceed(!NetworkUtils.isConnected(WSApplication.getInstance()) ? request.newBuilder().cacheControl(CacheControl.FORCE_CACHE).build() : request);

        Response.Builder newBuilder = response.newBuilder();

        // Connectivity is checked again here, so the result can differ from the check above.
        if (NetworkUtils.isConnected(WSApplication.getInstance())) {
            // 有网络时，缓存立即过期，请求最新数据
            int maxAge = 0 * 60;
            newBuilder.header("Cache-Control", "public, max-age=" + maxAge);
        } else {
            // 无网络时，设置超时为4周
            int maxStale = 60 * 60 * 24 * 28;
            newBuilder.header("Cache-Control", "public, only-if-cached, max-stale=" + maxStale);
        }
        return newBuilder.build();
    }


}
