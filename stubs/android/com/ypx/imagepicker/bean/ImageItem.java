/*
 * Replacement for ypx imagepicker: a picked image.
 */
package com.ypx.imagepicker.bean;

public class ImageItem {

    private final String cropUrl;

    public ImageItem(String cropUrl) {
        this.cropUrl = cropUrl;
    }

    /** The path of the cropped image's file. */
    public String getCropUrl() {
        return cropUrl;
    }
}
