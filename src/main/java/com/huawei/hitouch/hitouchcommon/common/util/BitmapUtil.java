/*
 * Static helpers for Android bitmaps: capturing the screen, converting pixel formats, blurring,
 * tinting, cropping, decoding from files or URLs, and encoding to Base64 JPEG. Screen capture
 * picks a one-handed-mode path or a normal path from the single_hand_mode global setting, calls
 * screenshot methods by reflection, and returns a mutable ARGB_8888 copy. The Base64 paths first
 * decode only the image bounds to choose an inSampleSize. They then decode the scaled image and
 * pass it to compressImage, which lowers JPEG quality until the output fits the size cap. All
 * members are static and no state is kept between calls.
 */
package com.huawei.hitouch.hitouchcommon.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.os.Build;
import android.provider.Settings;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Surface;
import android.view.WindowManager;

import com.huawei.base.log.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

import org.apache.commons.io.IOUtils;

/**
 * 图片处理工具类
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    /**
     * JPEG quality used by bitmapToBase64; compressImage instead starts at COMPRESS_QUALITY_MAX
     * and steps down by COMPRESS_QUALITY_REDUCE.
     */
    private static final int COMPRESS_QUALITY = 90;
    private static final int COMPRESS_QUALITY_MAX = 100;
    private static final int COMPRESS_QUALITY_REDUCE = 10;
    /**
     * Target longest side in pixels for getCompressedImageBase64; getCompressedAllImageBase64 uses
     * the 256 value below instead.
     */
    private static final float COMPRESS_IMAGE_HEIGHT_WIDTH = 100.0f;
    private static final float COMPRESS_ALL_IMAGE_HEIGHT_WIDTH = 256.0f;
    /**
     * Size cap in kilobytes for compressImage, compared after the byte count is divided by
     * COMPRESS_LENGTH_SIZE.
     */
    private static final int COMPRESS_MAX_SIZE = 200;
    private static final int COMPRESS_LENGTH_SIZE = 1024;
    private static final int STATE_MIDDLE = 0;
    /**
     * Fraction of the screen width kept in a one-handed capture; both one-handed states in
     * getScreenshotRect also drop the top quarter of the height.
     */
    private static final float SCALE = 0.75f;
    private static final int STATE_LEFT = 1;
    private static final int STATE_RIGHT = 2;
    private static final String RIGHT = "right";
    private static final String LEFT = "left";
    private static final float DEGREES_ROTATION_0 = 0.0F;
    /**
     * These constants are named after Surface rotations, not their values: ROTATION_90 maps to 270
     * and ROTATION_270 maps to 90. getNotLazyModeBitmap negates the angle when mapping sizes and
     * uses it directly when drawing back.
     */
    private static final float DEGREES_ROTATION_90 = 270.0F;
    private static final float DEGREES_ROTATION_180 = 180.0F;
    private static final float DEGREES_ROTATION_270 = 90.0F;

    /**
     * Divisor for halving canvas sizes in floating point; HALF_INTEGER rounds screenshot sizes
     * down to even numbers.
     */
    private static final float HALF_FLOAT = 2.0f;
    private static final int HALF_INTEGER = 2;

    private BitmapUtil() {

    }

    /**
     * Blurs the bitmap in place. RenderScript wraps it in one allocation, the intrinsic blur
     * writes a second allocation of the same type, and that result is copied back over the input
     * pixels. The bitmap must be mutable with four-byte pixels to match the U8_4 element, and
     * ScriptIntrinsicBlur accepts only radii above 0 up to 25. A null context does nothing.
     */
    public static void blur(Context context, Bitmap bitmap, int radius) {
        if (Logger.isNull(TAG, context)) {
            return;
        }
        RenderScript rs = null;
        try {
            rs = RenderScript.create(context);
            if (Logger.isNull(TAG, rs)) {
                return;
            }

            Allocation overlayAlloc = Allocation.createFromBitmap(rs, bitmap, Allocation.MipmapControl.MIPMAP_NONE, 1);
            Allocation blurAlloc = Allocation.createTyped(rs, overlayAlloc.getType());

            ScriptIntrinsicBlur blur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            blur.setInput(overlayAlloc);
            blur.setRadius(radius);
            blur.forEach(blurAlloc);

            blurAlloc.copyTo(bitmap);
        } finally {
            if (rs != null) {
                rs.destroy();
            }
        }
    }

    /**
     * 将bitmap转成ARGB_8888色彩格式
     *
     * @param bitmap Bitmap
     * @return Bitmap
     */
    public static Bitmap covertToARGB888(Bitmap bitmap) {
        // Redraws the source with a default Paint onto a new bitmap of the same size; the input
        // bitmap is left untouched.
        Bitmap retBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(retBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return retBitmap;
    }

    /**
     * 将bitmap转成RGB_565格式
     *
     * @param bitmap Bitmap
     * @return Bitmap
     */
    public static Bitmap convertToRgb565(Bitmap bitmap) {
        // Same redraw as covertToARGB888, but into RGB_565, which drops alpha and stores 16 bits
        // per pixel.
        Bitmap retBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(retBitmap);
        Paint paint = new Paint();
        canvas.drawBitmap(bitmap, 0, 0, paint);
        return retBitmap;
    }

    /**
     * 返回添加图层后的bitmap
     *
     * @param bitmap     Bitmap
     * @param color      layer color
     * @return layer bitmap
     */
    public static Bitmap addBlackBoard(Bitmap bitmap, int color) {
        // 实例化一个画布
        Canvas canvas = new Canvas();
        // 实例化一个画笔
        Paint paint = new Paint();
        Bitmap boardBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.setBitmap(boardBitmap);
        canvas.drawBitmap(bitmap, 0, 0, paint);
        // drawColor blends with the default source-over mode, so a translucent color tints the
        // copied image while an opaque color covers it entirely.
        canvas.drawColor(color);
        return boardBitmap;
    }

    /**
     * 对屏幕截图
     * @param ctx context
     * @param point point
     * @return Bitmap
     */
    public static Bitmap screenShotBitmap(final Context ctx, int width, int height, float point) {
        final DisplayMetrics metrics = new DisplayMetrics();
        if (ctx == null) {
            Logger.error(TAG, "screenShotBitmap error ctx is null");
            return null;
        }
        Object windowService = ctx.getSystemService(Context.WINDOW_SERVICE);
        Display display = null;
        if (windowService instanceof WindowManager) {
            display = ((WindowManager) windowService).getDefaultDisplay();
        }
        if (display == null) {
            return null;
        }
        display.getRealMetrics(metrics);

        // Scales the real display size by point and rounds it to an even number. For 1080 pixels
        // at point 0.5: 540 + 1 = 541, then 541 / 2 * 2 = 540. For 1081 pixels: 541.5 truncates to
        // 541, which also becomes 540.
        float[] dims = { (((int) (((metrics.widthPixels * point) + 1.0f)) / HALF_INTEGER) * HALF_INTEGER),
                (((int) (((metrics.heightPixels * point) + 1.0f)) / HALF_INTEGER) * HALF_INTEGER) };
        Bitmap bmp;
        // One-handed mode captures only the shrunken window region; otherwise the whole display is
        // captured.
        if (isLazyMode(ctx)) {
            bmp = getLazyModeBitmap(ctx, metrics, dims);
        } else {
            bmp = getNotLazyModeBitmap(ctx, metrics, display, dims);
        }
        if (bmp == null) {
            Logger.error(TAG, "screenShotBitmap error bitmap is null");
            return null;
        }
        // The copy gives callers a mutable ARGB_8888 bitmap whatever config the reflective call
        // produced, and prepareToDraw lets the system prepare it for drawing ahead of time.
        Bitmap bmpGrab = bmp.copy(Bitmap.Config.ARGB_8888, true);
        bmpGrab.prepareToDraw();
        return bmpGrab;
    }

    /**
     * Captures the region from getScreenshotRect through SurfaceControlEx.screenshot, scaled to
     * dims. Returns null when the reflective call yields anything other than a Bitmap.
     */
    private static Bitmap getLazyModeBitmap(Context context, final DisplayMetrics metrics, float[] dims) {
        Rect rect = getScreenshotRect(context, metrics.widthPixels, metrics.heightPixels);
        Object bmp = ReflectionUtil.invokeStaticMethod(
                "com.huawei.screenrecorder.activities.SurfaceControlEx", "screenshot",
                Rect.class, int.class, int.class, int.class, int.class, boolean.class, int.class,
                rect, (int) dims[0], (int) dims[1], 0, -1, false, 0);
        return bmp instanceof Bitmap ? (Bitmap) bmp : null;
    }

    /**
     * First asks SurfaceControl.screenshot for the full display rect at size dims with the current
     * rotation. If that gives no bitmap, it falls back to SurfaceControlEx.screenshot, which takes
     * only a width and height. In that case the size is mapped to the device's natural orientation
     * and the result is rotated back afterwards.
     */
    private static Bitmap getNotLazyModeBitmap(Context context, final DisplayMetrics metrics, Display display,
        float[] dims) {
        Logger.debug(TAG, "=====> Build.VERSION.SDK_INT = " + Build.VERSION.SDK_INT);
        Rect rect = new Rect(0, 0, metrics.widthPixels, metrics.heightPixels);
        Object bmp;
            bmp = ReflectionUtil.invokeStaticMethod(
                    "android.view.SurfaceControl", "screenshot",
                    Rect.class, int.class, int.class, int.class, rect, (int) dims[0], (int) dims[1],
                    display.getRotation());
        Bitmap bitmap = bmp instanceof Bitmap ? (Bitmap) bmp : null;

        if (bitmap == null) {
            float degrees = getDegreesForRotation(display.getRotation());
            // ROTATION_0 and unknown rotations give 0 degrees, so the fallback capture is used as
            // returned.
            boolean requiresRotation = degrees > 0;
            if (requiresRotation) {
                // Get the dimensions of the device in its native orientation
                Matrix matrix = new Matrix();
                matrix.reset();
                // Example for ROTATION_90: degrees is 270, and rotating (2340, 1080) by -270 gives
                // (-1080, 2340). The absolute values give the natural portrait size 1080 x 2340.
                // For ROTATION_180 both coordinates only change sign, so the size is unchanged.
                matrix.preRotate(-degrees);
                matrix.mapPoints(dims);
                dims[0] = Math.abs(dims[0]);
                dims[1] = Math.abs(dims[1]);
            }
            bmp = ReflectionUtil.invokeStaticMethod(
                    "com.huawei.screenrecorder.activities.SurfaceControlEx" , "screenshot",
                    int.class, int.class, (int) dims[0], (int) dims[1]);

            if (bmp instanceof Bitmap) {
                bitmap = (Bitmap) bmp;
            }

            // Rotate the screenshot to the current orientation
            if (requiresRotation && bitmap != null) {
                // A 180-degree turn keeps width and height, while 90 or 270 swaps them, so the
                // 1080 x 2340 capture above becomes a 2340 x 1080 output.
                int outWidth = (int) (degrees == DEGREES_ROTATION_180 ? dims[0] : dims[1]);
                int outHeight = (int) (degrees == DEGREES_ROTATION_180 ? dims[1] : dims[0]);
                Bitmap ss = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
                Canvas c = new Canvas(ss);
                // Moves the origin to the output's centre, rotates, then shifts back by half the
                // capture size, so the capture is drawn centred and turned into the current
                // orientation.
                c.translate(ss.getWidth() / HALF_FLOAT, ss.getHeight() / HALF_FLOAT);
                c.rotate(degrees);
                c.translate(-dims[0] / HALF_FLOAT, -dims[1] / HALF_FLOAT);
                c.drawBitmap(bitmap, 0, 0, null);
                // Detaches the canvas before the natural-orientation capture is recycled and
                // replaced by the rotated copy.
                c.setBitmap(null);
                bitmap.recycle();
                bitmap = ss;
            }
        }
        return bitmap;
    }

    private static int getLazyState(Context context) {
        // A value containing left gives 1; failing that, one containing right gives 2; null, empty
        // or anything else gives 0. Left is tested first, so a value containing both words counts
        // as left.
        String singleHandMode = Settings.Global.getString(context.getContentResolver(), "single_hand_mode");
        if (singleHandMode == null || "".equals(singleHandMode)) {
            return 0;
        }

        if (singleHandMode.contains(LEFT)) {
            return 1;
        }

        if (singleHandMode.contains(RIGHT)) {
            return 2;
        }

        Logger.debug(TAG, "getLazyState: STATE_MIDDLE");
        return 0;
    }

    private static boolean isLazyMode(Context context) {
        return getLazyState(context) != 0;
    }

    /**
     * Example on a 1080 x 2340 screen: state 1 gives Rect(0, 585, 810, 2340) and state 2 gives
     * Rect(270, 585, 1080, 2340). State 0 returns null.
     */
    private static Rect getScreenshotRect(Context context, int width, int height) {
        int lazyState = getLazyState(context);
        if (lazyState == 1) {
            return new Rect(0, (int) (height * 0.25f), (int) (width * SCALE), height);
        } else if (lazyState == 2) {
            return new Rect((int) ((0.25f * width)), (int) (height * (0.25f)), width, height);
        } else {
            Logger.debug(TAG, "getScreenshotRect: STATE_MIDDLE");
            return null;
        }
    }

    /**
     * Decodes the file at its canonical path and returns a mutable RGB_565 copy. Returns null when
     * path is null, when decoding fails, or when resolving the canonical path throws IOException.
     */
    public static Bitmap getBitmapByPath(String path) {
        if (path == null) {
            return null;
        }
        File imgFile = new File(path);
        if (!imgFile.exists()) {
            Logger.debug(TAG, "the path is not exist");
        }
        Bitmap bitmap = null;
        try {
            Bitmap decoded = BitmapFactory.decodeFile(imgFile.getCanonicalPath());
            if (decoded != null) {
                bitmap = decoded.copy(Bitmap.Config.RGB_565, true);
            }
        } catch (IOException e) {
            Logger.error(TAG, "getBitmapByPath: faied");
        }
        return bitmap;
    }

    public static String getCompressedImageBase64(String path) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // Bounds-only pass: decodeFile allocates no pixels and only fills outWidth and outHeight.
        newOpts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, newOpts);
        newOpts.inJustDecodeBounds = false;
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        int ratio = 1;
        // The sample size is the longer side divided by 100, truncated, so a 1000 x 500 image
        // gives 10. A square image, or one whose longer side is at most 100, keeps 1.
        // BitmapFactory rounds the sample size down to a power of two, so 10 decodes as 8.
        if (width > height && width > COMPRESS_IMAGE_HEIGHT_WIDTH) {
            ratio = (int) (newOpts.outWidth / COMPRESS_IMAGE_HEIGHT_WIDTH);
        } else if (width < height && height > COMPRESS_IMAGE_HEIGHT_WIDTH) {
            ratio = (int) (newOpts.outHeight / COMPRESS_IMAGE_HEIGHT_WIDTH);
        } else {
            Logger.debug(TAG, "radio is 1.");
        }
        newOpts.inSampleSize = ratio > 0 ? ratio : 1;
        Bitmap sourceBitmap = BitmapFactory.decodeFile(path, newOpts);
        // compressImage returns null when the full decode yields null.
        return compressImage(sourceBitmap);
    }

    /**
     * 按要求压缩图片
     *
     * @param path 图片路径
     * @return base64字符串
     */
    public static String getCompressedAllImageBase64(String path) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        Logger.debug(TAG, "getCompressedImageBase64 img url: " + path);
        Logger.debug(TAG, "start CompressedImageBase64");
        long timeStart = System.currentTimeMillis();
        newOpts.inJustDecodeBounds = true;
        // Paths starting with http, which includes https, are fetched twice: once for the bounds
        // and once for the pixels.
        if (path.startsWith("http")) {
            getBitmapFromURL(path, newOpts);
        } else {
            BitmapFactory.decodeFile(path, newOpts);
        }
        Logger.debug(TAG, "newOpts outWidth: " + newOpts.outWidth + " newOpts outHeight: " + newOpts.outHeight);
        int width = newOpts.outWidth;
        int height = newOpts.outHeight;
        int ratio = 1;
        // Same sampling rule as getCompressedImageBase64 but with a 256-pixel target: a 1024 x 768
        // image gives ratio 4.
        if (width > height && width > COMPRESS_ALL_IMAGE_HEIGHT_WIDTH) {
            ratio = (int) (newOpts.outWidth / COMPRESS_ALL_IMAGE_HEIGHT_WIDTH);
        } else if (width < height && height > COMPRESS_ALL_IMAGE_HEIGHT_WIDTH) {
            ratio = (int) (newOpts.outHeight / COMPRESS_ALL_IMAGE_HEIGHT_WIDTH);
        } else {
            Logger.debug(TAG, "radio is 1.");
        }
        newOpts.inSampleSize = ratio > 0 ? ratio : 1;
        Logger.debug(TAG, "resize radio: " + newOpts.inSampleSize);
        newOpts.inJustDecodeBounds = false;
        Bitmap sourceBitmap;
        if (path.startsWith("http")) {
            sourceBitmap = getBitmapFromURL(path, newOpts);
        } else {
            sourceBitmap = BitmapFactory.decodeFile(path, newOpts);
        }
        if (sourceBitmap == null) {
            Logger.debug(TAG, "sourceBitmap is null");
            return null;
        }
        String encodeStr = compressImage(sourceBitmap);
        Logger.debug(TAG, "end CompressedImageBase64 in " + (System.currentTimeMillis() - timeStart) + " ms");
        return encodeStr;
    }

    /**
     * 对图片进行压缩处理
     *
     * @param sourceBitmap 源bitmap
     * @return / 返回值
     */
    public static String compressImage(Bitmap sourceBitmap) {
        return compressImage(sourceBitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 对图片进行压缩处理
     *
     * @param sourceBitmap 源bitmap
     * @param format       format
     * @return 返回值
     */
    public static String compressImage(Bitmap sourceBitmap, Bitmap.CompressFormat format) {
        if (sourceBitmap == null) {
            return null;
        }
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();
            // The first pass at quality 100 decides whether the loop runs at all, so an image
            // already under the cap is encoded only once.
            sourceBitmap.compress(format, COMPRESS_QUALITY_MAX, baos);
            // The loop lowers JPEG quality by 10 per pass until the output is at most 200 KB.
            // Integer division lets anything below 201 * 1024 = 205824 bytes pass. After quality
            // 0 the loop stops and that last result is returned.
            int options = COMPRESS_QUALITY_MAX;
            int size = COMPRESS_MAX_SIZE;
            while (baos.toByteArray().length / COMPRESS_LENGTH_SIZE > size && options >= 0) {
                baos.reset();
                sourceBitmap.compress(format, options, baos);
                options -= COMPRESS_QUALITY_REDUCE;
            }
            return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
        } catch (IllegalArgumentException e) {
            Logger.error(TAG, e, "compressImage");
            return null;
        } finally {
            IOUtils.closeQuietly(baos);
        }
    }

    /**
     * 从URL中获取Bitmap图片
     *
     * @param urlPath String
     * @return Bitmap
     */
    public static Bitmap getBitmapFromURL(String urlPath, BitmapFactory.Options opt) {
        // Opens the URL, decodes its stream with the given options, then closes the stream and
        // disconnects any HTTP connection in finally. With opt.inJustDecodeBounds set, the result
        // is null and only opt's size fields are filled. I/O failures also return null.
        Bitmap bmp;
        URLConnection connection = null;
        InputStream stream = null;
        try {
            URL url = new URL(urlPath);
            connection = url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            stream = connection.getInputStream();
            bmp = BitmapFactory.decodeStream(stream, null, opt);
        } catch (IOException e) {
            bmp = null;
            Logger.error(TAG, "getBitmapFromURL IOException");
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (IOException e) {
                Logger.error(TAG, "getBitmapFromURL IOException");
            }
        }
        return bmp;
    }

    /**
     * 裁剪Bitmap.
     *
     * @param originalBitmap 源Bitmap
     * @param bounds         剪切区域
     * @return 剪切后的Bitmap
     */
    public static Bitmap cropBitmap(Bitmap originalBitmap, Rect bounds) {
        if (bounds == null) {
            return null;
        }
        // Example: for a 100 x 80 bitmap, bounds (-10, 5, 120, 90) are clamped to (0, 5, 100, 80),
        // giving a 100 x 75 crop.
        Rect inboundBounds = inboundRect(originalBitmap, bounds);
        return Bitmap.createBitmap(originalBitmap, inboundBounds.left, inboundBounds.top, inboundBounds.width(),
                inboundBounds.height(), null, false);
    }

    /**
     * 将剪切区域限制在Bitmap范围内
     *
     * @param originalBitmap 源Bitmap
     * @param bounds         剪切区域
     * @return Rect
     */
    private static Rect inboundRect(Bitmap originalBitmap, Rect bounds) {
        final int w = originalBitmap.getWidth();
        final int h = originalBitmap.getHeight();
        // Each edge is clamped on its own against 0 or the bitmap size; the edges are not
        // reordered.
        return new Rect(Math.max(bounds.left, 0), Math.max(bounds.top, 0), Math.min(bounds.right, w), Math.min(
                bounds.bottom, h));
    }

    /**
     * convert bitmap to base64 string
     *
     * @param finalBitmap bitmap
     * @return base64 string;if return null mean something error
     */
    public static String bitmapToBase64(Bitmap finalBitmap) {
        // Encodes at quality 90 with no size cap, then recycles the input bitmap, so callers must
        // not use it afterwards. A null bitmap gives null.
        LogUtil.d(TAG, "bmp to base64 start " + System.currentTimeMillis());
        String base64Str = null;
        if (finalBitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                baos.flush();
                finalBitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, baos);
                base64Str = Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
                if (!finalBitmap.isRecycled()) {
                    finalBitmap.recycle();
                }
            } catch (IOException exception) {
                LogUtil.d(TAG, "bitmapToBase64 error");
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException exception) {
                        LogUtil.d(TAG, "bitmapToBase64 error");
                    }
                }
            }
        }
        LogUtil.d(TAG, "bmp to base64 end " + System.currentTimeMillis());
        return base64Str;
    }

    /**
     * Bitmap 是否为空
     * @param b Bitmap
     * @return boolean
     */
    public static boolean isEmptyBitmap(Bitmap b) {
        // A recycled bitmap counts as empty because its pixels can no longer be read or drawn.
        return b == null || b.isRecycled();
    }

    /**
     * Maps a Surface rotation constant to the angle that turns a natural-orientation capture into
     * the current orientation; unknown values give 0.
     */
    private static float getDegreesForRotation(int value) {
        switch (value) {
            case Surface.ROTATION_90:
                return DEGREES_ROTATION_90;

            case Surface.ROTATION_180:
                return DEGREES_ROTATION_180;

            case Surface.ROTATION_270:
                return DEGREES_ROTATION_270;
            default:
                return DEGREES_ROTATION_0;
        }
    }
}
