/*
 * Banner row model; it adds only an image list to the type inherited from BaseRecyclerModel.
 */
package com.netease.nim.wangshang.ws.busynesscircle.model;

import java.util.List;

/**
 * 轮播广告：每项为一张图片的资源 id
 */
public class BunerModel extends BaseRecyclerModel {
    private List<Integer> dataList;

    public List<Integer> getDataList() {
        return dataList;
    }
}
