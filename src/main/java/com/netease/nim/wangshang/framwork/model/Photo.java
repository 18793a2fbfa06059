/*
 * Holds the file path of one photo; the path is set only in the constructor.
 */
package com.netease.nim.wangshang.framwork.model;

/**
 * 相册中的一张照片
 */
public class Photo {
    private String path;

    public Photo(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
