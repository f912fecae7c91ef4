/*
 * Java side of a native target tracker whose library is loaded once per class. The constructor
 * initializes the native side with the preview size. start turns a caller's rectangle into a
 * rotated preview-space region, or a centered default, gives it a minimum size and starts tracking
 * on the given frame buffer. processFrame hands each frame to native code, drops results whose
 * position is not strictly positive, and maps the rest to surface coordinates. The intended order
 * is construct, start, processFrame repeatedly, then destroy to release native resources.
 */
package com.huawei.hivision.artracking;

import android.graphics.Rect;
import android.util.Size;

import java.nio.ByteBuffer;

public class ARTracking {
    private static final int DISPLAY_ORIENTATION_0 = 0;
    private static final int DISPLAY_ORIENTATION_180 = 180;
    private static final int DISPLAY_ORIENTATION_270 = 270;
    private static final int DISPLAY_ORIENTATION_360 = 360;
    private static final int DISPLAY_ORIENTATION_90 = 90;
    /**
     * Minimum width and height, in preview pixels, that setMinRect grows a start region to; the
     * 200 offsets there are half of it.
     */
    private static final int MIN_RECT = 400;
    private static final int RECT_DIVISOR_FOUR = 4;
    private static final int RECT_DIVISOR_TWO = 2;
    private static final int RECT_MULTIPLY_THREE = 3;
    private static final String TAG = "ArTracking";
    /**
     * Camera frame size in the native coordinate space; used for the start region and the screen
     * mapping.
     */
    private Size mPreviewSize;
    /**
     * Size of the display surface that tracked positions are mapped onto.
     */
    private Size mSurfaceSize;

    private native void nativeDestroy();

    private native void nativeInit(Size size);

    private native TrackingInfo nativeProcessFrame(byte[] frameData);

    private native boolean nativeStart(ByteBuffer byteBuffer, Rect rect);

    static {
        System.loadLibrary("ARTracking");
    }

    public ARTracking(Size surfaceSize, Size previewSize) {
        this.mSurfaceSize = surfaceSize;
        this.mPreviewSize = previewSize;
        nativeInit(this.mPreviewSize);
        ArTranslateLog.info(TAG, "mSurfaceSize:" + this.mSurfaceSize + " mPreviewSize:" + this.mPreviewSize);
    }

    public boolean start(ByteBuffer byteBuffer, Rect rect) {
        Rect previewRect;
        StringBuilder stringBuilder = new StringBuilder();
        boolean isRectEmpty = false;
        stringBuilder.append("rect: ");
        stringBuilder.append(rect);
        stringBuilder.append(" isEmpty: ");
        if (rect != null && rect.isEmpty()) {
            isRectEmpty = true;
        }
        stringBuilder.append(isRectEmpty);
        ArTranslateLog.info(TAG, stringBuilder.toString());
        if (rect == null || rect.isEmpty()) {
            // With no usable rect, tracking starts on the centered half-size region; for a
            // 1920x1080 preview that is (480, 270, 1440, 810).
            previewRect = new Rect(this.mPreviewSize.getWidth() / RECT_DIVISOR_FOUR, this.mPreviewSize.getHeight() / RECT_DIVISOR_FOUR, (this.mPreviewSize.getWidth() * RECT_MULTIPLY_THREE) / RECT_DIVISOR_FOUR, (this.mPreviewSize.getHeight() * RECT_MULTIPLY_THREE) / RECT_DIVISOR_FOUR);
        } else {
            previewRect = new Rect();
            // The input rect is rotated 90 degrees relative to the preview, so its y becomes
            // preview x and its x is flipped against preview height. Example with height 1080:
            // (100, 200, 300, 400) becomes (200, 780, 400, 980).
            previewRect.left = rect.top;
            previewRect.top = this.mPreviewSize.getHeight() - rect.right;
            previewRect.right = rect.bottom;
            previewRect.bottom = this.mPreviewSize.getHeight() - rect.left;
            // Continuing the example: width 200 grows around center 300 to (-100, 500) and left
            // clamps to 0; height grows around 880 to (680, 1080).
            setMinRect(previewRect);
        }
        ArTranslateLog.info(TAG, "start rect:" + previewRect);
        return nativeStart(byteBuffer, previewRect);
    }

