/*
 * Tracks a photo for upload: the local File, an id and url with a base url, and whether an upload
 * is in progress.
 */
package com.brasarix.wangshang.bean;

import java.io.File;

public class UploadPhotoBean {

    public String id;
    public String url;
    public File imgFile;
    public String baseurl;
    // 是否正在上传图片
    public boolean isUploading = false;

}
