/*
 * Pairs a string id with an int index, and both values are fixed once by the constructor.
 */
package com.melteno.apps.pighouse.model;

/**
 * 摄像头排序
 */
public class CameraIndex {
    private String id;
    private int index;

    public CameraIndex(String id, int index) {
        this.id = id;
        this.index = index;
    }
}
