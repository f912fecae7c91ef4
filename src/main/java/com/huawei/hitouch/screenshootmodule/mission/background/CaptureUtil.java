/*
 * Captures the current screen as a Bitmap by calling SurfaceControl screenshot methods through
 * reflection, then turns the image to undo the display rotation. captureScreen reads the real
 * display size and rotation, asks screenshot for an image, and passes it through rotateBitmap when
 * the display is rotated. Below API level 31, both the width and height swap and the rotation are
 * applied; from API level 31 on, the display size is used as reported and no rotation is done.
 * Failures are logged and end in Optional.empty() or null rather than an exception.
 */
package com.huawei.hitouch.screenshootmodule.mission.background;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.base.log.Logger;
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil;
import com.huawei.scanner.common2.ProductUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Optional;

public class CaptureUtil {
    private static final String TAG = "ScreenUtil";

    private static final int ROTATION_ZERO = 0;

    private static final int ROTATION_ONE_QUARTER = 90;

    private static final int ROTATION_HALF = 180;

    private static final int ROTATION_THREE_QUARTER = 270;

    private static final int ROTATION_ROUND = 360;

    private CaptureUtil() {

    }

    /**
     * Returns empty when the context is null, when the window service is not a WindowManager, or
     * when no bitmap could be captured or rotated.
     */
    public static Optional<Bitmap> captureScreen(Context context) {
        if (context == null) {
            Logger.logError(TAG, "captureScreen: context is null");
            return Optional.empty();
        }
        Object wmService = context.getSystemService("window");
        if (!(wmService instanceof WindowManager)) {
            Logger.logError(TAG, "captureScreen: get windowManager failed");
            return Optional.empty();
        }
        WindowManager windowManager = (WindowManager) wmService;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
        Logger.logDebug(TAG, "scale density = " + displayMetrics.density);
        Logger.logDebug(TAG, "getDefaultDisplay: " + displayMetrics.widthPixels + ", " + displayMetrics.heightPixels);
        int rotation = getDisplayRotation(windowManager);
        Bitmap screenCapture;
        // Below API level 31, a landscape size is requested in portrait order: a 2340x1080 display
        // asks screenshot for 1080 wide by 2340 high.
        if (displayMetrics.widthPixels > displayMetrics.heightPixels && !ProductUtils.isSdkAtLeast31()) {
            screenCapture = screenshot(displayMetrics.heightPixels, displayMetrics.widthPixels);
        } else {
            screenCapture = screenshot(displayMetrics.widthPixels, displayMetrics.heightPixels);
        }
        // Turns the capture by 360 minus the display rotation, so a display at 90 degrees gives a
        // 270 degree turn. If rotateBitmap returns empty, screenCapture becomes null and the
        // method returns empty.
        if (rotation != 0 && !ProductUtils.isSdkAtLeast31()) {
            Optional<Bitmap> rotateResult = rotateBitmap(screenCapture, ROTATION_ROUND - rotation);
            screenCapture = rotateResult.orElse(null);
        }
        return Optional.ofNullable(screenCapture);
    }

    /**
     * Converts the Surface.ROTATION_* constants to degrees. A null manager or an unknown value
     * counts as 0, which makes captureScreen skip rotation.
     */
    private static int getDisplayRotation(WindowManager windowManager) {
        if (windowManager == null) {
            return ROTATION_ZERO;
        }
        switch (windowManager.getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_0:
                return ROTATION_ZERO;
            case Surface.ROTATION_90:
                return ROTATION_ONE_QUARTER;
            case Surface.ROTATION_180:
                return ROTATION_HALF;
            case Surface.ROTATION_270:
                return ROTATION_THREE_QUARTER;
            default:
                return ROTATION_ZERO;
        }
    }

