/*
 * Decodes an image file in two passes, bounds only and then pixels, at the largest power-of-two
 * sample size that keeps both sides at or above 480 by 800.
 */
package com.melteno.apps.pighouse.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ViewUtils {

    private static final int MAX_WIDTH = 480;
    private static final int MAX_HEIGHT = 800;

    /**
     * 按缩小的尺寸读取图片，避免大图占用过多内存
     */
    public static Bitmap getSmallBitmap(String filePath) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        int inSampleSize = 1;
        // Doubling stops once either side would drop below its limit; e.g. 2000×3000 accepts 2
        // (1000×1500) but not 4 (500×750, height under 800), so it decodes at 2.
        while (options.outWidth / (inSampleSize * 2) >= MAX_WIDTH
                && options.outHeight / (inSampleSize * 2) >= MAX_HEIGHT) {
            inSampleSize *= 2;
        }
        options.inSampleSize = inSampleSize;
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(filePath, options);
    }
}
