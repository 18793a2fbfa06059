/*
 * News row model with the same shape as the banner model: an inherited type plus an image list.
 */
package com.netease.nim.wangshang.ws.busynesscircle.model;

import java.util.List;

/**
 * 商圈消息：每项为一张图片的资源 id
 */
public class NewsModel extends BaseRecyclerModel {
    private List<Integer> dataList;

    public List<Integer> getDataList() {
        return dataList;
    }
}