    /**
     * Rotates the whole bitmap with a matrix. Bitmap.createBitmap sizes the output to the rotated
     * bounds, so a 90 or 270 degree turn makes a 1080x2340 input 2340x1080. When a new bitmap is
     * made, the input is recycled, so callers must use only the returned one.
     */
    private static Optional<Bitmap> rotateBitmap(Bitmap bitmap, float degrees) {
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            return Optional.empty();
        }
        int height = bitmap.getHeight();
        int width = bitmap.getWidth();
        Matrix matrix = new Matrix();
        matrix.setRotate(degrees);
        Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, ROTATION_ZERO, ROTATION_ZERO, width, height, matrix, false);
        // createBitmap can hand back the source object itself, and recycling it here would destroy
        // the result.
        if (rotateBitmap.equals(bitmap)) {
            return Optional.of(rotateBitmap);
        }
        bitmap.recycle();
        return Optional.of(rotateBitmap);
    }

    /**
     * Returns null when SurfaceControl cannot be loaded or neither screenshot method yields a
     * Bitmap.
     */
    private static Bitmap screenshot(int width, int height) {
        Class<?> clazz = null;
        Bitmap ret = null;
        // ROTATION_ZERO serves as the crop origin here and as the fourth int argument below. The
        // crop covers the full requested width and height.
        Rect sourceCrop = new Rect(ROTATION_ZERO, ROTATION_ZERO, width, height);
        try {
            clazz = Class.forName("android.view.SurfaceControl");
        } catch (ClassNotFoundException e) {
            Logger.logError(TAG, "[screenshot] ClassNotFoundException");
        }

        // Runs before either capture so the flag is already set when the screenshot is taken. A
        // null class is ignored.
        skipVoiceAssistant(clazz);

        if (clazz != null) {
            // Try the vendor screenshot API first, then fall back to the standard one.
            try {
                Method method1 = clazz.getDeclaredMethod("screenshot_ext_hw",
                        new Class[]{Rect.class, int.class, int.class, int.class});
                Object result = method1.invoke(clazz,
                        new Object[]{sourceCrop, width, height, ROTATION_ZERO});
                if (result instanceof Bitmap) {
                    ret = (Bitmap) result;
                }
                if (ret != null) {
                    // The copy is a mutable ARGB_8888 bitmap, which later code can change. The
                    // returned bitmap is recycled to free its memory.
                    Bitmap tempBitmap = ret.copy(Bitmap.Config.ARGB_8888, true);
                    ret.recycle();
                    ret = tempBitmap;
                }
            } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                // Only a warning, because the standard screenshot method is tried next.
                Logger.logWarn(TAG, "[screenshot_ext_hw] IllegalAccess| InvocationTarget | NoSuchMethod Exception");
            }
            // Runs only when the first method threw or returned something that is not a Bitmap.
            if (ret == null) {
                try {
                    Method method1 = clazz.getDeclaredMethod("screenshot",
                            new Class[]{Rect.class, int.class, int.class, int.class});
                    Object result = method1.invoke(clazz, new Object[]{sourceCrop, width, height, ROTATION_ZERO});
                    if (result instanceof Bitmap) {
                        ret = (Bitmap) result;
                    }
                    if (ret != null) {
                        Bitmap tempBitmap = ret.copy(Bitmap.Config.ARGB_8888, true);
                        ret.recycle();
                        ret = tempBitmap;
                    }
                } catch (IllegalAccessException | InvocationTargetException | NoSuchMethodException e) {
                    // Logged as an error because no other capture path remains, and null is
                    // returned.
                    Logger.logError(TAG, "[screenshot] IllegalAccess| InvocationTarget | NoSuchMethod Exception");
                }
            }
        }
        return ret;
    }

    // Keeps the voice assistant overlay out of the captured image where supported.
    private static void skipVoiceAssistant(Class<?> clazz) {
        if (clazz != null) {
            try {
                // getMethod finds only public methods. The method is invoked with a null receiver,
                // so it must be static.
                Method method = clazz.getMethod("setScreenshotSkipVAssist", Boolean.TYPE);
                try {
                    // A missing method or a failed call is only logged, and the capture still goes
                    // ahead.
                    method.invoke(null, Boolean.TRUE);
                } catch (IllegalAccessException | InvocationTargetException e) {
                    Logger.logError(TAG, "invoke Method setScreenshotSkipVAssist failed !");
                }
            } catch (NoSuchMethodException e) {
                Logger.logError(TAG, "get Method setScreenshotSkipVAssist failed !");
            }
        }
    }
}
