/*
 * Declares a Retrofit streaming GET that fetches any full URL as a raw ResponseBody, which the
 * caller must read and close.
 */
package com.brasarix.wangshang.api;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {
    /**
     *大文件需要加入 @Streaming
     * @param fileUrl
     * @return
     */
    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
