/*
 * Uploads a video in three chained requests through FileUploadPresenter, each started from an
 * onSuccess callback. It asks for an upload id for the file name, posts the whole file as one part
 * with that id, then submits the returned etag with the id and key. Each response bean is stored
 * in a field for the next step, and the final response and any failure are ignored.
 */
package com.brasarix.wangshang.util;

import com.brasarix.wangshang.base.BaseView2;
import com.brasarix.wangshang.bean.GetPartBean;
import com.brasarix.wangshang.bean.GetUploadIdBean;
import com.brasarix.wangshang.request.FileUploadPresenter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

/**
 * 三步上传
 */
public class VideoUploader implements BaseView2 {

    private File file;
    private FileUploadPresenter httpManager;
    private String fileName;
    private GetUploadIdBean uploadIdBean;
    private GetPartBean partBean;
    private static final String URL_REQUEST_VIDEO_UPLOAD_ID = "https://www.shop.example/api-busscircle/distribution/getuploadid";
    private static final String URL_UPLOAD_PART = "https://www.shop.example/api-busscircle/distribution/getpart";
    private static final String URL_REQUEST_VIDEO_URL = "https://www.shop.example/api-busscircle/distribution/getvideourl";

    public VideoUploader(File file) {
        this.file = file;
        httpManager = new FileUploadPresenter(this);
    }

    public void startUpload() {
        if (file != null && file.exists()) {
            fileName = file.getName();
            // If the file is missing, nothing is sent and no callback follows.
            httpManager.uploadByUrl(URL_REQUEST_VIDEO_UPLOAD_ID, fileName);
        }
    }

    @Override
    public void showLoading(String msg) {

    }

    @Override
    public void hideLoading() {

    }

    @Override
    public void onFailure(String msg, String url, String code) {

    }

    @Override
    public void onSuccess(String url, Object data) {
        // Responses are told apart by their request URL, so each URL constant must equal what the
        // presenter passes back.
        if (URL_REQUEST_VIDEO_UPLOAD_ID.equals(url)) {
            uploadIdBean = (GetUploadIdBean) data;
            if (uploadIdBean != null) {
                uploadVideoPart();
            }
        } else if (URL_UPLOAD_PART.equals(url)) {
            partBean = (GetPartBean) data;
            requestVideoUrl();// 第二步上传完成后，发送最后一个请求
        } else if (URL_REQUEST_VIDEO_URL.equals(url)) {
        }
    }

    /**
     * Needs uploadIdBean from step one. available() on a new FileInputStream gives the size that
     * is sent, and it stays 0 if the file cannot be opened.
     */
    public void uploadVideoPart() {
        long videoSize = 0L;
        FileInputStream videoInputStream = null;
        try {
            videoInputStream = new FileInputStream(file);
            videoSize = videoInputStream.available();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (videoInputStream != null) {
                    videoInputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        MultipartBody.Builder multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        multipartBuilder.addFormDataPart("file", file.getName(),
                RequestBody.create(MediaType.parse("video/mp4"), file));
        multipartBuilder.addFormDataPart("key", uploadIdBean.key);
        multipartBuilder.addFormDataPart("UploadId", uploadIdBean.uploadId);
        multipartBuilder.addFormDataPart("filesize", videoSize + "");
        // The whole file goes out as part index 0, so the next step submits a single etag.
        multipartBuilder.addFormDataPart("i", "0");

        httpManager.uploadFile(URL_UPLOAD_PART, multipartBuilder.build());
    }

    private void requestVideoUrl() {
        if (partBean == null || uploadIdBean == null) {
            return;
        }

        List<String> etagList = new ArrayList<>();
        etagList.add(partBean.etag);
        // List.toString turns the single etag into '[etag]', and that text is sent as datas along
        // with the upload id and key.
        String datas = etagList.toString();
        httpManager.submitForm(URL_REQUEST_VIDEO_URL, datas, uploadIdBean.uploadId, uploadIdBean.key);
    }
}
