package com.huawei.hivision.artracking;

import android.graphics.Rect;
import android.util.Size;

import java.nio.ByteBuffer;

/**
 * Wraps the native tracker. The library loads with the class, the constructor sets up native state
 * with the preview size, and destroy() releases it.
 */
public class ARTracking {
    private static final int DISPLAY_ORIENTATION_0 = 0;
    private static final int DISPLAY_ORIENTATION_180 = 180;
    private static final int DISPLAY_ORIENTATION_270 = 270;
    private static final int DISPLAY_ORIENTATION_360 = 360;
    private static final int DISPLAY_ORIENTATION_90 = 90;
    private static final int MIN_RECT = 400;
    private static final int RECT_DIVISOR_FOUR = 4;
    private static final int RECT_DIVISOR_TWO = 2;
    private static final int RECT_MULTIPLY_THREE = 3;
    private static final String TAG = "ArTracking";
    private Size mPreviewSize;
    private Size mSurfaceSize;

    private native void nativeDestroy();

    private native void nativeInit(Size size);

    private native TrackingInfo nativeProcessFrame(byte[] bArr);

    private native boolean nativeStart(ByteBuffer byteBuffer, Rect rect);

    static {
        System.loadLibrary("ARTracking");
    }

    public ARTracking(Size surfaceSize, Size size) {
        this.mSurfaceSize = surfaceSize;
        this.mPreviewSize = size;
        nativeInit(this.mPreviewSize);
        ArTranslateLog.info(TAG, "mSurfaceSize:" + this.mSurfaceSize + " mPreviewSize:" + this.mPreviewSize);
    }

    public boolean start(ByteBuffer byteBuffer, Rect rect) {
        Rect rect2;
        StringBuilder stringBuilder = new StringBuilder();
        boolean z = false;
        stringBuilder.append("rect: ");
        stringBuilder.append(rect);
        stringBuilder.append(" isEmpty: ");
        if (rect != null && rect.isEmpty()) {
            z = true;
        }
        stringBuilder.append(z);
        ArTranslateLog.info(TAG, stringBuilder.toString());
        if (rect == null || rect.isEmpty()) {
            // With no usable rect, the centre half of the preview is tracked. For example,
            // 1920x1080 gives (480, 270, 1440, 810).
            rect2 = new Rect(this.mPreviewSize.getWidth() / 4, this.mPreviewSize.getHeight() / 4, (this.mPreviewSize.getWidth() * 3) / 4, (this.mPreviewSize.getHeight() * 3) / 4);
        } else {
            rect2 = new Rect();
            // Rotates the screen rect by 90° into preview coordinates. With preview height 1080,
            // (100, 200, 300, 400) becomes (200, 780, 400, 980).
            rect2.left = rect.top;
            rect2.top = this.mPreviewSize.getHeight() - rect.right;
            rect2.right = rect.bottom;
            rect2.bottom = this.mPreviewSize.getHeight() - rect.left;
            setMinRect(rect2);
        }
        ArTranslateLog.info(TAG, "start rect:" + rect2);
        return nativeStart(byteBuffer, rect2);
    }

    /**
     * Widens each side shorter than 400 to 400 around its centre, then clamps it to the preview.
     * Near an edge the clamp can leave it shorter than 400.
     */
    private void setMinRect(Rect rect) {
        int centerX = rect.centerX();
        int centerY = rect.centerY();
        if (rect.width() < 400) {
            rect.left = centerX - 200;
            rect.right = centerX + 200;
            if (rect.left < 0) {
                rect.left = 0;
            }
            if (rect.right > this.mPreviewSize.getWidth()) {
                rect.right = this.mPreviewSize.getWidth();
            }
        }
        if (rect.height() < 400) {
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

    public TrackingInfo processFrame(byte[] bArr) {
        ArTranslateLog.info(TAG, "processFrame");
        TrackingInfo nativeProcessFrame = nativeProcessFrame(bArr);
        if (nativeProcessFrame != null) {
            ArTranslateLog.info(TAG, "target: " + nativeProcessFrame);
        }
        // Results with x or y at 0 or below are dropped, so callers get null instead.
        if (isValidRect(nativeProcessFrame)) {
            pictureToScreen(nativeProcessFrame, 90);
        } else {
            nativeProcessFrame = null;
        }
        return nativeProcessFrame;
    }

    public void destroy() {
        ArTranslateLog.info(TAG, "destroy");
        nativeDestroy();
    }

    public boolean isValidRect(TrackingInfo trackingInfo) {
        return trackingInfo != null && trackingInfo.x > 0 && trackingInfo.y > 0;
    }

    public void pictureToScreen(TrackingInfo trackingInfo, int i) {
        if (trackingInfo != null) {
            i = getDisplayOrientation(i);
            int width = this.mSurfaceSize.getWidth();
            int height = this.mSurfaceSize.getHeight();
            int width2 = this.mPreviewSize.getWidth();
            int height2 = this.mPreviewSize.getHeight();
            // Only 90° is mapped; any other orientation leaves the info unchanged. With preview
            // 1920x1080, surface 1080x2340 and target (960, 540), the result is x = 540 and y =
            // 1170. The scales swap because the axes swap.
            if (i == 90) {
                i = (int) ((height2 - trackingInfo.y) * width * 1.0f / height2);
                int i2 = (int) (trackingInfo.x * height * 1.0f / width2);
                trackingInfo.x = i;
                trackingInfo.y = i2;
                float f = trackingInfo.scaleX;
                trackingInfo.scaleX = trackingInfo.scaleY;
                trackingInfo.scaleY = f;
            }
        }
    }

    public int getDisplayOrientation(int i) {
        // Folds angles into 0..359, so -90 becomes 270 and 450 becomes 90. Inputs below -360 stay
        // negative, for example -450 gives -90.
        return (i + 360) % 360;
    }
}