    /**
     * Each axis is grown and clamped on its own, and only when it is under MIN_RECT, so a region
     * near an edge can end up narrower than 400, and an axis already at least 400 is left as is
     * even if it runs past the preview.
     */
    private void setMinRect(Rect rect) {
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        if (rect.width() < MIN_RECT) {
            rect.left = centerX - 200;
            rect.right = centerX + 200;
            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.right > this.mPreviewSize.getWidth()) {
                rect.right = this.mPreviewSize.getWidth();
            }
        }
        if (rect.height() < MIN_RECT) {
            rect.top = centerY - 200;
            rect.bottom = centerY + 200;
            if (rect.top < 0) {
                rect.top = 0;
            }
            if (rect.bottom > this.mPreviewSize.getHeight()) {
                rect.bottom = this.mPreviewSize.getHeight();
            }
        }
    }

    /**
     * Returns null when native returns null or gives a position that fails isValidRect; otherwise
     * the same object comes back converted in place to surface coordinates.
     */
    public TrackingInfo processFrame(byte[] frameData) {
        ArTranslateLog.info(TAG, "processFrame");
        TrackingInfo trackingInfo = nativeProcessFrame(frameData);
        if (trackingInfo != null) {
            ArTranslateLog.info(TAG, "target: " + trackingInfo);
        }
        if (isValidRect(trackingInfo)) {
            pictureToScreen(trackingInfo, DISPLAY_ORIENTATION_90);
        } else {
            trackingInfo = null;
        }
        return trackingInfo;
    }

    public void destroy() {
        ArTranslateLog.info(TAG, "destroy");
        nativeDestroy();
    }

    public boolean isValidRect(TrackingInfo trackingInfo) {
        // Zero counts as invalid, so a target reported exactly on the preview's left or top edge
        // is discarded.
        return trackingInfo != null && trackingInfo.x > 0 && trackingInfo.y > 0;
    }

    /**
     * Mutates trackingInfo in place, and only orientation 90 changes anything; other angles leave
     * it untouched. Example: preview 1920x1080, surface 1080x2340, x=960, y=540 gives
     * x=(1080-540)*1080/1080=540 and y=960*2340/1920=1170.
     */
    public void pictureToScreen(TrackingInfo trackingInfo, int orientation) {
        if (trackingInfo != null) {
            orientation = getDisplayOrientation(orientation);
            int surfaceWidth = this.mSurfaceSize.getWidth();
            int surfaceHeight = this.mSurfaceSize.getHeight();
            int previewWidth = this.mPreviewSize.getWidth();
            int previewHeight = this.mPreviewSize.getHeight();
            if (orientation == DISPLAY_ORIENTATION_90) {
                int screenX = (int) ((previewHeight - trackingInfo.y) * surfaceWidth * 1.0f / previewHeight);
                int screenY = (int) (trackingInfo.x * surfaceHeight * 1.0f / previewWidth);
                trackingInfo.x = screenX;
                trackingInfo.y = screenY;
                float scaleX = trackingInfo.scaleX;
                // Scale factors swap along with the axes.
                trackingInfo.scaleX = trackingInfo.scaleY;
                trackingInfo.scaleY = scaleX;
            }
        }
    }

    public int getDisplayOrientation(int orientation) {
        // Normalizes into 0 to 359 for inputs from -360 up, such as -90 to 270 and 450 to 90;
        // Java's remainder keeps the sign, so values below -360 stay negative.
        return (orientation + DISPLAY_ORIENTATION_360) % DISPLAY_ORIENTATION_360;
    }
}
