/*
 * Holds a single pictureId string that can only be read.
 */
package com.melteno.apps.pighouse.model;

/**
 * 抓拍图片
 */
public class PictureInfoBean {
    private String pictureId;

    public String getPictureId() {
        return pictureId;
    }
}
