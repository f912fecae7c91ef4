/*
 * Process-wide singleton holding the device orientation used for OCR, the top and bottom exclusion
 * ratios, and the OCR region of interest derived from them. It rotates camera bitmaps according to
 * the orientation and forwards motion queries to a shared AntiShaking instance. It also passes raw
 * orientation-listener events, stamped with the current time, to an OrientationObserver. register
 * and initOrientationListener both hand on the stored context, so setContext must come first.
 * updateOcrRoi reads the orientation and ratios, so it should follow setOrientation and
 * updateExclusionRatio.
 */
package com.huawei.hivision.ocr;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.hardware.SensorManager;
import android.view.OrientationEventListener;

import com.huawei.hivision.Orientation;
import com.huawei.hivision.utils.AntiShaking;
import com.huawei.hivision.utils.OrientationObserver;

/**
 * OCR orientation control
 *
 */
public class OrientationController implements IOrientationController {
    /**
     * Minimum pixel.
     */
    public static final int MIN_PIXEL = 1;

    /**
     * An empty array used only as the monitor for lazy creation of sInstance.
     */
    private static final byte[] SINGLETON_LOCK = new byte[0];

    private static final int ROTATE_ANGLE_90 = 90;

    private static final int ROTATE_ANGLE_180 = 180;

    private static final int ROTATE_ANGLE_270 = 270;

    /**
     * Added before each int cast so that non-negative products round to the nearest pixel instead
     * of truncating.
     */
    private static final float EXCLUSION_RATIO_ADD_VALUE = 0.5f;
    private static final float EXCLUSION_RATIO_TOP_INIT_VALUE = 0.0625f;
    private static final float EXCLUSION_RATIO_BOTTOM_INIT_VALUE = 0.258f;

    private static AntiShaking sensorInstance = AntiShaking.getInstance();

    /**
     * Volatile so that the double-checked locking in getInstance publishes a fully constructed
     * object to other threads.
     */
    private static volatile OrientationController sInstance;
    private Context context;

    private OrientationObserver orientationObserver = new OrientationObserver();

    private Orientation mOrientation = Orientation.ROTATE_0;

    /**
     * Up exclusion ratio
     */
    private float mExclusionRatioTop = EXCLUSION_RATIO_TOP_INIT_VALUE; // 上排除比例

    /**
     * Lower exclusion ratio
     */
    private float mExclusionRatioBottom = EXCLUSION_RATIO_BOTTOM_INIT_VALUE; // 下排除比例

    /**
     * Stays null until initOrientationListener runs; disableOrientationListener checks for this.
     */
    private OrientationEventListener orientationEventListener = null;

    /**
     * Characters outside the region of interest are not recognized
     */
    private Rect ocrRectRoi = null;

    private OrientationController() {
    }

    /**
     * Obtain the OrientationController instance.
     *
     * @return OrientationController instance
     */
    public static OrientationController getInstance() {
        if (sInstance == null) {
            synchronized (SINGLETON_LOCK) {
                if (sInstance == null) {
                    sInstance = new OrientationController();
                }
            }
        }

        return sInstance;
    }

    @Override
    public void disableOrientationListener() {
        if (orientationEventListener != null) {
            orientationEventListener.disable();
            orientationObserver.reset();
        }
    }

    @Override
    public Bitmap getAdjustedBitmap(Bitmap bitmap) {
        Bitmap processingBitmap = bitmap;
        // Each case rotates by the opposite turn of the device orientation; for example,
        // ROTATE_90_CLOCKWISE rotates by 270°. For ROTATE_0 the input bitmap object itself is
        // returned.
        if (mOrientation != Orientation.ROTATE_0) {
            float rotationAngle = 0;
            switch (mOrientation) {
                case ROTATE_90_CLOCKWISE:
                    rotationAngle = ROTATE_ANGLE_270;
                    break;
                case ROTATE_180:
                    rotationAngle = ROTATE_ANGLE_180;
                    break;
                case ROTATE_90_COUNTERCLOCKWISE:
                    rotationAngle = ROTATE_ANGLE_90;
                    break;
                default:
                    // only used at ROTATE_90_CLOCKWISE, ROTATE_180 and ROTATE_90_COUNTERCLOCKWISE cases.
                    break;
            }
            Matrix matrix = new Matrix();
            matrix.postRotate(rotationAngle);
            processingBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        }
        return processingBitmap;
    }

