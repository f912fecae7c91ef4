package com.huawei.hivision.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.huawei.hivision.Orientation;

/**
 * Tracks device orientation and the OCR region of interest. getAdjustedBitmap rotates by the
 * number of quarter turns reported by getOrientation().
 */
public interface IOrientationController {
    /**
     * Disable rotation.
     */
    void disableOrientationListener();

    /**
     * Get the rotated bitmap, the number of rotation 90 degrees refers to {@link #getOrientation()}
     *
     * @param originBitmap the bitmap to rotate
     * @return bitmap which has been rotated
     */
    Bitmap getAdjustedBitmap(Bitmap originBitmap);

    /**
     * Gets the change speed.
     *
     * @return the change speed.
     */
    float getChangeSpeed();

    /**
     * Gets the bottom exclusion ratio.
     *
     * @return the exclusion ratio bottom.
     */
    float getExclusionRatioBottom();

    /**
     * Gets the top exclusion ratio.
     *
     * @return the exclusion ratio top.
     */
    float getExclusionRatioTop();

    /**
     * Get the ocr roi area based on current orientation
     *
     * @return roi area
     */
    Rect getOcrRectRoi();

    /**
     * Gets the omega magnitude.
     *
     * @return the omega magnitude.
     */
    float getOmegaMagnitude();

    /**
     * @return Current device orientation
     */
    Orientation getOrientation();

    void initOrientationListener();

    /**
     * Whether the orientation is changing quickly.
     *
     * @return true if changing quickly
     */
    boolean isChangingQuickly();

    void register();

    void setContext(Context context);

    void setOrientation(Orientation orientation);

    void unregister();

    /**
     * Updates the exclusion ratios.
     *
     * @param top the top
     * @param bottom the bottom
     */
    void updateExclusionRatio(float top, float bottom);

    /**
     * Updates the ocr roi.
     *
     * @param topSize the top size
     * @param bottomSize the bottom size
     */
    void updateOcrRoi(int topSize, int bottomSize);
}
