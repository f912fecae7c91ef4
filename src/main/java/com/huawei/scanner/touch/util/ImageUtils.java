/*
 * Downscales bitmaps, optionally after cropping, by an integer divisor that brings them near 640
 * pixels on the larger side. getScaleRatio picks the divisor from the larger side's ratio. Each
 * scaleImage then draws the source through a filtering Paint onto a new ARGB_8888 bitmap of the
 * divided size.
 */
package com.huawei.scanner.touch.util;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.huawei.base.log.Logger;

import java.io.IOException;

@SuppressLint("AvoidMax/Min")
public class ImageUtils {
    private static final String TAG = "Scan_ImageUtils";

    /**
     * Target side length in pixels that getScaleRatio divides each dimension by.
     */
    private static final int RECOGNITION_SIZE = 640;

    /**
     * Bitmap filtering smooths the downscaled drawing instead of picking nearest pixels. One Paint
     * instance is shared by every call.
     */
    private static final Paint sResizePaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    /**
     * Scale the Bitmap
     *
     * @param bitmap input bitmap.
     * @return scale bitmap.
     */
    public static Bitmap scaleImage(Bitmap bitmap) throws IOException {
        if (Logger.checkNull(TAG, bitmap)) {
            Logger.e(TAG, "Scale Bitmap is NULL!!!");
            return null;
        }
        // Scale loaded bitmap to approximately match requested size.
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        int scale = getScaleRatio(width, height);

        options.inSampleSize = scale;

        float widthScaled = width / (float)scale;
        float heightScaled = height / (float)scale;
        // Sizes round to the nearest pixel: a 1000x750 source gets ratio 2 and becomes 500x375.
        Bitmap scaledBitmap = Bitmap.createBitmap(Math.round(widthScaled), Math.round(heightScaled),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        // The resize comes from drawing the whole source rect into the smaller destination rect;
        // the input bitmap is not modified.
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height),
                new Rect(0, 0, Math.round(widthScaled), Math.round(heightScaled)), sResizePaint);
        return scaledBitmap;
    }

    /**
     * Scale the Bitmap
     *
     * @param bitmap input bitmap
     * @param cutRect cut rect
     * @return scale bitmap
     */
    public static Bitmap scaleImage(Bitmap bitmap, Rect cutRect) throws IOException {
        if (Logger.checkNull(TAG, bitmap) || Logger.checkNull(TAG, cutRect)) {
            Logger.e(TAG, "Scale Bitmap is NULL!!!");
            return null;
        }
        // Crops to cutRect before scaling. Bitmap.createBitmap throws IllegalArgumentException if
        // the rect reaches outside the bitmap or has zero or negative width or height.
        Bitmap cutBitmap = Bitmap.createBitmap(
                bitmap, cutRect.left, cutRect.top,
                cutRect.right - cutRect.left,
                cutRect.bottom - cutRect.top,
                null, false);
        // Scale loaded bitmap to approximately match requested size.
        int width = cutBitmap.getWidth();
        int height = cutBitmap.getHeight();

        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;

        int scale = getScaleRatio(width, height);

        options.inSampleSize = scale;

        float widthScaled = width / (float)scale;
        float heightScaled = height / (float)scale;
        Bitmap scaledBitmap = Bitmap.createBitmap(Math.round(widthScaled), Math.round(heightScaled),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(scaledBitmap);
        canvas.drawBitmap(cutBitmap, new Rect(0, 0, width, height),
                new Rect(0, 0, Math.round(widthScaled), Math.round(heightScaled)), sResizePaint);
        return scaledBitmap;
    }

    /**
     * Returns 1 when both sides are at most 640. Otherwise it rounds the larger ratio plus 0.5:
     * 1920x1080 gives max(3.0, 1.69) = 3.0, round(3.5) = 4 and an output of 480x270. A ratio of
     * 1.25 gives round(1.75) = 2.
     */
    private static int getScaleRatio(int width, int height) {
        float widthScale = width / (float) RECOGNITION_SIZE;
        float heightScale = height / (float) RECOGNITION_SIZE;
        float scale = Math.max(widthScale, heightScale);
        int ratio = (int) ((scale > 1) ? Math.round(scale + 0.5) : 1);
        return ratio;
    }
}
