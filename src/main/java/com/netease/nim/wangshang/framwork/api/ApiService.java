/*
 * Builds the Retrofit instances that make protobuf and custom-converted RxJava calls against one
 * fixed base URL. The constructor builds a client with 10-second timeouts and stores it and its
 * Retrofit in static fields. init() runs that constructor once and returns the shared Retrofit.
 * getShortRetrofit() builds a new client with 3-second timeouts plus CacheInterceptor on every
 * call. Both clients use the one disk Cache in a network_cache folder under the application cache
 * directory, and both deliver callbacks through MAIN_THREAD.
 */
package com.netease.nim.wangshang.framwork.api;

import com.brasarix.wangshang.app.WSApplication;
import com.netease.nim.wangshang.framwork.logger.Logger;
import com.netease.nim.wangshang.framwork.tool.CacheUtils;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.protobuf.ProtoConverterFactory;

/**
 * Api配置
 */

public class ApiService {
    /**
     * enqueue 的回调在主线程执行（回调里弹 Toast、关闭界面），与 Retrofit 在 Android 上的默认一致
     */
    private static final Executor MAIN_THREAD = new Executor() {
        // Bound to the main looper, so every posted command runs on the UI thread, whichever
        // thread calls execute.
        private final Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable command) {
            handler.post(command);
        }
    };
    private static OkHttpClient client = null;
    private static OkHttpClient splashClient = null;
    private static Retrofit retrofit = null;
    private static Retrofit splashRetrofit = null;
    private static ApiService instance = null;
    /**
     * 30 * 1024 * 1024 = 31,457,280 bytes.
     */
    private static int cacheSize = 30 * 1024 * 1024;// 缓存文件最大限制大小30Mb
    private static Cache cache = null;

    /**
     * Both clients get the same Cache object here instead of each opening the directory on its
     * own; the file argument matters only on the first call.
     */
    private static synchronized Cache sharedCache(File file) {
        if (cache == null) {
            cache = new Cache(file, cacheSize);
        }
        return cache;
    }

    public ApiService() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                Logger.e(s);
            }
        });
        // BODY level sends the headers and full bodies of every call to Logger.e.
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 保存缓存的路径
        File file = new File(CacheUtils.getApplicationCache(WSApplication.getInstance()) + "/network_cache");
        // mkdir creates only this last folder and its result is ignored.
        if (!file.exists()) file.mkdir();
        try {
            // The ServerRedirect interceptor is added before the logging one, so the log shows
            // each request as that interceptor passes it on.
            client = new OkHttpClient.Builder()
                    .addInterceptor(com.brasarix.wangshang.http.ServerRedirect.INTERCEPTOR)
                    .addInterceptor(interceptor)
                    .cache(sharedCache(file))
                    .connectTimeout(10, TimeUnit.SECONDS)
                    .readTimeout(10, TimeUnit.SECONDS)
                    .writeTimeout(10, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Retrofit tries converter factories in the order they were added, so protobuf goes first
        // and CustomConverterFactory gets the types it declines.
        retrofit = new Retrofit.Builder()
                .client(client)
                .callbackExecutor(MAIN_THREAD)
                .baseUrl("http://203.0.113.1:8888/")
                .addConverterFactory(ProtoConverterFactory.create()) // protobuf解析
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) // RXjava
                .build();
    }

    /**
     * The instance check only guards the constructor; the value returned is the static retrofit
     * that the constructor built.
     */
    public static Retrofit init() {
        if (instance == null) {
            instance = new ApiService();
        }
        return retrofit;
    }

    public static Retrofit getShortRetrofit() {
        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override
            public void log(String s) {
                Logger.e(s);
            }
        });
        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // 保存缓存的路径
        File file = new File(CacheUtils.getApplicationCache(WSApplication.getInstance()) + "/network_cache");
        if (!file.exists()) file.mkdir();
        // Cleared first, so a failed build leaves null here rather than the client from an earlier
        // call.
        splashClient = null;
        try {
            splashClient = new OkHttpClient.Builder()
                    .addInterceptor(com.brasarix.wangshang.http.ServerRedirect.INTERCEPTOR)
                    .addInterceptor(interceptor)
                    .cache(sharedCache(file))
                    .addInterceptor(new CacheInterceptor())
                    .connectTimeout(3, TimeUnit.SECONDS)
                    .readTimeout(3, TimeUnit.SECONDS)
                    .writeTimeout(3, TimeUnit.SECONDS)
                    .retryOnConnectionFailure(true)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        splashRetrofit = new Retrofit.Builder()
                .client(splashClient)
                .callbackExecutor(MAIN_THREAD)
                .baseUrl("http://203.0.113.1:8888/")
                .addConverterFactory(ProtoConverterFactory.create()) // protobuf解析
                .addConverterFactory(CustomConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create()) // RXjava
                .build();
        return splashRetrofit;
    }
}