    @Override
    public float getChangeSpeed() {
        return sensorInstance.getChangeSpeed();
    }

    @Override
    public float getExclusionRatioBottom() {
        return mExclusionRatioBottom;
    }

    @Override
    public float getExclusionRatioTop() {
        return mExclusionRatioTop;
    }

    @Override
    public Rect getOcrRectRoi() {
        return ocrRectRoi;
    }

    @Override
    public float getOmegaMagnitude() {
        return sensorInstance.getOmegaMagnitude();
    }

    @Override
    public Orientation getOrientation() {
        return mOrientation;
    }

    @Override
    public void initOrientationListener() {
        // SENSOR_DELAY_GAME delivers frequent updates, and each one carries wall-clock
        // milliseconds so the observer can judge how fast the orientation changes.
        orientationEventListener = new OrientationEventListener(context, SensorManager.SENSOR_DELAY_GAME) {
            @Override
            public void onOrientationChanged(int orientation) {
                long nowTimeMillion = System.currentTimeMillis();
                orientationObserver.onOrientationChanged(orientation, nowTimeMillion);
            }
        };
        orientationEventListener.enable();
    }

    @Override
    public boolean isChangingQuickly() {
        return orientationObserver.isChangingQuickly();
    }

    @Override
    public void register() {
        sensorInstance.register(this.context);
    }

    @Override
    public void setContext(Context context) {
        this.context = context;
    }

    @Override
    public void setOrientation(Orientation orientation) {
        mOrientation = orientation;
    }

    @Override
    public void unregister() {
        sensorInstance.unregister();
    }

    @Override
    public void updateExclusionRatio(float exclusionRatioTop, float exclusionRatioBottom) {
        mExclusionRatioTop = exclusionRatioTop;
        mExclusionRatioBottom = exclusionRatioBottom;
    }

    @Override
    public void updateOcrRoi(int height, int width) {
        // Cleared first so that any earlier ROI is dropped when the orientation is 0° or 180°, or
        // when the span comes out empty.
        ocrRectRoi = null;
        int xStart;
        int xEnd;
        if (mOrientation == Orientation.ROTATE_90_CLOCKWISE || mOrientation == Orientation.ROTATE_90_COUNTERCLOCKWISE) {
            if (mOrientation == Orientation.ROTATE_90_CLOCKWISE) {
                // When the device is turned clockwise, the bottom ratio trims the low-x side. For
                // width 1000 with the initial ratios, xStart = (int) 258.5 = 258 and xEnd = (int)
                // 938.0 = 938. The ROI always spans the full height.
                xStart = (int) (width * mExclusionRatioBottom + EXCLUSION_RATIO_ADD_VALUE);
                xEnd = (int) (width - width * mExclusionRatioTop + EXCLUSION_RATIO_ADD_VALUE);
            } else {
                // Counter-clockwise swaps the ratios: for width 1000 this gives xStart = (int)
                // 63.0 = 63 and xEnd = (int) 742.5 = 742.
                xStart = (int) (width * mExclusionRatioTop + EXCLUSION_RATIO_ADD_VALUE);
                xEnd = (int) (width - width * mExclusionRatioBottom + EXCLUSION_RATIO_ADD_VALUE);
            }
            // Clamping keeps the span inside the image even when a ratio is negative or makes an
            // end overshoot.
            if (xStart < 0) {
                xStart = 0;
            }
            if (xEnd > width) {
                xEnd = width;
            }
            // A zero or inverted span, for example when the two ratios sum to at least 1, leaves
            // ocrRectRoi null.
            if (xEnd - xStart > 0) {
                ocrRectRoi = new Rect(xStart, 0, xEnd, height);
            }
        }
    }
}
