package com.brasarix.wangshang.api;

import io.reactivex.w;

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
    w<ResponseBody> downloadFile(@Url String fileUrl);
}
