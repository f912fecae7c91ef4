/*
 * Validates an Android Bitmap before use, logging the reason for a rejection and returning false
 * instead of throwing.
 */
package com.huawei.hiai.livetext.cloud.util;

import android.graphics.Bitmap;

import com.huawei.hiai.ocrcommon.logs.ArTranslateLog;

/**
 * BitmapUtil
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtils";

    private static final int MAX_BITMAP_SIZE = 6000;

    private static final int MIN_BITMAP_SIZE = 15;

    /**
     * check Bitmap Valid
     *
     * @param bitmap Bitmap
     * @return boolean
     */
    public static boolean checkBitmapValid(Bitmap bitmap) {
        // A missing config is rejected together with null and recycled bitmaps, before any size is
        // read.
        if (bitmap == null || bitmap.isRecycled() || bitmap.getConfig() == null) {
            ArTranslateLog.error(TAG, "input image illegal, check if image is null or recycled");
            return false;
        }

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        ArTranslateLog.info(TAG, "bitmap width = " + width + ", height = " + height);

        // Comparing the longer and shorter sides makes the bounds independent of orientation:
        // 6000x15 and 15x6000 pass, 6001x100 fails on the long side, and 14x20 fails on the short
        // side.
        int maxSize = Math.max(width, height);
        int minSize = Math.min(width, height);
        if (maxSize > MAX_BITMAP_SIZE || minSize < MIN_BITMAP_SIZE) {
            ArTranslateLog.error(TAG, "maxSize or min size is illegal");
            return false;
        }

        ArTranslateLog.info(TAG, "check bitmap ok");
        return true;
    }
}
