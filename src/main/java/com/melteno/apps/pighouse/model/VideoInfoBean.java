/*
 * Read-only holder of one video id; the class has no setter.
 */
package com.melteno.apps.pighouse.model;

/**
 * 录像
 */
public class VideoInfoBean {
    private String videoId;

    public String getVideoId() {
        return videoId;
    }
}
