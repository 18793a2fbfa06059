/*
 * One row model for the category grid, holding the CatModel list that HomeSortHolder hands to
 * HomeSortGridAdapter.
 */
package com.netease.nim.wangshang.ws.busynesscircle.model;

import java.util.List;

public class CatBaseModel extends BaseRecyclerModel {

    private List<CatModel> dataList;

    public List<CatModel> getDataList() {
        return dataList;
    }

    public void setDataList(List<CatModel> dataList) {
        this.dataList = dataList;
    }
}
