/*
 * Data for one category cell: a display name and idIv, which HomeSortGridHolder applies as a
 * background resource id. Both are set in the constructor and can be changed through setters.
 */
package com.netease.nim.wangshang.ws.busynesscircle.model;

public class CatModel {
    public CatModel(String name, Integer idIv) {
        this.name = name;
        this.idIv = idIv;
    }

    private String name;
    private Integer idIv;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Integer getIdIv() {
        return idIv;
    }

    public void setIdIv(Integer idIv) {
        this.idIv = idIv;
    }
}
