/*
 * Static Android bitmap helpers that decode images from content URIs, file paths, assets, URLs,
 * Base64 text and YUV frames. They reshape those images (crop, scale, rotate, pad or letterbox to
 * the screen, round corners, change alpha, tile patterns, blur regions) and encode them back to
 * Base64 or JPEG files. Many transforms begin with isEmptyBitmap as a guard and answer bad input
 * with null, the input itself or an empty Optional, and several read the live screen size through
 * BaseAppUtil and ScreenUtil, so their results depend on the device and its orientation. Two
 * static slots, sBitmap and sBitmapSecurity, pass a bitmap between callers: setCroppedBitmap fills
 * them, getBitmap and getBitmapSecurity read them, recycleBitmap and recycleBitmapSecurity clear
 * them, and recycle never recycles the instance held in sBitmap. Where sampling is needed, URI
 * decoding runs in two passes: a bounds-only decode fills Options, a sample size is derived from
 * it, then a second decode reads the pixels.
 */
package com.huawei.scanner.basicmodule.util.picture;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorSpace;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.util.Base64;
import android.util.Size;
import android.view.View;

import com.huawei.base.log.Logger;
import com.huawei.base.util.SystemUtil2;
import com.huawei.base.util.FileUtil2;
import com.huawei.base.util.SafeLabelUtil;
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil;
import com.huawei.scanner.commonutil.MathKt;
import com.huawei.scanner.navigation.bar.ScreenUtil;

import huawei.android.widget.effect.engine.HwBlurEngine;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.UUID;

import org.apache.commons.io.IOUtils;

/**
 * 针对bitmap操作的工具类
 */
public class BitmapUtil {
    private static final String TAG = "BitmapUtil";

    private static final int COMPRESS_QUALITY = 90;

    /**
     * Bytes per kilobyte in compressImage's size test; the encoded length is divided by this
     * before it is compared with COMPRESS_MAX_SIZE.
     */
    private static final int COMPRESS_LENGTH_SIZE = 1024;

    private static final int COMPRESS_QUALITY_REDUCE = 10;

    private static final int COMPRESS_QUALITY_MAX = 100;

    private static final int DEFAULT_WITH = 10;

    /**
     * Sentinel default passed to ExifInterface.getAttributeInt, so getRotateDegree can tell a
     * missing orientation tag from a real value.
     */
    private static final int DEFAULT_ORIENTATION = -1;

    /**
     * Size in kilobytes that compressImage works toward by lowering JPEG quality in steps of
     * COMPRESS_QUALITY_REDUCE.
     */
    private static final int COMPRESS_MAX_SIZE = 200;

    /**
     * Long-edge target used by getCompressedImageBase64 to pick an inSampleSize; for example, an
     * 800 by 600 image gets 800 / 100 = 8.
     */
    private static final float COMPRESS_IMAGE_HEIGHT_WIDTH = 100f;

    /**
     * Long-edge target for the sample size in getCompressedAllImageBase64; a 1024 by 768 image
     * gets 1024 / 256 = 4.
     */
    private static final float COMPRESS_ALL_IMAGE_HEIGHT_WIDTH = 256f;

    private static final int BITMAP_HALF_WIDTH_HEIGHT = 2;

    private static final int ROTATE_DEGREE_90 = 90;

    private static final int ROTATE_DEGREE_270 = 270;

    private static final int ROTATE_DEGREE_180 = 180;

    private static final int LANDSCAPE_ROTATE_DEGREE = 270;

    /**
     * Read by getHeightOffsetInDxd with its width and height swapped: getWidth() supplies the
     * preview height of 1080 and getHeight() the preview width of 1920.
     */
    private static final Size PREVIEW_SIZE = new Size(1080, 1920);

    // 相机拍照后屏幕展示的缩放参数
    private static final float ZOOM_IMAGE_MULTIPLE_INDEX = 0.01f;

    private static final String URI_HAS_JPG = ".jpg";

    private static final String URI_HAS_PNG = ".png";

    private static final String URI_HAS_JPEG = ".jpeg";

    private static final String URI_HAS_STORAGE = "/storage/";

    private static final String URI_RETURN_FILE_PATH = "storage";

    private static final String URI_RETURN_DOCUMENT_PATH = "document";

    private static final String URI_RETURN_CONTENT_PATH = "media";

    private static final float ZOOM_SCREEN_TO_HALF = 0.5f;

    private static final int ALPHA_MAX = 0xFF;

    private static final int ALPHA_TOTAL_PERCENT = 100;

    /**
     * Shift that moves an 8-bit alpha value into the top byte of an ARGB pixel int in
     * getTransparentBitmap.
     */
    private static final int ALPHA_BITMAP_BIT = 24;

    // 用于设置图片透明度时保留RGB通道
    private static final int ALPHA_BITMAP_BIT_MASK = 0xFFFFFF;

    /**
     * Tolerance for treating a computed scale as exactly 1 in resizeDownBySideLength and
     * scaleDownBySideLength, which then return the source untouched.
     */
    private static final float EPSILON = 1e-6f;

    /**
     * Pixel-count ceiling in getBitmapSizeStatus; a width times height above it marks the image as
     * too big (status 1).
     */
    private static final int MAX_PIXEL = 48000000;

    private static final int QUALITY_100 = 100;

    /**
     * Shared bitmap slot written by setBitmap and setCroppedBitmap and read by getBitmap. recycle
     * skips any bitmap that is this instance, and recycleBitmap only drops the reference.
     */
    private static Bitmap sBitmap;

    /**
     * Second shared slot, filled by setBitmapSecurity or by setCroppedBitmap when its flag is
     * true, read by getBitmapSecurity and cleared by recycleBitmapSecurity.
     */
    private static Bitmap sBitmapSecurity;

    private static String sImagePath = null;

    /**
     * Last URI handed to getPathBitmapFromUri, stored on each call before any path lookup.
     */
    private static Uri sImageUri = null;

    private BitmapUtil() {
    }

    /**
     * 将图片调整为横屏大小
     *
     * @param source 输入 bitmap
     * @return Bitmap对象
     */
    public static Bitmap adaptToLandscape(Bitmap source) {
        // Null or recycled input yields null. Rotation happens only when the device is in
        // landscape, the image is wider than it is tall and the device is not a tablet; a 1920 by
        // 1080 image then comes back 1080 by 1920. In every other case the same instance is
        // returned.
        if (isEmptyBitmap(source)) {
            return null;
        }
        int width = source.getWidth();
        int height = source.getHeight();
        Logger.logInfo(TAG, "width:" + width + " height:" + height);
        // 判断手机是否处于横屏状态，（平板除外），并且图片是横屏图片时，需要旋转 90 度。
        if (isLand() && width > height && !ScreenUtil.isTablet()) {
            Bitmap bitmap = rotateBitmap(source, ROTATE_DEGREE_90);
            // The rotated result is a separate bitmap, so the source is recycled here; callers
            // must drop their reference to the source and keep only the return value.
            if (!source.isRecycled()) {
                source.recycle();
            }
            return bitmap;
        }
        return source;
    }

    /**
     * 对传入bitmap进行创建对应长宽的bitmap，并加入黑边，保证原图位于創建bitmap中心位置
     *
     * @param bitmap 待处理的图片bitmap
     * @return 带有黑边的bitmap
     */
    public static Bitmap addBlackPadding(Bitmap bitmap) {
        // Black border on an ARGB_8888 screen-sized canvas; addBlackPaddingWithConfig handles the
        // placement.
        return addBlackPaddingWithConfig(bitmap, Bitmap.Config.ARGB_8888, Color.BLACK);
    }

    /**
     * 对传入bitmap进行创建对应长宽的bitmap，并加入带有颜色的边缘，保证原图位于創建bitmap中心位置
     *
     * @param bitmap 待处理的图片bitmap
     * @param bitmapConfig 生成图片的Config
     * @param color 边框颜色
     * @return 带有color边的bitmap
     */
    public static Bitmap addBlackPaddingWithConfig(Bitmap bitmap,
            Bitmap.Config bitmapConfig, Integer color) {
        // Builds a screen-sized bitmap filled with color and draws the image unscaled at its
        // centre; despite the method name, the border is whatever color is passed. Null or
        // recycled input returns null.
        if (isEmptyBitmap(bitmap)) {
            Logger.logError(TAG, "resizeToScreenSize source is NULL!!!");
            return null;
        }

        final int screenWidth = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext());
        final int screenHeight = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext());

        Bitmap whiteBitmap = Bitmap.createBitmap(screenWidth, screenHeight, bitmapConfig);
        // drawBackgroundForBitmap returns a new bitmap of the same size and config, filled with
        // color. For ARGB_8888, which both callers here pass, the blank bitmap created above is
        // fully transparent, so drawing it over the fill leaves only the colour.
        whiteBitmap = drawBackgroundForBitmap(color, whiteBitmap);

        Canvas cs = new Canvas(whiteBitmap);
        final int bitmapWidth = bitmap.getWidth();
        final int bitmapHeight = bitmap.getHeight();

        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Rect dstRect = new Rect(0, 0, bitmapWidth, bitmapHeight);
        // Centring uses integer halves. With a 1080 by 2340 screen and an 800 by 600 image, left =
        // 540 - 400 = 140 and top = 1170 - 300 = 870. An image larger than the screen gets
        // negative offsets, and the canvas clips the part that overflows.
        int left = screenWidth / BITMAP_HALF_WIDTH_HEIGHT - bitmapWidth / BITMAP_HALF_WIDTH_HEIGHT;
        int right = left + bitmapWidth;
        int top = screenHeight / BITMAP_HALF_WIDTH_HEIGHT - bitmapHeight / BITMAP_HALF_WIDTH_HEIGHT;
        int bottom = top + bitmapHeight;
        Rect targetRect = new Rect(left, top, right, bottom);

        cs.drawBitmap(bitmap, dstRect, targetRect, paint);
        return whiteBitmap;
    }

    /**
     * 对传入颜色画刷修改图片像素
     *
     * @param targetBitmap 将要处理的图片
     * @param targetPaint 画刷
     * @return 已修改图片的Optional对象，参数无效时为空
     */
    public static Optional<Bitmap> addColorToBitmap(Bitmap targetBitmap,
            Paint targetPaint) {
        // Draws one rectangle over the whole bitmap with the given paint, changing the passed
        // bitmap in place and returning that same instance, so the bitmap must be mutable for the
        // Canvas. What happens to the existing pixels depends on the paint's colour and transfer
        // mode.
        if (isEmptyBitmap(targetBitmap) || targetPaint == null) {
            return Optional.empty();
        }
        Canvas canvas = new Canvas(targetBitmap);
        int width = targetBitmap.getWidth();
        int height = targetBitmap.getHeight();
        Rect rect = new Rect(0, 0, width, height);
        canvas.drawRect(rect, targetPaint);
        return Optional.of(targetBitmap);
    }

    /**
     * 对传入bitmap进行创建对应长宽的bitmap，并加入白边色，保证原图位于創建bitmap中心位置
     *
     * @param sourceBitmap 待处理的图片bitmap
     * @return 带有白边的bitmap
     */
    public static Bitmap addWhitePadding(Bitmap sourceBitmap) {
        // White border variant, sharing the centring and the ARGB_8888 canvas of
        // addBlackPaddingWithConfig.
        return addBlackPaddingWithConfig(sourceBitmap, Bitmap.Config.ARGB_8888, Color.WHITE);
    }

    /**
     * 将字符串通过Base64解析成Bitmap bytecode
     *
     * @param base64 Base64Code
     * @param flag {@link android.util.Base64} transform flag
     * @return 解码后的bitmap
     */
    public static Optional<Bitmap> base64ToBitmap(String base64, int flag) {
        // Null input gives an empty Optional without any decoding. Base64.decode throws
        // IllegalArgumentException on malformed text, which is caught here. Bytes that are valid
        // Base64 but not an image make decodeByteArray return null, which map also turns into an
        // empty Optional.
        try {
            return Optional.ofNullable(base64)
                    .map(content -> Base64.decode(content, flag))
                    .map(bytes -> BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
        } catch (IllegalArgumentException illegal) {
            Logger.logError(TAG, "decodeBase64ToImage: bad base64 detected");
            return Optional.empty();
        }
    }

    /**
     * 将Bitmap byteCode编码成base64
     *
     * @param bitmap 待编码 bitmap
     * @param flag {@link android.util.Base64} transform flag
     * @return base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap, int flag) {
        Logger.logDebug(TAG, "bmp to base64 start " + System.currentTimeMillis());
        // A null bitmap skips encoding and returns null. Otherwise the image is written as JPEG at
        // quality 90 in a single pass, with no size limit, and the bytes are encoded with the
        // caller's Base64 flags. IOExceptions from the stream calls are logged and leave the
        // result null.
        String encodeResult = null;
        if (bitmap != null) {
            ByteArrayOutputStream baos = null;
            try {
                baos = new ByteArrayOutputStream();
                // 将输出流写入Buffer缓存中
                baos.flush();
                bitmap.compress(Bitmap.CompressFormat.JPEG, COMPRESS_QUALITY, baos);

                byte[] byteArray = baos.toByteArray();
                encodeResult = Base64.encodeToString(byteArray, flag);
            } catch (IOException e) {
                Logger.logDebug(TAG, "bitmapToBase64 error");
            } finally {
                if (baos != null) {
                    try {
                        baos.close();
                    } catch (IOException e) {
                        Logger.logDebug(TAG, "bitmapToBase64 error");
                    }
                }
            }
        }
        Logger.logDebug(TAG, "bmp to base64 end " + System.currentTimeMillis());
        return encodeResult;
    }

    /**
     * 对Bitmap图片进行高斯模糊
     *
     * @param bitmap 待模糊的图片bitmap
     * @param radius 模糊半径
     * @param scale 模糊处理的缩放参数
     * @return 模糊后的bitmap
     */
    public static Bitmap blurBitmap(Bitmap bitmap, int radius, int scale) {
        // The bitmap must be non-null; a recycled one comes back unchanged instead of being passed
        // to HwBlurEngine.
        if (bitmap.isRecycled()) {
            return bitmap;
        }
        return HwBlurEngine.blur(bitmap, radius, scale);
    }

    /**
     * 对传入bitmap进行指定矩形框模糊处理
     *
     * @param bitmap 待处理的图片bitmap
     * @param rectList 指定的模糊矩形框
     * @param radius 模糊半径
     * @param scale 模糊处理的缩放参数
     * @return 带有模糊处理的bitmap
     */
    public static Bitmap blurBitmapWithRect(Bitmap bitmap, List<Rect> rectList, int radius,
            int scale) {
        // Empty input is returned as is. Blurring happens on a mutable ARGB_8888 copy, so the
        // caller's bitmap is not modified, and rectList must be non-null.
        if (isEmptyBitmap(bitmap)) {
            return bitmap;
        }
        Bitmap bitmapCopy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(bitmapCopy);
        for (int idx = 0; idx < rectList.size(); idx++) {
            Rect textRect = rectList.get(idx);
            // Each patch is cut from the untouched original, not from the copy, so overlapping
            // rectangles blur original pixels rather than an area that is already blurred.
            // cropBitmap clamps the rectangle to the image and returns null when nothing is left,
            // in which case that rectangle is skipped; otherwise the blurred patch is drawn back
            // scaled into textRect as given.
            Bitmap subBitmap = cropBitmap(bitmap, textRect);
            if (!isEmptyBitmap(subBitmap)) {
                subBitmap = HwBlurEngine.blur(subBitmap, radius, scale);
                canvas.drawBitmap(subBitmap, null, textRect, null);
            }
        }
        return bitmapCopy;
    }

    /**
     * 计算源图片中有效区域，对传入的图片或 View 进行中心裁剪。
     *
     * @param source 输入 bitmap
     * @param width 裁剪后宽度
     * @param height 裁剪后高度
     * @return Bitmap对象
     */
    public static Bitmap centerCrop(Bitmap source, int width, int height) {
        // Keeps the middle of the image on both axes; crop does the scaling and offset arithmetic.
        return crop(source, width, height, 0.5f, 0.5f);
    }

    /**
     * 传入角度参数，以图片中心为轴对图片进行旋转
     *
     * @param src 输入 Bitmap
     * @param degree 旋转的角度
     * @return 旋转后的Bitmap
     * @see Bitmap
     * @see Size
     */
    public static Bitmap centerRotateBitmap(Bitmap src, int degree) {
        // A zero degree or an empty bitmap returns the same instance. Bitmap.createBitmap with a
        // matrix sizes the result to the bounding box of the rotated image, so a 400 by 300 bitmap
        // turned 90 or 270 degrees comes back 300 by 400.
        if (degree == 0 || isEmptyBitmap(src)) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        RectF rectF = new RectF(0, 0, srcWidth, srcHeight);
        Matrix matrix = new Matrix();
        matrix.postRotate(degree, rectF.centerX(), rectF.centerY());
        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * 中心裁剪算法
     *
     * @param originalBitmap Bitmap
     * @return 中心裁剪结果
     */
    public static Bitmap centerSquareCropBitmap(Bitmap originalBitmap) {
        // Recycled input returns null; the bitmap must be non-null. The shorter side becomes the
        // square's edge and the longer side is trimmed from both ends. For example, 400 by 300
        // gives span (400 - 300) / 2 = 50 and a 300 by 300 region starting at x = 50. An odd
        // difference leaves the extra pixel trimmed on the far side.
        if (originalBitmap.isRecycled()) {
            Logger.logError(TAG, "bitmap is recycled");
            return null;
        }
        int originalWidth = originalBitmap.getWidth();
        int originalHeight = originalBitmap.getHeight();
        int span = Math.abs(originalWidth - originalHeight) / 2;
        if (originalWidth > originalHeight) {
            return Bitmap.createBitmap(originalBitmap, span, 0, originalHeight, originalHeight);
        } else {
            return Bitmap.createBitmap(originalBitmap, 0, span, originalWidth, originalWidth);
        }
    }

    /**
     * 循环校验采样支持能力
     *
     * @param inSampleSize 采样率
     * @param thresholdHeightOrWidth 采样阈值宽或高
     * @param options 采样不解码的对象
     * @return 适合采样率
     */
    private static int checkInSampleSizeLimit(int inSampleSize, int thresholdHeightOrWidth,
            BitmapFactory.Options options) {
        // 如果thresholdHeightOrWidth为0表示无阈值限值采样
        if (thresholdHeightOrWidth == 0) {
            return inSampleSize;
        }
        // Halves the sample size until both decoded edges stay at or above the threshold, stopping
        // at 1. With a 4000 by 3000 image, a sample of 8 and a threshold of 1000: 3000 / 8 = 375
        // fails, 4 gives 750 and fails, and 2 gives 1500 and 2000, so 2 is returned.
        Size decodeSize = new Size(options.outWidth, options.outHeight);
        int checkSampleSize = inSampleSize;
        while (checkSampleSize != 1 && (decodeSize.getHeight() / checkSampleSize < thresholdHeightOrWidth
                || decodeSize.getWidth() / checkSampleSize < thresholdHeightOrWidth)) {
            checkSampleSize /= 2;
            checkSampleSize = (checkSampleSize == 0) ? 1 : checkSampleSize;
        }
        return checkSampleSize;
    }

    /**
     * 删除目录下的所有文件
     *
     * @param dir 目录
     */
    public static void clearDir(File dir) {
        // Deletes only the direct children of dir; a subdirectory that still has contents fails to
        // delete and is only logged. A non-directory, or a directory whose listing is null,
        // returns without doing anything.
        if (!dir.isDirectory()) {
            return;
        }
        String[] children = dir.list();
        if (children == null) {
            return;
        }
        for (String child : children) {
            if (!new File(dir, child).delete()) {
                Logger.logDebug(TAG, "delete failed, file:" + child);
            }
        }
    }

    /**
     * 以字符串形式返回裁剪压缩后图片的base64 编码
     *
     * @param bitmap 编码图片
     * @return ImageBase64数据
     */
    public static String compressImage(Bitmap bitmap) {
        // JPEG wrapper over compressImage(Bitmap, CompressFormat); it returns null for a null
        // bitmap.
        return compressImage(bitmap, Bitmap.CompressFormat.JPEG);
    }

    /**
     * 计算两个矩形框的iou(Intersection Over Union)值，得知两矩形框的重合率
     *
     * @param numberRect 整串数字的框
     * @param detectNumberRect 模型监测到的数据框
     * @return Iou的值
     */
    public static BigDecimal computeIou(Rect numberRect, Rect detectNumberRect) {
        // Returns 0 for a null rectangle and for boxes that only touch or do not meet. Otherwise
        // the overlap area is divided by the union area and rounded half up to two decimals. Boxes
        // (0,0,10,10) and (5,5,15,15) overlap 5 by 5 = 25 and their union is 100 + 100 - 25 = 175,
        // so the result is 25 / 175, rounded to 0.14.
        BigDecimal bigDecimal0 = new BigDecimal(0);
        if (numberRect == null || detectNumberRect == null) {
            return bigDecimal0;
        }
        BigDecimal bigDecimalAreaIntersectLeft = BigDecimal.valueOf(
                Math.max(numberRect.left, detectNumberRect.left));
        BigDecimal bigDecimalAreaIntersectRight = BigDecimal.valueOf(
                Math.min(numberRect.right, detectNumberRect.right));
        BigDecimal bigDecimalAreaIntersectTop = BigDecimal.valueOf(
                Math.max(numberRect.top, detectNumberRect.top));
        BigDecimal bigDecimalAreaIntersectBottom = BigDecimal.valueOf(
                Math.min(numberRect.bottom, detectNumberRect.bottom));

        if (bigDecimalAreaIntersectLeft.compareTo(bigDecimalAreaIntersectRight) >= 0
                || bigDecimalAreaIntersectTop.compareTo(bigDecimalAreaIntersectBottom) >= 0) {
            return bigDecimal0;
        }
        BigDecimal bigDecimalAreaA = BigDecimal.valueOf(
                (numberRect.right - numberRect.left) * (numberRect.bottom - numberRect.top));
        BigDecimal bigDecimalAreaB = BigDecimal.valueOf(
                (detectNumberRect.right - detectNumberRect.left)
                        * (detectNumberRect.bottom - detectNumberRect.top));
        BigDecimal bigDecimalAreaOverlap = (bigDecimalAreaIntersectBottom.subtract(
                bigDecimalAreaIntersectTop)).multiply(
                bigDecimalAreaIntersectRight.subtract(bigDecimalAreaIntersectLeft));
        return bigDecimalAreaOverlap.divide(
                bigDecimalAreaA.add(bigDecimalAreaB).subtract(bigDecimalAreaOverlap),
                2, RoundingMode.HALF_UP);
    }

    /**
     * 对比两个矩形的IoU(交集面积/并集面积)是否大于阈值
     *
     * @param detectNumberRectA 待比较Rect
     * @param detectNumberRectB 被比较Rect
     * @param threshold 阈值
     * @return IoU是否大于阈值
     */
    public static boolean computeIouIsValid(Rect detectNumberRectA, Rect detectNumberRectB,
            BigDecimal threshold) {
        // The test is strictly greater: an IoU equal to the threshold counts as not valid.
        // compareTo ignores scale, so 0.50 and 0.5 compare as equal.
        return computeIou(detectNumberRectA, detectNumberRectB).compareTo(threshold) > 0;
    }

    /**
     * 将输入bitmap转为ARGB8888格式
     *
     * @param src 原始Bitmap
     * @return ARGB8888 格式 bitmap
     */
    public static Bitmap convertToARGB8888(Bitmap src) {
        // Draws src onto a new ARGB_8888 bitmap of the same size with a default paint, so a
        // separate copy comes back even when src is already ARGB_8888; src must be non-null.
        Bitmap argb8888Bitmap = Bitmap.createBitmap(src.getWidth(),
                src.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas argbCanvas = new Canvas(argb8888Bitmap);
        Paint argbPaint = new Paint();
        argbCanvas.drawBitmap(src, 0f, 0f, argbPaint);
        return argb8888Bitmap;
    }

    /**
     * 覆盖背景色到目标图片
     *
     * @param backgroundBitmap 背景图片
     * @param bitmap 待覆盖图片
     * @return 被覆盖过的bitmap图片
     */
    public static Optional<Bitmap> coverBackgroundBitmap(Bitmap backgroundBitmap,
            Bitmap bitmap) {
        // Paints backgroundBitmap at the origin on top of bitmap, changing bitmap in place;
        // despite the names, the background ends up over the target. Any part of bitmap beyond the
        // size of backgroundBitmap stays as it was.
        if (isEmptyBitmap(backgroundBitmap) || isEmptyBitmap(bitmap)) {
            return Optional.empty();
        }
        Canvas canvas = new Canvas(bitmap);
        canvas.drawBitmap(backgroundBitmap, 0f, 0, null);
        return Optional.of(bitmap);
    }

    /**
     * 在应用目录下创建用于保存图片的临时文件，创建前清空该目录
     *
     * @return 临时文件，失败时为null
     */
    private static File createExternalImageFile() {
        // Uses the app's files/images directory and clears the files of earlier calls before
        // making the new temp file. Returns null when the directory cannot be created or the temp
        // file cannot be made.
        File imageDir = new File(BaseAppUtil.getAppContext().getFilesDir(), "images");
        boolean isDirReady;
        if (!imageDir.exists()) {
            isDirReady = imageDir.mkdir();
        } else {
            isDirReady = true;
            clearDir(imageDir);
        }
        File imageFile = null;
        if (!isDirReady) {
            return null;
        }
        try {
            imageFile = File.createTempFile("JPEG_HiTouch_", ".jpg", imageDir);
        } catch (IOException e) {
            Logger.logError(TAG, "errmsg:" + e.getMessage());
        }
        return imageFile;
    }

    /**
     * 把图片缩放到指定大小，并完整显示在屏幕区域内。
     *
     * @param context Context
     * @param origin 输入 bitmap
     * @param bgColor 背景颜色
     * @return 截取后的 bitmap
     */
    public static Bitmap createScreenBitmap(Context context, Bitmap origin, int bgColor) {
        // Scales the image uniformly to fit inside the real screen size, centres it and fills the
        // remaining bars with bgColor. For a 1080 by 2340 screen and a 2000 by 1000 image, wr =
        // 0.54, hr = 2.34 and r = 0.54, so the image is drawn 1080 by 540 at y = (2340 - 540) / 2
        // = 900. A zero screen dimension returns null.
        if (isEmptyBitmap(origin)) {
            Logger.logError(TAG, "createScreenBitmap source is NULL!!!");
            return null;
        }
        Bitmap sizeBmp = null;
        Bitmap screenBmp = null;
        Point screenSize = BaseAppUtil.getRealScreenSize(context);
        if (screenSize.x > 0 && screenSize.y > 0) {
            // RGB_565 stores no alpha, so the returned bitmap is always opaque and uses half the
            // memory of ARGB_8888.
            sizeBmp = Bitmap.createBitmap(screenSize.x, screenSize.y, Bitmap.Config.RGB_565);
            screenBmp = sizeBmp;
        }
        if (screenBmp == null) {
            return null;
        }
        Canvas cs = new Canvas(screenBmp);
        cs.drawColor(bgColor);
        float wr = (float) screenSize.x / (float) origin.getWidth();
        float hr = (float) screenSize.y / (float) origin.getHeight();
        float r = Math.min(wr, hr);
        float w = origin.getWidth() * r;
        float h = origin.getHeight() * r;
        float x = (screenSize.x - w) / 2;
        float y = (screenSize.y - h) / 2;
        Rect imgRect = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        RectF showRectf = new RectF(x, y, x + w, y + h);
        cs.drawBitmap(origin, imgRect, showRectf, null);
        return screenBmp;
    }

    /**
     * 计算源图片中有效区域，对传入的图片或 View 进行裁剪。
     *
     * @param source 输入 bitmap
     * @param width 裁剪后宽度
     * @param height 裁剪后高度
     * @param widthPercent 水平中心位置比例
     * @param heightPercent 垂直中心位置比例
     * @return Bitmap对象
     */
    public static Bitmap crop(Bitmap source, int width, int height, float widthPercent,
            float heightPercent) {
        // Percentages outside 0 to 1 throw IllegalArgumentException. A request equal to the source
        // size returns a copy with the same config and mutability, so the caller gets a bitmap
        // separate from source.
        if (widthPercent < 0 || widthPercent > 1 || heightPercent < 0 || heightPercent > 1) {
            throw new IllegalArgumentException("horizontalCenterPercent and verticalCenterPercent "
                    + "must be between 0.0f and 1.0f, inclusive.");
        }
        int oldWidth = source.getWidth();
        int oldHeight = source.getHeight();

        if (width == oldWidth && height == oldHeight) {
            return source.copy(source.getConfig(), source.isMutable());
        }

        Matrix matrix = new Matrix();
        // Scales by the larger ratio so that the target is covered with no empty edge, then takes
        // the source region that maps onto width by height. Example: a 400 by 300 source cropped
        // to 200 by 200 gives scale max(0.5, 0.667) = 0.667, a 300 by 300 region, offsetX = 400 *
        // 0.5 - 150 = 50 and offsetY = 150 - 150 = 0.
        float scaleFactor = max((float) width / (float) oldWidth, (float) height / (float) oldHeight);
        matrix.setScale(scaleFactor, scaleFactor);
        // 所有图像像素必须绘制在这个矩形内
        int scaledWidth = Math.round((float) width / scaleFactor);
        int scaledHeight = Math.round((float) height / scaleFactor);

        int offsetX = (int) (oldWidth * widthPercent - scaledWidth / BITMAP_HALF_WIDTH_HEIGHT);
        int offsetY = (int) (oldHeight * heightPercent - scaledHeight / BITMAP_HALF_WIDTH_HEIGHT);
        // Clamping keeps the region inside the source by pulling offsets back into 0 to old size
        // minus region size. A widthPercent of 1 therefore anchors the region to the right edge
        // instead of centring on it.
        int offsetXLimit = max(min(offsetX, oldWidth - scaledWidth), 0);
        int offsetYLimit = max(min(offsetY, oldHeight - scaledHeight), 0);

        Bitmap result = Bitmap.createBitmap(source, offsetXLimit, offsetYLimit,
                scaledWidth, scaledHeight, matrix, true);
        Logger.logInfo(TAG,
                String.format(Locale.ENGLISH, "IN centerCrop, srcW/H=" + "%s/%s "
                                + "desiredW/H=" + "%s/%s srcX/Y=%s/%s innerW/H=%s/%s scale=%s resultW/H=%s/%s",
                        oldWidth, oldHeight, width, height, offsetXLimit,
                        offsetYLimit, scaledWidth, scaledHeight, scaleFactor, result.getWidth(),
                        result.getHeight()));

        // Rounding in scaledWidth, scaledHeight and the matrix can leave the result a pixel off
        // the requested size; this is only logged, and the bitmap is returned anyway.
        if (width != result.getWidth() || height != result.getHeight()) {
            Logger.logError(TAG, "last center crop violated assumptions.");
        }
        return result;
    }

    /**
     * 按指定的矩形进行图片裁剪
     *
     * @param imageBitmap 完整的bitmap图片
     * @param rect 裁剪的矩形位置
     * @return 裁剪好的 bitmap或空
     */
    public static Bitmap cropBitmap(Bitmap imageBitmap, Rect rect) {
        // Clamps the rectangle to the image bounds before cutting. A rect of (-10, 20, 500, 300)
        // on a 400 by 200 bitmap yields the 400 by 180 region that starts at (0, 20). A null rect,
        // an empty bitmap or a rectangle that ends up empty returns null. The cut is neither
        // scaled nor filtered.
        if (rect == null || isEmptyBitmap(imageBitmap)) {
            return null;
        }
        int left = Math.max(0, rect.left);
        int top = Math.max(0, rect.top);
        int right = Math.min(imageBitmap.getWidth(), rect.right);
        int bottom = Math.min(imageBitmap.getHeight(), rect.bottom);
        int width = right - left;
        int height = bottom - top;
        if (width <= 0 || height <= 0) {
            Logger.logError(TAG, "cropBitmap  width or height invalid");
            return null;
        }
        return Bitmap.createBitmap(imageBitmap, left, top, width, height, null, false);
    }

    /**
     * 裁剪原图，使之适配屏幕中央位置
     *
     * @param originBitmap 原图
     * @return 中间裁剪部分图片
     */
    public static Bitmap cropImageToMatchScreenCenter(Bitmap originBitmap) {
        // Scales the image by the larger of the two screen ratios plus ZOOM_IMAGE_MULTIPLE_INDEX
        // so it covers the display with a small margin. It then cuts a screen-sized window shifted
        // vertically by getHeightOffsetInDxd. For a 1080 by 2340 display and a 3000 by 4000 photo,
        // the ratios are 0.36 and 0.585, the scale is 0.595 and the zoomed size is 1785 by 2380.
        if (isEmptyBitmap(originBitmap)) {
            return null;
        }
        int screenWidth = BaseAppUtil.getDisplayWidthPixels();
        int screenHeight = BaseAppUtil.getDisplayHeightPixels();
        int originBitmapWidth = originBitmap.getWidth();
        int originBitmapHeight = originBitmap.getHeight();
        Logger.logInfo(TAG, "InCalorieMode mPictureCallback: " + screenWidth + " "
                + screenHeight + " " + originBitmapWidth + " " + originBitmapHeight);
        float widthRatio = screenWidth / (float) originBitmapWidth;
        float heightRatio = screenHeight / (float) originBitmapHeight;
        float maxRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
        float scale = maxRatio + ZOOM_IMAGE_MULTIPLE_INDEX;
        Logger.logInfo(TAG, "InCalorieMode scale: " + scale);
        Bitmap scaledBitmap = zoomImg(originBitmap, (int) (originBitmapWidth * scale),
                (int) (originBitmapHeight * scale));
        Logger.logInfo(TAG, "InCalorieMode zoomedBitmap: " + scaledBitmap.getWidth()
                + " " + scaledBitmap.getHeight());
        // The offset can be negative, and cropBitmap then clamps the window's top to 0, so the
        // result is shorter than the screen. On a 1080 by 2340 display the offset is -210, so the
        // window (0, -210, 1080, 2130) becomes 1080 by 2130.
        int heightOffset = (int) getHeightOffsetInDxd();
        Rect area = new Rect(0, heightOffset, screenWidth, screenHeight + heightOffset);

        Bitmap croppedBitmap = cropBitmap(scaledBitmap, area);
        if (croppedBitmap == null) {
            Logger.logError(TAG, "croppedBitmap is null");
            return null;
        }
        Logger.logInfo(TAG, "InCalorieMode croppedBitmap: " + croppedBitmap.getWidth()
                + " " + croppedBitmap.getHeight());
        return croppedBitmap;
    }

    /**
     * 裁剪原图，使之适配屏幕左上角位置
     *
     * @param originBitmap 原图
     * @return 左上角裁剪部分图片
     */
    public static Bitmap cropImageToMatchScreenTopLeft(Bitmap originBitmap) {
        // Same cover scaling as cropImageToMatchScreenCenter, but the screen-sized window is taken
        // from the top-left corner with no vertical offset, so any extra width or height is lost
        // only on the right and at the bottom.
        Logger.logInfo(TAG, "cropImageToMatchScreenTop:" + (null == originBitmap));
        if (isEmptyBitmap(originBitmap)) {
            return null;
        }
        int screenWidth = BaseAppUtil.getDisplayWidthPixels();
        int screenHeight = BaseAppUtil.getDisplayHeightPixels();
        int originBitmapWidth = originBitmap.getWidth();
        int originBitmapHeight = originBitmap.getHeight();
        Logger.logInfo(TAG, "mPictureCallback: " + screenWidth + " " + screenHeight + " "
                + originBitmapWidth + " " + originBitmapHeight);
        float widthRatio = screenWidth / (float) originBitmapWidth;
        float heightRatio = screenHeight / (float) originBitmapHeight;
        float maxRatio = widthRatio > heightRatio ? widthRatio : heightRatio;
        float scale = maxRatio + ZOOM_IMAGE_MULTIPLE_INDEX;
        Logger.logInfo(TAG, "scale: " + scale);
        Bitmap scaledBitmap = zoomImg(originBitmap, (int) (originBitmapWidth * scale),
                (int) (originBitmapHeight * scale));
        Logger.logInfo(TAG, "zoomedBitmap: " + scaledBitmap.getWidth()
                + " " + scaledBitmap.getHeight());
        Rect area = new Rect(0, 0, screenWidth, screenHeight);
        Bitmap croppedBitmap = cropBitmap(scaledBitmap, area);
        if (croppedBitmap == null) {
            Logger.logError(TAG, "croppedBitmap is null");
            return null;
        }
        Logger.logInfo(TAG, "croppedBitmap: " + croppedBitmap.getWidth() + " "
                + croppedBitmap.getHeight());
        return croppedBitmap;
    }

    /**
     * 图像型封面加载位图
     * 首先以中心旋转位图，然后缩放至交换宽高后的尺寸
     *
     * @param originBitmap 原位图
     * @return 处理后的Bitmap
     */
    public static Bitmap cropLandscapeTexture(Bitmap originBitmap) {
        // Rotates by 270 degrees about the centre, then passes the rotated height as the target
        // width, which stretches the image back to the input's width and height. A 400 by 300
        // input becomes 300 by 400 after rotation and is zoomed to 400 by 300, so the content is
        // turned and distorted to fit. The input itself is never recycled.
        if (isEmptyBitmap(originBitmap)) {
            return originBitmap;
        }
        // 旋转270度（顺时针）
        Bitmap rotatedBitmap = centerRotateBitmap(originBitmap, LANDSCAPE_ROTATE_DEGREE);
        Bitmap croppedBitmap = zoomImg(rotatedBitmap, rotatedBitmap.getHeight(),
                rotatedBitmap.getWidth());
        // Bitmap.createBitmap may return the very instance it was given, so the intermediate is
        // recycled only when it is a different object from the result.
        if (!isEmptyBitmap(rotatedBitmap) && rotatedBitmap != croppedBitmap) {
            rotatedBitmap.recycle();
        }
        return croppedBitmap;
    }

    /**
     * 解析指定uri的图片为Bitmap
     *
     * @param uri 唯一性的uri地址
     * @param options options 对象
     * @return 解码后的bitmap
     */
    public static Bitmap decodeFile(Uri uri, BitmapFactory.Options options) {
        // Opens the URI read-only through the ContentResolver and decodes from the file descriptor
        // with the caller's options, which may ask for bounds only or for a sample size. A missing
        // file or a SecurityException yields null, and the descriptor is closed in every path once
        // decoding is over.
        if (uri == null) {
            return null;
        }
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = BaseAppUtil.getAppContext().getContentResolver().openFileDescriptor(uri, "r");
            if (parcelFileDescriptor == null) {
                return null;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
        } catch (FileNotFoundException | SecurityException exception) {
            Logger.logError(TAG, "FileNotFoundException");
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException exception) {
                    Logger.logError(TAG, "IOException");
                }
            }
        }
        return bitmap;
    }

    /**
     * 解析指定uri的图片为Bitmap, 并设置高效采样
     *
     * @param imageUri 唯一性的uri地址
     * @param size 目标尺寸，为null时不采样
     * @param editImageMax 采样后宽高的最小阈值，为0时不限制
     * @return 解码后的bitmap
     */
    public static Bitmap decodeFileThumbnail(Uri imageUri, Size size, int editImageMax) {
        // Only the final decode options get the preferred colour space; the bounds pass below uses
        // separate plain options, because it needs only dimensions. Without a size, the whole
        // image is decoded at full resolution.
        BitmapFactory.Options options = new BitmapFactory.Options();
        setWideGamut(options);
        if (size == null) {
            return decodeFile(imageUri, options);
        }
        BitmapFactory.Options optionsBounds = new BitmapFactory.Options();
        optionsBounds.inJustDecodeBounds = true;
        // Order matters: the bounds decode must fill optionsBounds.outWidth and outHeight before
        // calculateInSampleSize and checkInSampleSizeLimit read them. The bounds pass opens its
        // own InputStream, while the pixel decode opens the URI again as a file descriptor.
        decodeStream(imageUri, optionsBounds);
        int inSampleSize = ImageUtils.calculateInSampleSize(optionsBounds,
                size.getWidth(), size.getHeight());
        int realSampleSize = checkInSampleSizeLimit(inSampleSize, editImageMax, optionsBounds);
        Logger.logInfo(TAG, "decodeFileThumbnail, inSampleSize: "
                + inSampleSize + ", realInSampleSize: " + realSampleSize);
        options.inSampleSize = realSampleSize;
        options.inJustDecodeBounds = false;
        return decodeFile(imageUri, options);
    }

    /**
     * 获取decodeStream信息
     *
     * @param imageUri uri
     * @param optionsBounds options
     */
    private static void decodeStream(Uri imageUri, BitmapFactory.Options optionsBounds) {
        // Decodes only as far as the options ask; with inJustDecodeBounds set, this fills the out
        // fields without allocating pixels. A missing file is logged and leaves the options as
        // they were, and the stream is closed quietly, including when it is null.
        InputStream input = null;
        try {
            input = BaseAppUtil.getAppContext().getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(input, null, optionsBounds);
        } catch (FileNotFoundException fileNotFoundException) {
            Logger.logError(TAG, "decodeStream:fileNotFoundException");
        } finally {
            IOUtils.closeQuietly(input);
        }
    }

    /**
     * 对指定Bitmap对象绘制背景颜色
     *
     * @param colorRes Bitmap被绘制的颜色
     * @param bitmap 未被绘制颜色的图片
     * @return 带有背景颜色的图片
     */
    public static Bitmap drawBackgroundForBitmap(int colorRes, Bitmap bitmap) {
        // Creates a new bitmap with the same size and config, fills it with colorRes and draws the
        // source over it, so transparent source pixels show the colour. The same paint is used for
        // that draw, so a translucent colorRes also lowers the opacity of the source.
        Paint paint = new Paint();
        paint.setColor(colorRes);
        // 创建一个空的bitmap，用于绘制目标图片
        Bitmap backBmp = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),
                bitmap.getConfig());
        Canvas canvas = new Canvas(backBmp);
        // 绘制颜色
        canvas.drawRect(0f, 0f, bitmap.getWidth(), bitmap.getHeight(), paint);
        // 绘制目标图片
        canvas.drawBitmap(bitmap, 0f, 0, paint);
        return backBmp;
    }

    /**
     * 创建指定区域大小、填充指定颜色的图片
     *
     * @param colorRes Bitmap被绘制的颜色
     * @param validRect 有效图片区域
     * @return 带有背景颜色的图片
     */
    public static Bitmap drawColorBackgroundForBitmap(int colorRes, Rect validRect) {
        // Only the rectangle's size matters, not its position: a rect of (10, 20, 110, 70) gives a
        // 100 by 50 ARGB_8888 bitmap filled with colorRes. A rect with zero or negative width or
        // height makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(validRect.right - validRect.left,
                validRect.bottom - validRect.top, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colorRes);
        return bitmap;
    }

    /**
     * 创建默认大小、填充指定颜色的图片
     *
     * @param colorRes Bitmap被绘制的颜色
     * @return 带有背景颜色的默认图片
     */
    public static Bitmap drawColorBackgroundForBitmapDefault(int colorRes) {
        // Fixed 10 by 10 ARGB_8888 bitmap filled with colorRes, for callers that have no size to
        // supply.
        Bitmap bitmap = Bitmap.createBitmap(DEFAULT_WITH,
                DEFAULT_WITH, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(colorRes);
        return bitmap;
    }

    /**
     * 将 View 绘制到 Canvas 画布上。
     *
     * @param view 输入 View
     * @param canvas 画布
     */
    public static void drawViewToCanvas(View view, Canvas canvas) {
        // Draws the view at its own x and y within its parent, with no extra offset.
        drawViewToCanvas(view, canvas, 0, 0);
    }

    /**
     * 获取图片
     *
     * @return 图片
     */
    public static Bitmap getBitmap() {
        // Returns the shared sBitmap without copying it; the value may be null before setBitmap or
        // after recycleBitmap.
        Logger.logInfo(TAG, "getBitmap");
        return sBitmap;
    }

    /**
     * 通过Uri获得bitmap的方向
     *
     * @param uri 图片的uri
     * @return bitmapOrientation
     */
    public static int getBitmapAngleFromUri(Uri uri) {
        Logger.logInfo(TAG, "getBitmapAngelFromUri");
        // Reads the MediaStore orientation column, not the file's EXIF tag, so it only works for
        // URIs the media provider answers. A URI that fails isSafeUri, an empty result, a
        // SecurityException or an IllegalStateException all give 0, which getRotatedBitmap treats
        // as no rotation.
        if (!isSafeUri(uri)) {
            Logger.logError(TAG, "is not safe uri");
            return 0;
        }
        int bitmapOrientation = 0;
        Cursor cursor = null;
        try {
            String[] orientationColumn = new String[]{MediaStore.Images.Media.ORIENTATION};
            cursor = BaseAppUtil.getAppContext().getContentResolver().query(uri,
                    orientationColumn, null, null, null);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                bitmapOrientation = cursor.getInt(0);
                Logger.logInfo(TAG, "angle:" + bitmapOrientation);
            }
        } catch (SecurityException securityException) {
            Logger.logError(TAG, "getBitmapAngleFromUri SecurityException");
            return 0;
        } catch (IllegalStateException illegalStateException) {
            Logger.logError(TAG, "getBitmapAngleFromUri IllegalStateException");
            return 0;
        } finally {
            FileUtil2.closeQuietly(cursor);
        }
        return bitmapOrientation;
    }

    /**
     * 从path 获取 bitmap
     *
     * @param path 路径
     * @return bitmap
     */
    public static Bitmap getBitmapByPath(String path) {
        if (path == null) {
            return null;
        }
        // A missing file is only logged; decoding still runs and returns null for it. The decoded
        // image is copied to a mutable RGB_565 bitmap, which drops any alpha channel. An
        // IOException from getCanonicalPath also gives null.
        File file = new File(path);
        if (!file.exists()) {
            Logger.logDebug(TAG, "the path is not exist");
        }
        Bitmap bitmap = null;
        try {
            Bitmap bitmapTemp = BitmapFactory.decodeFile(file.getCanonicalPath());
            if (!isEmptyBitmap(bitmapTemp)) {
                // RGB_565适合无透明背景图片以节省内存
                bitmap = bitmapTemp.copy(Bitmap.Config.RGB_565, true);
            }
        } catch (IOException exception) {
            Logger.logError(TAG, "getBitmapByPath: faied");
        }
        return bitmap;
    }

    /**
     * 从YUV数据获取 bitmap
     *
     * @param buffer 图像帧抓取
     * @param imgWidth 宽
     * @param imgHeight 高
     * @return bitmap
     */
    public static Bitmap getBitmapFromByte(byte[] buffer, int imgWidth, int imgHeight) {
        // Conversion is delegated to YUVUtil.yuvToBitmap; a null buffer, or an
        // IllegalArgumentException thrown by the conversion, gives null.
        if (buffer == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            bitmap = YUVUtil.yuvToBitmap(buffer, imgWidth, imgHeight);
        } catch (IllegalArgumentException exception) {
            Logger.logError(TAG, "decode, yuvToBitmap occur IllegalArgumentException");
        }
        return bitmap;
    }

    /**
     * 获取指定长宽度的图片
     *
     * @param width 指定的宽度
     * @param height 指定的高度
     * @param config bitmap数据的格式
     * @param pixel 一张图片的像素数组
     * @return 指定大小的图片
     */
    public static Bitmap getBitmapFromByteArray(Integer width, Integer height,
            Bitmap.Config config, byte[] pixel) {
        // pixel must hold at least width × height × the bytes per pixel of config; a 4 by 4
        // ARGB_8888 bitmap, for example, needs 64 bytes. A shorter array makes
        // copyPixelsFromBuffer throw.
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        ByteBuffer byteBuffer = ByteBuffer.wrap(pixel);
        bitmap.copyPixelsFromBuffer(byteBuffer);
        return bitmap;
    }

    /**
     * 加载从FileProvider的uri的位图。
     *
     * @param imageUri 图像uri
     * @return 返回解析成的位图，若无则返回null
     */
    public static Bitmap getBitmapFromFileProvider(Uri imageUri) {
        // Reads the whole image through a ContentResolver stream with default decode options,
        // which suits FileProvider URIs. A missing file or a denied permission returns null, and
        // the stream is closed afterwards.
        ContentResolver contentResolver = BaseAppUtil.getAppContext().getContentResolver();
        Bitmap bitmap = null;
        InputStream inputStream = null;
        try {
            inputStream = contentResolver.openInputStream(imageUri);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (FileNotFoundException e) {
            Logger.logError(TAG, "getBitmapFromFileProvider uri no file");
        } catch (SecurityException securityException) {
            Logger.logError(TAG, "getBitmapFromFileProvider Security error");
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    Logger.logError(TAG, "IOException: " + e.getMessage());
                }
            }
        }
        return bitmap;
    }

    /**
     * 获取网络图片并解析为bitmap
     *
     * @param imgurl URL
     * @param opts 解码参数
     * @return bitmap
     */
    public static Optional<Bitmap> getBitmapFromUrl(String imgurl, BitmapFactory.Options opts) {
        // Connects, decodes from the response stream with opts and wraps the result. When
        // opts.inJustDecodeBounds is true, the decode returns null and the Optional is empty, yet
        // opts.outWidth and outHeight are filled; getCompressedAllImageBase64 relies on this. A
        // malformed URL is an IOException and also gives an empty Optional.
        InputStream stream = null;
        URLConnection connection = null;
        try {
            URL url = new URL(imgurl);
            connection = url.openConnection();
            connection.setDoInput(true);
            connection.connect();
            stream = connection.getInputStream();
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, opts);
            return Optional.ofNullable(bitmap);
        } catch (IOException exception) {
            Logger.logError(TAG, "getBitmapFromURL IOException");
        } finally {
            try {
                if (stream != null) {
                    stream.close();
                }
                // Only HTTP connections have disconnect; for other URLConnection types only the
                // stream is closed.
                if (connection instanceof HttpURLConnection) {
                    ((HttpURLConnection) connection).disconnect();
                }
            } catch (IOException exception) {
                Logger.logError(TAG, "getBitmapFromURL IOException");
            }
        }
        return Optional.empty();
    }

    /**
     * 获取view的bitmap
     *
     * @param view 控件
     * @return bitmap
     */
    public static Bitmap getBitmapFromView(View view) {
        // Renders the view into a new ARGB_8888 bitmap of its current size; a null view, or one
        // with zero width or height, returns null.
        if (view != null && view.getWidth() != 0 && view.getHeight() != 0) {
            Bitmap rltBitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
                    Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(rltBitmap);
            view.draw(canvas);
            return rltBitmap;
        } else {
            Logger.logError(TAG, "getBitmapFromView width or height is 0 !");
            return null;
        }
    }

    /**
     * 获取剪切后的图片
     *
     * @return 剪切图片
     */
    public static Bitmap getBitmapSecurity() {
        // Returns the shared sBitmapSecurity slot as stored, possibly null.
        return sBitmapSecurity;
    }

    /**
     * 获取图片尺寸状态
     *
     * @param bitmapWidth 宽
     * @param bitmapHeight 高
     * @return 0-正常，1-过大或宽高比过大，2-过小，3-宽或高为0
     */
    public static int getBitmapSizeStatus(int bitmapWidth, int bitmapHeight) {
        // The checks run in order and the first match wins. A zero edge gives 3, a short edge
        // under 224 gives 2, an aspect ratio over 3 gives 1, and more than MAX_PIXEL pixels or a
        // long edge over 8000 also gives 1. So 200 by 500 is 2, 300 by 1000 (ratio 3.33) is 1, and
        // 4000 by 3000 (ratio 1.33, 12,000,000 pixels) is 0.
        int sizeStatus;
        int MIN = 224;
        int BITMPA_WITH_HEIGHT_RATIO = 3;
        if (bitmapHeight == 0 || bitmapWidth == 0) {
            Logger.logInfo(TAG, "BITMAP_TYPEERROR");
            sizeStatus = 3;
            return sizeStatus;
        }
        if (MathKt.minInt(bitmapWidth, bitmapHeight) < MIN) {
            Logger.logInfo(TAG, "BITMAP_TOOSMALL");
            sizeStatus = 2;
        } else if (MathKt.maxFloat(bitmapHeight / (float) bitmapWidth,
                bitmapWidth / (float) bitmapHeight) > BITMPA_WITH_HEIGHT_RATIO) {
            Logger.logInfo(TAG, "BITMAP_TOOBIG");
            sizeStatus = 1;
        } else if (bitmapWidth * bitmapHeight > MAX_PIXEL || MathKt.maxInt(bitmapWidth, bitmapHeight) > 8000) {
            Logger.logInfo(TAG, "BITMAP_TOOBIG");
            sizeStatus = 1;
        } else {
            sizeStatus = 0;
        }
        return sizeStatus;
    }

    /**
     * Gets compressed image base 64.
     *
     * @param strImgUrl the image url directly. As it can be a local association well as url address of remote matter.
     * @return Compressed image base64
     */
    public static Optional<String> getCompressedAllImageBase64(String strImgUrl) {
        // Works on a local path or on a URL starting with http. The image is decoded twice: first
        // with inJustDecodeBounds to learn its size, then with a sample size that reduces the
        // longer edge toward 256 pixels; the result then goes through compressImage. A remote
        // image is therefore fetched twice, and strImgUrl must be non-null.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        Logger.logDebug(TAG, "getCompressedImageBase64 img url: " + strImgUrl);
        Logger.logDebug(TAG, "start CompressedImageBase64");
        // 开始读入图片，此时把options.inJustDecodeBounds 设回 true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        if (strImgUrl.startsWith("http")) {
            bitmap = getBitmapFromUrl(strImgUrl, newOpts).orElse(null);
        } else {
            bitmap = BitmapFactory.decodeFile(strImgUrl, newOpts);
        }
        Logger.logDebug(TAG, "newOpts outWidth: " + newOpts.outWidth + " newOpts outHeight: " + newOpts.outHeight);
        int radio = 1;
        // Integer division picks the sample: 1024 by 768 gives 1024 / 256 = 4. A square image, or
        // one whose longer edge is 256 or less, keeps 1, because neither branch fires when width
        // equals height.
        if (newOpts.outWidth > newOpts.outHeight && newOpts.outWidth > COMPRESS_ALL_IMAGE_HEIGHT_WIDTH) {
            radio = (int) ((float) newOpts.outWidth / COMPRESS_ALL_IMAGE_HEIGHT_WIDTH);
        } else if (newOpts.outWidth < newOpts.outHeight
                && newOpts.outHeight > COMPRESS_ALL_IMAGE_HEIGHT_WIDTH) {
            radio = (int) ((float) newOpts.outHeight / COMPRESS_ALL_IMAGE_HEIGHT_WIDTH);
        } else {
            Logger.logDebug(TAG, "radio is 1.");
        }
        newOpts.inSampleSize = radio > 0 ? radio : 1;
        Logger.logDebug(TAG, "resize radio: " + newOpts.inSampleSize);
        // 重新读入图片，此时只是将options.inJustDecodeBounds 设回false
        newOpts.inJustDecodeBounds = false;
        if (strImgUrl.startsWith("http")) {
            bitmap = getBitmapFromUrl(strImgUrl, newOpts).orElse(null);
        } else {
            bitmap = BitmapFactory.decodeFile(strImgUrl, newOpts);
        }

        if (bitmap == null) {
            Logger.logDebug(TAG, "sourceBitmap is null");
            return Optional.empty();
        }

        long startTime = System.currentTimeMillis();
        String imageBase64 = compressImage(bitmap);
        long endTime = System.currentTimeMillis();
        Logger.logDebug(TAG, "end CompressedImageBase64 in " + (endTime - startTime) + " ms");
        return Optional.ofNullable(imageBase64);
    }

    /**
     * 图像压缩模块
     *
     * @param strImgUrl 图像路径
     * @return 压缩后图片的base64编码
     */
    public static String getCompressedImageBase64(String strImgUrl) {
        // Same two-pass sampling as getCompressedAllImageBase64, but for local paths only and
        // toward a longer edge of 100 pixels; an 800 by 600 file is decoded with sample 8. A file
        // that cannot be decoded gives a null bitmap, for which compressImage returns null.
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        // 开始读入图片，此时把options.inJustDecodeBounds 设回 true了
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = null;
        BitmapFactory.decodeFile(strImgUrl, newOpts);
        newOpts.inJustDecodeBounds = false;
        int outWidth = newOpts.outWidth;
        int outHeight = newOpts.outHeight;
        int radio = 1;
        if (outWidth > outHeight && outWidth > COMPRESS_IMAGE_HEIGHT_WIDTH) {
            radio = (int) ((float) outWidth / COMPRESS_IMAGE_HEIGHT_WIDTH);
        } else if (outWidth < outHeight && outHeight > COMPRESS_IMAGE_HEIGHT_WIDTH) {
            radio = (int) ((float) outHeight / COMPRESS_IMAGE_HEIGHT_WIDTH);
        } else {
            Logger.logDebug(TAG, "radio is 1.");
        }
        newOpts.inSampleSize = radio > 0 ? radio : 1;
        // 重新读入图片，此时options.inJustDecodeBounds 已设回false
        bitmap = BitmapFactory.decodeFile(strImgUrl, newOpts);
        return compressImage(bitmap);
    }

    /**
     * 获取Bitmap的Config，为空时使用ARGB_8888
     *
     * @param bitmap 原图
     * @return Bitmap.Config
     */
    private static Bitmap.Config getConfig(Bitmap bitmap) {
        // Falls back to ARGB_8888 when the bitmap reports no config, so resizeBitmapByScale and
        // scaleBitmap always have a config for their output bitmap.
        Bitmap.Config cfg = bitmap.getConfig();
        if (cfg == null) {
            cfg = Bitmap.Config.ARGB_8888;
        }
        return cfg;
    }

    /**
     * 获取拷贝Bitmap，拷贝失败时，返回原始图片
     *
     * @param src 原始bitmap
     * @return 深拷贝的bitmap
     */
    public static Bitmap getCopyBitmap(Bitmap src) {
        // Returns a mutable ARGB_8888 copy; null or recycled input is returned as is, so the
        // result is not always a copy.
        if (isEmptyBitmap(src)) {
            Logger.logWarn(TAG, "getCopyBitmap failed");
            return src;
        }
        return src.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 拍照后屏幕图片适配
     *
     * @return 图片居中的偏移量
     */
    public static float getHeightOffsetInDxd() {
        // Vertical shift that aligns a preview-sized capture with the screen. percent = 1920 ×
        // screenWidth / (1080 × screenHeight); on a 1080 by 2340 display that is 0.8205, diff =
        // -0.1795 × 2340 ≈ -420, and the method returns -210.
        int previewHeight = PREVIEW_SIZE.getWidth();
        int previewWidth = PREVIEW_SIZE.getHeight();
        int screenWidth = BaseAppUtil.getDisplayWidthPixels();
        int screenHeight = BaseAppUtil.getDisplayHeightPixels();
        float percent = previewWidth * screenWidth / (float) (previewHeight * screenHeight);
        float diff = (percent - 1) * screenHeight;
        return diff / 2;
    }

    /**
     * Path bitmap from uri
     *
     * @param imageUri Uri
     * @return Path bitmap from uri
     */
    public static String getPathBitmapFromUri(Uri imageUri) {
        BitmapUtil.sImageUri = imageUri;
        // For a URI whose text ends in /storage/, .jpg, .png or .jpeg, the fast path returns the
        // path of a file URI, or the URI text otherwise.
        String imageFileURI = getUriAbsolutePath(imageUri).orElse(null);
        if (imageFileURI != null) {
            return imageFileURI;
        }
        // When the fast path finds nothing, the path comes from the MediaStore DATA column, but
        // only for URIs that pass isSafeUri; any other URI gives null.
        return isSafeUri(imageUri) ? queryUriAbsolutePathFromMedia(imageUri).orElse(null) : null;
    }

    /**
     * 拍照图片的大小
     *
     * @param imageUri 原图
     * @return 评估后的图片大小
     */
    public static BitmapFactory.Options getPictureSize(Uri imageUri) {
        // Decodes bounds only, so the returned options carry outWidth and outHeight without
        // pixels. Only a null URI returns null; a missing descriptor, a failed open or a caught
        // exception still returns the options, with their size fields as the decoder left them.
        if (imageUri == null) {
            return null;
        }
        Bitmap bitmap = null;
        ParcelFileDescriptor parcelFileDescriptor = null;
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        try {
            parcelFileDescriptor = BaseAppUtil.getAppContext().getContentResolver().openFileDescriptor(imageUri, "r");
            if (parcelFileDescriptor == null) {
                return newOpts;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, newOpts);
            Logger.logInfo(TAG, "width: " + newOpts.outWidth + " height: " + newOpts.outHeight);
            if (bitmap == null) {
                Logger.logInfo(TAG, "bitmap == null");
            }
        } catch (FileNotFoundException | SecurityException | IllegalStateException exception) {
            Logger.logError(TAG, "FileNotFoundException | SecurityException | IllegalStateException");
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException e) {
                    Logger.logError(TAG, "IOException");
                }
            }
        }
        return newOpts;
    }

    /**
     * 获取图片的旋转的角度
     *
     * @param uri 图片的位置
     * @return 图片的旋转角度
     */
    public static int getRotateDegree(Uri uri) {
        // Reads the EXIF orientation tag through a read-only descriptor that try-with-resources
        // closes. Only ORIENTATION_ROTATE_90, 180 and 270 map to a degree; normal, flipped,
        // transposed or missing tags, and any failure to open, all give 0.
        int rotateDegree = 0;
        ExifInterface exifInterface = null;
        try (ParcelFileDescriptor pfd = BaseAppUtil.getAppContext().getContentResolver()
                .openFileDescriptor(uri, "r")) {
            if (pfd == null) {
                return 0;
            }
            FileDescriptor fileDescriptor = pfd.getFileDescriptor();
            exifInterface = new ExifInterface(fileDescriptor);
        } catch (SecurityException e) {
            Logger.logInfo(TAG, "getRotateDegree SecurityException");
        } catch (IOException e) {
            Logger.logInfo(TAG, "getRotateDegree io exception");
        }
        if (exifInterface != null) {
            int rotateStatus = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION, DEFAULT_ORIENTATION);
            if (rotateStatus != DEFAULT_ORIENTATION) {
                switch (rotateStatus) {
                    case ExifInterface.ORIENTATION_ROTATE_90:
                        rotateDegree = ROTATE_DEGREE_90;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_180:
                        rotateDegree = ROTATE_DEGREE_180;
                        break;
                    case ExifInterface.ORIENTATION_ROTATE_270:
                        rotateDegree = ROTATE_DEGREE_270;
                        break;
                    default:
                        break;
                }
            }
        }
        return rotateDegree;
    }

    /**
     * 根据uri中记录的方向获得旋转后的bitmap
     *
     * @param imageUri 图片的uri
     * @param unrotatedBitmap 待旋转的bitmap
     * @return 旋转后的bitmap
     */
    public static Bitmap getRotatedBitmap(Uri imageUri, Bitmap unrotatedBitmap) {
        Logger.logInfo(TAG, "getRotatedBitmap");
        // Uses the MediaStore orientation from getBitmapAngleFromUri, not EXIF. A non-zero angle
        // rotates the image with rotateBitmap and returns a new bitmap, leaving the input
        // unrecycled.
        int bitmapOrientation = getBitmapAngleFromUri(imageUri);
        if (bitmapOrientation != 0) {
            unrotatedBitmap = rotateBitmap(unrotatedBitmap, bitmapOrientation);
        }
        return unrotatedBitmap;
    }

    /**
     * 给Bitmap铺上圆角
     *
     * @param bitmap 需要铺圆角的bitmap
     * @param radius 圆角半径
     * @return 带有圆角效果的Bitmap
     */
    public static Bitmap getRoundedCornerBitmap(Bitmap bitmap, int radius) {
        // Draws an anti-aliased rounded rectangle as a mask on a transparent ARGB_8888 canvas,
        // then draws the bitmap with SRC_IN, so only pixels inside the mask survive and the
        // corners become transparent. Empty input is returned as is.
        if (isEmptyBitmap(bitmap)) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Rect rect = new Rect(0, 0, width, height);
        final RectF rectF = new RectF(rect);

        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        canvas.drawRoundRect(rectF, radius, radius, paint);

        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * 顶部圆角Bitmap
     *
     * @param bitmap 原图
     * @param radius 圆角弧度
     * @return 圆角bitmap
     */
    public static Bitmap getTopRoundedCornerBitmap(Bitmap bitmap, int radius) {
        if (isEmptyBitmap(bitmap)) {
            return bitmap;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        // 使画笔抗锯齿
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);

        // 使背景为保持圆角, 底部为直角
        RectF rrf = new RectF(new Rect(0, 0, width, height));
        // A filled strip, radius rows tall, along the bottom covers the lower rounded corners, so
        // only the top corners stay rounded; with a height of 100 and a radius of 20, the strip
        // spans rows 80 to 100.
        Rect rSquareTmp = new Rect(0, height - radius, width, height);

        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rrf, radius, radius, paint);
        // 绘制底部矩形
        canvas.drawRect(rSquareTmp, paint);
        // 在canvas上绘图，使得新绘制到canvas上的图与原图共同作用，效果为取相交部分并显示
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 将bitmap绘制在绘制了圆角的canvas上，形成圆角bitmap
        canvas.drawBitmap(bitmap, new Rect(0, 0, width, height), new Rect(0, 0, width, height), paint);
        return output;
    }

    /**
     * 获取带有透明度的图片bitmap
     *
     * @param bitmap 源图片
     * @param alpha 不透明度百分比
     * @return bitmap
     */
    public static Bitmap getTransparentBitmap(Bitmap bitmap, int alpha) {
        // alpha is a percentage, mapped to 0 to 255 with integer arithmetic, so 50 becomes 255 ×
        // 50 / 100 = 127. Every pixel's alpha byte is replaced while its RGB bits are kept, and
        // the result is built from a new pixel array, so the source is left unchanged.
        if (isEmptyBitmap(bitmap)) {
            return bitmap;
        }
        int bitmpaWidth = bitmap.getWidth();
        int bitmpaHeight = bitmap.getHeight();
        if (bitmpaWidth == 0 || bitmpaHeight == 0) {
            return bitmap;
        }
        int[] dstArr = new int[bitmpaWidth * bitmpaHeight];
        bitmap.getPixels(dstArr, 0, bitmpaWidth, 0, 0, bitmpaWidth, bitmpaHeight);
        alpha = ALPHA_MAX * alpha / ALPHA_TOTAL_PERCENT;
        for (int i = 0; i < dstArr.length; i++) {
            int pixel = dstArr[i];
            // 以新透明度替换像素的Alpha通道，保留RGB通道
            pixel = (alpha << ALPHA_BITMAP_BIT) | (pixel & ALPHA_BITMAP_BIT_MASK);
            dstArr[i] = pixel;
        }
        // Bitmap.createBitmap from an int array gives an immutable bitmap; the copy below makes
        // the returned one mutable.
        bitmap = Bitmap.createBitmap(dstArr, bitmpaWidth, bitmpaHeight,
                Bitmap.Config.ARGB_8888);
        // 对copy bitmap进行处理，返回该copy bitmap
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 获取imageUri的绝对路径
     *
     * @param imageUri 图片的uri
     * @return imageUri的绝对路径
     */
    private static Optional<String> getUriAbsolutePath(Uri imageUri) {
        if (imageUri == null) {
            return Optional.empty();
        }
        // Matches on the lower-cased URI text ending in /storage/, .jpg, .png or .jpeg, so IMG.JPG
        // also qualifies. A file URI gives its path, and any other scheme gives the full URI
        // string, such as the text of a content URI.
        String imageUriPath = imageUri.toString().toLowerCase(Locale.ENGLISH);
        if (imageUriPath.endsWith(URI_HAS_STORAGE) || imageUriPath.endsWith(
                URI_HAS_JPG)
                || imageUriPath.endsWith(URI_HAS_PNG)
                || imageUriPath.endsWith(URI_HAS_JPEG)) {
            return Optional.ofNullable(ContentResolver.SCHEME_FILE.equals(imageUri.getScheme())
                    ? imageUri.getPath() : imageUri.toString());
        }
        return Optional.empty();
    }

    /**
     * 对指定Bitmap对象从左到右裁剪50%
     *
     * @param bitmap 待裁剪图片
     * @return 裁剪50%后的bitmap
     */
    public static Bitmap imageCrop(Bitmap bitmap) {
        // Keeps the left half. The width is halved with integer division, so a 101-pixel-wide
        // image keeps 50 columns and a 1-pixel-wide image returns null.
        if (isEmptyBitmap(bitmap)) {
            return null;
        }
        // 取 bitmap 的长宽
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        int cropWidth = width / 2;
        int cropHeight = height;
        if (cropWidth > 0 && cropHeight > 0) {
            return Bitmap.createBitmap(bitmap, 0, 0, cropWidth, height, null, false);
        }
        return null;
    }

    /**
     * 判断图片文件解析后的图片是否符合带处理的要求
     *
     * @param imageUri 包含图片格式
     * @return 当图片符合要求时返回TRUE, 反之返回FALSE
     */
    public static boolean isBitmapValid(Uri imageUri) {
        // Reads only the bounds and rejects only status 1 from getBitmapSizeStatus, so small
        // images (2) and zero sizes (3) still count as valid here, unlike isBitmapValid(Bitmap),
        // which accepts only 0. A null URI, a failed open, a missing file or a SecurityException
        // gives false.
        if (imageUri == null) {
            return false;
        }
        BitmapFactory.Options options;
        boolean isValid = false;
        ParcelFileDescriptor parcelFileDescriptor = null;
        try {
            parcelFileDescriptor = BaseAppUtil.getAppContext().getContentResolver().openFileDescriptor(imageUri, "r");
            if (parcelFileDescriptor == null) {
                return false;
            }
            FileDescriptor fileDescriptor = parcelFileDescriptor.getFileDescriptor();
            options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFileDescriptor(fileDescriptor, null, options);
            int sizeStatus = getBitmapSizeStatus(options.outWidth, options.outHeight);
            isValid = sizeStatus != 1;
        } catch (FileNotFoundException | SecurityException exception) {
            Logger.logError(TAG, "FileNotFoundException");
        } finally {
            if (parcelFileDescriptor != null) {
                try {
                    parcelFileDescriptor.close();
                } catch (IOException exception) {
                    Logger.logError(TAG, "IOException");
                }
            }
        }
        return isValid;
    }

    /**
     * 判断bitmap是否为空。
     *
     * @param bitmap 输入 bitmap
     * @return 是否为空
     */
    public static boolean isEmptyBitmap(Bitmap bitmap) {
        // Shared guard used throughout: a null or recycled bitmap counts as empty.
        return bitmap == null || bitmap.isRecycled();
    }

    /**
     * 判断是否横屏模式
     *
     * @return true-横屏，false-竖屏
     */
    private static boolean isLand() {
        // Reads the current configuration of the app context; without a context it reports
        // portrait.
        Context context = BaseAppUtil.getAppContext();
        boolean isLandscape = context != null
                && context.getResources().getConfiguration().orientation
                == Configuration.ORIENTATION_LANDSCAPE;
        Logger.logInfo(TAG, "isLand:" + isLandscape);
        return isLandscape;
    }

    /**
     * 根据图片的长宽获取此图片是否为长图
     *
     * @param bitmapWidth 长图的宽
     * @param bitmapHeight 长图的高
     * @return 是否为长图
     */
    public static boolean isLongBitmap(int bitmapWidth, int bitmapHeight) {
        // A bitmap is long when its longer edge exceeds the screen's longer edge and its edge
        // ratio exceeds the screen's, with both ratios computed by integer division. On a 1080 by
        // 2340 screen the screen ratio is 2, so a 1000 by 5000 image (ratio 5) is long but 1000 by
        // 2900 (ratio 2) is not.
        int screenHeight = ScreenUtil.getScreenHeight(BaseAppUtil.getAppContext());
        int screenWidth = ScreenUtil.getScreenWidth(BaseAppUtil.getAppContext());
        Logger.logInfo(TAG, "screenHeight:" + screenHeight + ",screenWidth:"
                + screenWidth + ",bitmapHeight:" + bitmapHeight + ",bimapWith:"
                + bitmapWidth);
        int maxBitmapEdge = max(bitmapHeight, bitmapWidth);
        int minBitmapEdge = min(bitmapHeight, bitmapWidth);
        int maxScreenEdge = max(screenHeight, screenWidth);
        int minScreenEdge = min(screenHeight, screenWidth);
        return maxBitmapEdge > maxScreenEdge && maxBitmapEdge / minBitmapEdge > maxScreenEdge / minScreenEdge;
    }

    /**
     * 判断图片是否需要继续裁剪，基于上下黑色区域大小判断，
     * 去掉上下黑边后剩余区域超过高度的60%时返回true
     *
     * @param inputBitmap 输入待裁剪bitmap图像
     * @return 是否需要继续裁剪
     */
    public static Boolean isNeedCropMoreBasedOnBlackArea(Bitmap inputBitmap) {
        // Fits the image into 60 by 60 without recycling it, which also enlarges small images,
        // then counts black-majority rows from the top and from the bottom. endLine - startLine is
        // the height of the band between the black margins, and true means that band is taller
        // than 60 % of the small image. Example: a 60 by 45 image with 5 black rows at each end
        // leaves 35 rows, above 27, so the result is true.
        int blackSizeThreshold = 60;
        double blackAreaRatioThreshold = 0.6;
        Bitmap originBitmap = resizeDownBySideLength(inputBitmap, blackSizeThreshold, blackSizeThreshold, false);
        int startLine = 0;
        int endLine = originBitmap.getHeight();
        for (int line = 0; line < originBitmap.getHeight() && isWholeLineBlack(originBitmap, line); line++) {
            startLine++;
        }
        for (int line = originBitmap.getHeight() - 1; line >= 0 && isWholeLineBlack(originBitmap, line); line--) {
            endLine--;
        }
        // When every row is black, the two counts cross and the band would be zero or negative;
        // max with 1 keeps it at 1, which gives false.
        int blackLineCount = Math.max(1, endLine - startLine);
        if (blackLineCount > originBitmap.getHeight() * blackAreaRatioThreshold) {
            return true;
        }
        return false;
    }

    /**
     *  判断矩形A是否被矩形B完全包住
     *
     * @param rectA 矩形A
     * @param rectB 矩形B
     * @return boolean 是否重合
     */
    public static boolean isRectFullyCovered(Rect rectA, Rect rectB) {
        if (rectA == null || rectB == null) {
            return false;
        }
        // A is covered when each edge of B lies on or outside the matching edge of A: each min or
        // max equals B's edge exactly when B.left ≤ A.left, B.right ≥ A.right, B.top ≤ A.top and
        // B.bottom ≥ A.bottom. Equal rectangles count as covered, and a null rect gives false.
        final boolean result = Math.min(rectA.left, rectB.left) == rectB.left
                && Math.max(rectA.right, rectB.right) == rectB.right
                && Math.min(rectA.top, rectB.top) == rectB.top
                && Math.max(rectA.bottom, rectB.bottom) == rectB.bottom;
        return result;
    }

    /**
     * 判断传入Uri是否可以正常解析为Bitmap
     *
     * @param uriString Uri
     * @return bitmap是否可以被解析
     */
    public static boolean isResourceValid(Uri uriString) {
        // True exactly when isBitmapValid(Uri) accepts the URI, so it inherits that method's rule
        // of rejecting only size status 1.
        if (uriString == null) {
            Logger.logWarn(TAG, "uristring is empty");
            return false;
        }
        if (!isBitmapValid(uriString)) {
            Logger.logWarn(TAG, "uristring is empty");
            return false;
        }
        return true;
    }

    /**
     * 判断uri是否属于现有情况分支
     * 允许如下情况:
     * 1. media类
     * 2. storage类
     * 3. document类
     *
     * @param uri uri
     * @return uri是否属于上述情况
     */
    private static boolean isSafeUri(Uri uri) {
        if (uri == null) {
            return false;
        }
        // Substring test on the lower-cased URI: any URI that contains media, storage or document
        // anywhere passes, such as a MediaStore content URI.
        String uriString = uri.toString().toLowerCase(Locale.ENGLISH);
        if (uriString.contains(URI_RETURN_CONTENT_PATH)
                || uriString.contains(URI_RETURN_FILE_PATH)
                || uriString.contains(URI_RETURN_DOCUMENT_PATH)) {
            return true;
        }
        return false;
    }

    /**
     * 判断bitmap指定行是否超过一半像素为黑色
     *
     * @param bitmap 输入图片
     * @param line 检测行
     * @return 是否为黑色行
     */
    private static Boolean isWholeLineBlack(Bitmap bitmap, int line) {
        // Counts only pixels exactly equal to opaque Color.BLACK, so near-black or translucent
        // black does not count. A row is black when the count is strictly above half the width,
        // truncated; at width 60 it needs 31 black pixels.
        float blackColorRatio = 0.5f;
        int blackCount = 0;
        // 横向行
        for (int col = 0; col < bitmap.getWidth(); col++) {
            int pixelColor = bitmap.getPixel(col, line);
            if (pixelColor == Color.BLACK) {
                blackCount++;
            }
        }
        int blackPixelThreshold = (int) (bitmap.getWidth() * blackColorRatio);
        if (blackCount > blackPixelThreshold) {
            return true;
        }
        return false;
    }

    /**
     * 比较两个矩形框的中心点位置，是否有包含关系
     *
     * @param sourceDetectBox 待比较框
     * @param targetBox 被比较检测框
     * @return 是否是属于同一矩形框的包含关系
     */
    public static boolean judgeWhetherCenterPointOfSourceRectInTargetRect(Rect sourceDetectBox,
            Rect targetBox) {
        if (sourceDetectBox == null || targetBox == null) {
            return false;
        }
        // Rect.centerX and centerY are integer midpoints, and the bounds test is inclusive, so a
        // centre on the target's edge counts as inside.
        int sourceCenterX = sourceDetectBox.centerX();
        int sourceCenterY = sourceDetectBox.centerY();
        return sourceCenterX >= targetBox.left && sourceCenterX <= targetBox.right
                && sourceCenterY >= targetBox.top && sourceCenterY <= targetBox.bottom;
    }

    /**
     * Load the asset file and return the bitmap
     *
     * @param context Context
     * @param assetName The name of the file to open, Can not be null
     * @return bitmap
     */
    public static Bitmap loadFileToBitmap(Context context, String assetName) {
        // Opens a file from the app's assets and decodes it with default options. A null context
        // returns null, and a missing asset is logged with its message and also gives null.
        Bitmap bitmap = null;
        if (context == null) {
            return null;
        }
        AssetManager assetManager = context.getResources().getAssets();
        InputStream inputStream = null;
        try {
            inputStream = assetManager.open(assetName);
            bitmap = BitmapFactory.decodeStream(inputStream);
        } catch (IOException exception) {
            Logger.logError(TAG, exception.getMessage());
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException exception) {
                    Logger.logError(TAG, "loadFileToBitmap finally close IOException."
                            + exception.getMessage());
                }
            }
        }
        return bitmap;
    }

    /**
     * 横向拼接两个bitmap
     *
     * @param first bitmap
     * @param second bitmap
     * @return bitmap
     */
    public static Optional<Bitmap> mergeBitmaps(Bitmap first, Bitmap second) {
        // Places first at the origin and second directly to its right, on a canvas as wide as both
        // together and as tall as the taller one, using first's config. For 100 by 50 and 80 by 70
        // images the result is 180 by 70, and the area below the shorter image is left unpainted.
        if (first == null || second == null) {
            return Optional.empty();
        }

        // 根据两图的宽高，创建一个背景图
        Bitmap bitmap = Bitmap.createBitmap(first.getWidth() + second.getWidth(),
                Math.max(first.getHeight(), second.getHeight()), first.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // 从0,0开始画背景图
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, first.getWidth(), 0, null);
        return Optional.of(bitmap);
    }

    /**
     * 横向拼接两个bitmap，并在中间绘制分隔线
     *
     * @param first bitmap
     * @param second bitmap
     * @return bitmap
     */
    public static Optional<Bitmap> mergeBitmapsWithDivider(Bitmap first, Bitmap second) {
        if (first == null || second == null) {
            return Optional.empty();
        }

        // Same layout as mergeBitmaps plus a 2-pixel black line at x = first's width; the stroke
        // is centred on that x, so it covers the edge columns of both images.
        int dividerWidth = 2;
        // 根据两图的宽高，创建一个背景图
        Bitmap bitmap = Bitmap.createBitmap(first.getWidth() + second.getWidth(),
                Math.max(first.getHeight(), second.getHeight()), first.getConfig());
        Paint paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(dividerWidth);

        Canvas canvas = new Canvas(bitmap);
        // 从0,0开始画背景图
        canvas.drawBitmap(first, 0, 0, null);
        canvas.drawBitmap(second, first.getWidth(), 0, null);
        canvas.drawLine(first.getWidth(), 0, first.getWidth(), bitmap.getHeight(), paint);
        return Optional.of(bitmap);
    }

    /**
     * 给Bitmap某一局部位置进行纹理绘制
     *
     * @param mainBitmap 主图片
     * @param pattern 纹理Pattern图片
     * @param mTextTouchPoints 各多边形的四个顶点坐标
     * @param alpha alpha透明度
     * @return 绘制纹理后的Bitmap
     */
    public static Bitmap paintPatternBackgroundForBitmap(Bitmap mainBitmap, Bitmap pattern,
            List<int[]> mTextTouchPoints, int alpha) {
        // Draws into mainBitmap in place, so it must be mutable; an empty pattern returns
        // mainBitmap untouched. Each int[] must hold eight values, the x,y pairs of four vertices,
        // and each polygon is closed back to its first vertex. All polygons share one Path and are
        // filled in a single draw, with the pattern tiled by REPEAT and the alpha in the 0 to 255
        // range.
        if (isEmptyBitmap(pattern)) {
            return mainBitmap;
        }

        // 创建一个Pattern着色器，着色器的平铺模式是重复的，TileMode可以指定为REPEAT或者MIRROR
        Paint mCurrentPaint = new Paint();
        mCurrentPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER));
        // The shader tiles from the canvas origin, so the pattern lines up across all polygons
        // instead of starting again at each one.
        mCurrentPaint.setShader(new BitmapShader(pattern, Shader.TileMode.REPEAT, Shader.TileMode.REPEAT));
        mCurrentPaint.setAlpha(alpha);
        // 抗锯齿
        mCurrentPaint.setAntiAlias(true);
        Canvas canvas = new Canvas(mainBitmap);
        Path polygonPath = new Path();
        for (int[] mVertexArray : mTextTouchPoints) {
            polygonPath.moveTo(mVertexArray[0], mVertexArray[1]);
            polygonPath.lineTo(mVertexArray[2], mVertexArray[3]);
            polygonPath.lineTo(mVertexArray[4], mVertexArray[5]);
            polygonPath.lineTo(mVertexArray[6], mVertexArray[7]);
            polygonPath.lineTo(mVertexArray[0], mVertexArray[1]);
        }
        canvas.drawPath(polygonPath, mCurrentPaint);
        return mainBitmap;
    }

    /**
     * 本功能对bitmapSource进行网格叠加处理，恰好叠加铺满整个bounds
     *
     * @param bitmapSource 原始bitmap
     * @param bounds 目标区域
     * @return 返回叠加矩阵补齐的bitmap
     */
    public static Bitmap patternBackgroundForBitmap(Bitmap bitmapSource, Rect bounds) {
        // Tiles bitmapSource with REPEAT across a new ARGB_8888 bitmap sized to the width and
        // height of bounds; the position of bounds is ignored. For a 30 by 30 source and 100 by 50
        // bounds, tiles start at the top-left and the last column and row of tiles are cut off.
        if (isEmptyBitmap(bitmapSource)) {
            return null;
        }
        Paint mCurrentPaint = new Paint();
        BitmapShader mPatternShader = new BitmapShader(bitmapSource, Shader.TileMode.REPEAT,
                Shader.TileMode.REPEAT);
        mCurrentPaint.setShader(mPatternShader);

        int borderWidth = bounds.width();
        int borderHeight = bounds.height();
        Bitmap backBmp = Bitmap.createBitmap(borderWidth, borderHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(backBmp);
        canvas.drawRect(0, 0, backBmp.getWidth(), backBmp.getHeight(), mCurrentPaint);

        // 绘制目标图片
        canvas.drawBitmap(backBmp, 0f, 0, mCurrentPaint);
        return backBmp;
    }

    /**
     * 从uri的地址直接获取到absolute绝对路径
     *
     * @param imageUri uri的源地址
     * @return 绝对路径
     */
    private static Optional<String> queryUriAbsolutePathFromMedia(Uri imageUri) {
        // Asks the ContentResolver for the DATA column, limited to JPEG, PNG and BMP MIME types
        // and ordered by DATE_MODIFIED ascending, and takes the first row. A missing column, an
        // empty cursor or a SecurityException gives an empty Optional, and the cursor is closed in
        // every case.
        if (imageUri == null) {
            return Optional.empty();
        }
        String imageFilePath = null;
        String[] filePathColumn = new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.ImageColumns.ORIENTATION};
        Cursor cursor = null;
        try {
            cursor = BaseAppUtil.getAppContext().getContentResolver().query(imageUri,
                    filePathColumn, "mime_type=? or mime_type=? or mime_type=? or mime_type=?",
                    new String[] {"image/jpeg", "image/png", "image/x-ms-bmp", "image/bmp"},
                    MediaStore.Images.Media.DATE_MODIFIED);
            if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0) {
                int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                if (columnIndex >= 0) {
                    imageFilePath = cursor.getString(columnIndex);
                } else {
                    Logger.logError(TAG, "getPathBitmapFromUri error: columnIndex is "
                            + columnIndex);
                }
            }
        } catch (SecurityException e) {
            Logger.logError(TAG, "getPathBitmapFromUri SecurityException");
        } finally {
            FileUtil2.closeQuietly(cursor);
        }
        return Optional.ofNullable(imageFilePath);
    }

    /**
     * 释放bitmap
     *
     * @param bitmap bitmap
     */
    public static void recycle(Bitmap bitmap) {
        // The shared sBitmap is never recycled here, so a bitmap handed out by getBitmap stays
        // drawable; any other bitmap is recycled at once and must be non-null.
        if (bitmap == sBitmap) {
            return;
        }
        bitmap.recycle();
    }

    /**
     * 回收bitmap 资源
     */
    public static synchronized void recycleBitmap() {
        // Drops the shared reference without calling recycle on the bitmap, so a caller still
        // holding it can keep using it.
        if (sBitmap != null) {
            Logger.logInfo(TAG, "bitmap is recycled");
            sBitmap = null;
        }
    }

    /**
     * 回收剪切后的bitmap资源
     */
    public static synchronized void recycleBitmapSecurity() {
        // Same as recycleBitmap, for sBitmapSecurity: the reference is cleared and the bitmap
        // itself is not recycled.
        if (sBitmapSecurity != null) {
            sBitmapSecurity = null;
        }
    }

    /**
     * 重新Bitmap转码格式为ARGB8888
     *
     * @param b Bitmap对象
     * @return 重新Bitmap转码格式为ARGB8888的Bitmap对象
     */
    public static Bitmap reformat (Bitmap b) {
        // Returns the same instance when it is already ARGB_8888, otherwise a mutable ARGB_8888
        // copy; b must be non-null and report a config.
        if (b.getConfig().equals(Bitmap.Config.ARGB_8888)) {
            return b;
        } else {
            return b.copy(Bitmap.Config.ARGB_8888, true);
        }
    }

    /**
     * 以固定缩放尺寸进行 bitmap 缩放。
     *
     * @param source 输入 bitmap
     * @param scale 缩放倍数
     * @param isRecycledAfterCreate 函数执行创建后是否回收源图像
     * @return bitmap
     */
    public static Bitmap resizeBitmapByScale(Bitmap source, float scale, boolean isRecycledAfterCreate) {
        // The target size is the scaled size, rounded: 1000 by 750 at 0.06 gives 60 by 45. If
        // rounding leaves the size unchanged, or a side would be zero or negative, the source is
        // returned and is not recycled even when isRecycledAfterCreate is true; the source is
        // recycled only after a new bitmap has been drawn.
        if (isEmptyBitmap(source)) {
            Logger.logError(TAG, "resizeBitmapByScale: bitmap null");
            return null;
        }

        int width = Math.round(source.getWidth() * scale);
        int height = Math.round(source.getHeight() * scale);

        if (width == source.getWidth() && height == source.getHeight()) {
            return source;
        }

        if (width <= 0 || height <= 0) {
            Logger.logError(TAG, "invalid width or height after scale");
            return source;
        }

        Bitmap bitmap = Bitmap.createBitmap(width, height, getConfig(source));
        Canvas canvas = new Canvas(bitmap);
        // The canvas is scaled rather than the destination rect, so the source drawn at 0,0 fills
        // the new bitmap; FILTER_BITMAP_FLAG smooths the resampling and DITHER_FLAG reduces
        // banding in lower-depth configs.
        canvas.scale(scale, scale);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        canvas.drawBitmap(source, 0, 0, paint);
        if (isRecycledAfterCreate) {
            source.recycle();
        }
        return bitmap;
    }

    /**
     * 以为固定高度和宽度进行 bitmap 缩放
     *
     * @param source 输入 bitmap
     * @param width 固定宽度
     * @param height 固定高度
     * @param isRecycledAfterCreate 函数执行创建后是否回收源图像
     * @return bitmap
     */
    public static Bitmap resizeDownBySideLength(Bitmap source, int width, int height, boolean isRecycledAfterCreate) {
        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Logger.logDebug(TAG, "srcWidth:" + sourceWidth + " srcHeight:"
                + sourceHeight + " width:" + width + " height:" + height);
        // Uses the smaller ratio so that the result fits inside width by height and keeps its
        // aspect; the ratio may exceed 1, which enlarges a small image. 1000 by 750 into 60 by 60
        // gives min(0.06, 0.08) = 0.06 and a 60 by 45 result. source must be non-null.
        float scale = MathKt.minFloat((float) width / sourceWidth, (float) height / sourceHeight);
        if (Math.abs(scale - 1) < EPSILON) {
            return source;
        }
        return resizeBitmapByScale(source, scale, isRecycledAfterCreate);
    }

    /**
     * 把图片缩放到指定大小，并完整显示在屏幕区域内，去掉 statusbar。
     *
     * @param origin 输入 bitmap
     * @return 截取后的 bitmap
     */
    public static Bitmap resizeToScreenSizeWithoutStatusBar(Bitmap origin) {
        // Null or recycled input returns null.
        if (isEmptyBitmap(origin)) {
            return null;
        }
        // 横屏下直接使用原图
        if (isLand()) {
            return origin;
        }

        // In portrait, the top statusBarHeight rows of the source, counted in source pixels, are
        // dropped, and the rest is stretched to the display width and to the display height minus
        // the status bar. Width and height scale independently, so the aspect ratio changes unless
        // the source already matches.
        int statusBarHeight = ScreenUtil.getStatusBarHeight(BaseAppUtil.getAppContext());
        int screenWidth = ScreenUtil.getDisplayWidth(BaseAppUtil.getAppContext());
        int screenHeight = ScreenUtil.getDisplayHeight(BaseAppUtil.getAppContext());

        screenHeight = screenHeight - statusBarHeight;
        Bitmap screenBmp = Bitmap.createBitmap(screenWidth, screenHeight, Bitmap.Config.ARGB_8888);
        Canvas cs = new Canvas(screenBmp);
        int srcWidth = origin.getWidth();
        int srcHeight = origin.getHeight();
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Rect srcRect = new Rect(0, statusBarHeight, srcWidth, srcHeight);
        Rect dstRect = new Rect(0, 0, screenWidth, screenHeight);
        cs.drawBitmap(origin, srcRect, dstRect, paint);
        return screenBmp;
    }

    /**
     * 传入角度参数，对图片进行旋转
     *
     * @param src 输入 Bitmap
     * @param degree 旋转的角度
     * @return 旋转后的Bitmap
     * @see Bitmap
     * @see Size
     */
    public static Bitmap rotateBitmap(Bitmap src, int degree) {
        // Rotates about the origin; createBitmap moves the rotated result into its bounding box,
        // so a 90-degree turn of 400 by 300 yields 300 by 400. src must not be recycled.
        if (degree == 0 || src == null) {
            return src;
        }
        int srcWidth = src.getWidth();
        int srcHeight = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        return Bitmap.createBitmap(src, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * 存储bitmap
     *
     * @param context Context
     * @param srcCopy 将要存贮bitmap
     * @return 保存后的文件路径
     */
    public static Optional<String> saveBitmap(Context context, Bitmap srcCopy) {
        // Saves into files/tmpScreenshotImage/, whose earlier contents are cleared on each save.
        return saveBitmap(context, srcCopy, "tmpScreenshotImage/");
    }

    /**
     * 按一定比例缩放图片
     *
     * @param origin 输入 bitmap
     * @param scale 缩放倍数
     * @return bitmap
     */
    public static Bitmap scaleBitmap(Bitmap origin, float scale) {
        // Same size rules as resizeBitmapByScale, rounding each side, but the full source rect is
        // mapped onto the destination rect and origin is never recycled. A scale that leaves the
        // size unchanged, or shrinks a side to 0, returns origin itself.
        if (isEmptyBitmap(origin)) {
            Logger.logError(TAG, "scaleBitmap: bitmap null");
            return null;
        }

        float scaleWidth = scale;
        float scaleHeight = scale;

        int oriW = origin.getWidth();
        int oriH = origin.getHeight();
        int newW = Math.round(oriW * scaleWidth);
        int newH = Math.round(oriH * scaleHeight);

        if (newW == oriW && newH == oriH) {
            return origin;
        }

        if (newW <= 0 || newH <= 0) {
            Logger.logError(TAG, "invalid width or height after scale");
            return origin;
        }

        Bitmap newBmp = Bitmap.createBitmap(newW, newH, getConfig(origin));
        Canvas cs = new Canvas(newBmp);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);
        Rect src = new Rect(0, 0, origin.getWidth(), origin.getHeight());
        Rect dst = new Rect(0, 0, newW, newH);
        cs.drawBitmap(origin, src, dst, paint);
        return newBmp;
    }

    /**
     * 按宽高比例中较小的一个缩放 bitmap
     *
     * @param source 输入 bitmap
     * @param width 固定宽度
     * @param height 固定高度
     * @return bitmap
     */
    public static Bitmap scaleDownBySideLength(Bitmap source, int width, int height) {
        // Fits width by height like resizeDownBySideLength but goes through scaleBitmap, so the
        // source is never recycled; a ratio within EPSILON of 1 returns the source.
        int srcWidth = source.getWidth();
        int srcHeight = source.getHeight();
        Logger.logDebug(TAG, "srcWidth:" + srcWidth + " srcHeight:" + srcHeight + " width:" + width
                + " height:" + height);
        float scale = MathKt.minFloat((float) width / srcWidth, (float) height / srcHeight);
        if (Math.abs(scale - 1) < EPSILON) {
            return source;
        }
        return scaleBitmap(source, scale);
    }

    /**
     * 设置bitmap
     *
     * @param croppedBitmap bitmap
     */
    public static void setBitmap(Bitmap croppedBitmap) {
        // Stores the reference as is, with no empty check and no copy; setCroppedBitmap adds the
        // check.
        sBitmap = croppedBitmap;
    }

    /**
     * 设置剪切后的bitmap
     *
     * @param croppedBitmap bitmap
     */
    public static void setBitmapSecurity(Bitmap croppedBitmap) {
        // Stores the reference as is, replacing the previous one without recycling it.
        sBitmapSecurity = croppedBitmap;
    }

    /**
     * 设置剪切后的图片
     *
     * @param croppedBitmap 剪切后的图片
     * @param flag 是否同时设置为剪切后的安全图片
     */
    public static void setCroppedBitmap(Bitmap croppedBitmap, boolean flag) {
        Logger.logInfo(TAG, "setCroppedBitmap");
        // Empty input leaves both slots unchanged. With flag true, both slots hold the same
        // instance, so clearing one slot still leaves the bitmap reachable through the other.
        if (isEmptyBitmap(croppedBitmap)) {
            Logger.logInfo(TAG, "setCroppedBitmap failed: croppedBitmap is empty");
            return;
        }
        if (flag) {
            setBitmapSecurity(croppedBitmap);
        }
        setBitmap(croppedBitmap);
    }

    /**
     * 设置解码使用的ColorSpace
     *
     * @param opts BitmapFactory
     */
    private static void setWideGamut(BitmapFactory.Options opts) {
        // Uses Display P3 when SystemUtil2.isWideGamut reports true and sRGB otherwise; in this
        // class only decodeFileThumbnail applies it.
        opts.inPreferredColorSpace = ColorSpace.get(SystemUtil2.isWideGamut()
                ? ColorSpace.Named.DISPLAY_P3 : ColorSpace.Named.SRGB);
    }

    /**
     * 转换Bitmap到BitmapDrawable
     *
     * @param src 资源bitmap
     * @return bitmap转换的drawable
     */
    public static BitmapDrawable transformBitmapToBitmapDrawable(Bitmap src) {
        // Wraps the bitmap in a BitmapDrawable without Resources; null or recycled input gives
        // null.
        if (isEmptyBitmap(src)) {
            return null;
        }
        return new BitmapDrawable(src);
    }

    /**
     * 上下拼接两个图片
     *
     * @param topBitmap 上方图片
     * @param bottomBitmap 下方图片
     * @return bitmap
     */
    public static Optional<Bitmap> verticalMergeBitmap(Bitmap topBitmap, Bitmap bottomBitmap) {
        // Stacks topBitmap above bottomBitmap on a canvas as wide as the wider one and as tall as
        // both together, in topBitmap's config. Images of 100 by 50 and 80 by 70 give 100 by 120,
        // with the strip to the right of the narrower image left unpainted.
        if (isEmptyBitmap(topBitmap) || isEmptyBitmap(bottomBitmap)) {
            return Optional.empty();
        }
        // 根据两图的宽高，创建一个背景图
        Bitmap bitmap = Bitmap.createBitmap(Math.max(topBitmap.getWidth(),
                bottomBitmap.getWidth()),
                topBitmap.getHeight() + bottomBitmap.getHeight(), topBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        // 从0,0开始画背景图
        canvas.drawBitmap(topBitmap, 0, 0, null);
        canvas.drawBitmap(bottomBitmap, 0, topBitmap.getHeight(), null);
        return Optional.of(bitmap);
    }

    /**
     * 对指定事先切出来的Bitmap, 进行区域缩放
     * This method is used to scale
     * a specific area of the screen.
     *
     * @param screenShot 原图, 原矩阵的bitmap
     * @param targetRect 指定要缩放的矩阵
     * @param width 宽度
     * @param height 高度
     * @return 目标区域bitmap
     */
    public static Bitmap zoomImageSpecialArea(Bitmap screenShot, Rect targetRect,
            int width, int height) {
        // Cuts targetRect out of screenShot and scales it to width by height, each axis
        // independently; a 100 by 50 rect scaled to 200 by 200 uses scales of 2 and 4. A zero-size
        // side keeps a scale of 1 instead of dividing by zero. targetRect must lie within
        // screenShot.
        int oldWidth = targetRect.right - targetRect.left;
        int oldHeight = targetRect.bottom - targetRect.top;
        // 计算缩放比例
        float scaleWidth = 1;
        float scaleHeight = 1;
        if (oldWidth != 0) {
            scaleWidth = (float) width / oldWidth;
        }
        if (oldHeight != 0) {
            scaleHeight = (float) height / oldHeight;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 获得新的图片
        return Bitmap.createBitmap(screenShot, targetRect.left, targetRect.top, oldWidth, oldHeight,
                matrix, true);
    }

    /**
     * 对传入 bitmap 图片进行缩放
     *
     * @param origin 输入 bitmap
     * @param targetWidth 目标宽度
     * @param targetHeight 目标高度
     * @return bitmap
     */
    public static Bitmap zoomImg(Bitmap origin, int targetWidth, int targetHeight) {
        // Scales each axis separately to reach the target size, so the aspect ratio is not kept;
        // 400 by 300 to 200 by 200 uses scales of 0.5 and 0.667. origin must be non-null.
        int srcWidth = origin.getWidth();
        int srcHeight = origin.getHeight();
        float scaleWidth;
        float scaleHeight;
        scaleWidth = (float) targetWidth / srcWidth;
        scaleHeight = (float) targetHeight / srcHeight;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);

        return Bitmap.createBitmap(origin, 0, 0, srcWidth, srcHeight, matrix, true);
    }

    /**
     * 以Base64字符串形式返回裁剪压缩后图片的数据
     *
     * @param bitmap 需要压缩的bitmap
     * @param format 裁剪后的Format
     * @return 返回 base64 图片数据
     */
    public static String compressImage(Bitmap bitmap, Bitmap.CompressFormat format) {
        // A null bitmap returns null before any compression.
        if (bitmap == null) {
            return null;
        }
        // Quality runs 100 (before the loop), then 100, 90, 80 down to 0 inside it. The loop stops
        // once length / 1024 is 200 or less, which means 205,823 bytes or fewer. If the image is
        // still larger after quality 0, the loop stops and that last result is returned. PNG
        // ignores quality, so a PNG over the limit is returned at its full size.
        int options = COMPRESS_QUALITY_MAX;
        ByteArrayOutputStream outputStream = null;
        // Store the bitmap into output stream(no compress)
        try {
            outputStream = new ByteArrayOutputStream();
            bitmap.compress(format, COMPRESS_QUALITY_MAX, outputStream);
            // Compress by loop until the size is no more than COMPRESS_MAX_SIZE KB
            while (outputStream.toByteArray().length / COMPRESS_LENGTH_SIZE > COMPRESS_MAX_SIZE
                    && options >= 0) {
                // Clean up the reset field
                outputStream.reset();
                bitmap.compress(format, options, outputStream);
                // reduce quality for the next round
                options -= COMPRESS_QUALITY_REDUCE;
            }
            // Encodes whatever the last compress call produced with Base64.DEFAULT, which inserts
            // a line break every 76 characters.
            return Base64.encodeToString(outputStream.toByteArray(), Base64.DEFAULT);
        } catch (IllegalArgumentException illegal) {
            // An IllegalArgumentException from compress is logged and makes the method return
            // null.
            Logger.logException(TAG, illegal, "compressImage");
            return null;
        } finally {
            IOUtils.closeQuietly(outputStream);
        }
    }

    /**
     * 将 View 绘制到 Canvas 画布上。
     *
     * @param view 输入 View
     * @param canvas 画布
     * @param translateX canvas 绘制的 X 坐标
     * @param translateY canvas 绘制的 Y 坐标
     */
    public static void drawViewToCanvas(View view, Canvas canvas, float translateX, float translateY) {
        // Nothing is drawn for a null view or canvas, or for a view with zero width or height. The
        // view is first rendered into its own bitmap, then placed at view.getX() and getY() plus
        // the translation, so the translation must be in the canvas's coordinate space.
        if (view == null || canvas == null) {
            return;
        }
        Bitmap bitmap = BitmapUtil.getBitmapFromView(view);
        if (BitmapUtil.isEmptyBitmap(bitmap)) {
            return;
        }
        canvas.drawBitmap(bitmap, view.getX() + translateX, view.getY() + translateY, null);
    }

    /**
     * 存储bitmap
     *
     * @param context Context
     * @param srcCopy 将要存贮bitmap
     * @param paramName 路径
     * @return 保存后的文件路径
     */
    public static Optional<String> saveBitmap(Context context, Bitmap srcCopy,
            String paramName) {
        // Builds a random UUID file name under filesDir plus paramName, so paramName must end with
        // a separator, as the default does, for the file to land inside that directory. The
        // directory is cleared first and created if missing. The JPEG is then written at quality
        // 100, its canonical path is recorded, and SafeLabelUtil.applyS3Label is applied. Any
        // IOException is logged, and the Optional is empty unless the canonical path was already
        // recorded.
        Optional<String> imageUri = Optional.empty();
        FileOutputStream fileOutputStream = null;
        try {
            File f = new File(context.getApplicationContext().getFilesDir().getPath() + paramName
                    + UUID.randomUUID().toString() + ".jpg");

            File screenshotDir = new File(context.getApplicationContext().getFilesDir().getPath()
            + paramName);
            clearDir(screenshotDir);
            if (!screenshotDir.exists() && !screenshotDir.mkdir()) {
                return Optional.empty();
            }

            fileOutputStream = new FileOutputStream(f);
            srcCopy.compress(Bitmap.CompressFormat.JPEG, QUALITY_100, fileOutputStream);
            fileOutputStream.flush();
            imageUri = Optional.of(f.getCanonicalPath());
            SafeLabelUtil.applyS3Label(context.getApplicationContext(), f.getPath());
        } catch (IOException exception) {
            Logger.logError(TAG, "saveBitmap io exception");
        } finally {
            if (fileOutputStream != null) {
                try {
                    fileOutputStream.close();
                } catch (IOException exception) {
                    Logger.logError(TAG, "saveBitmap close io exception");
                }
            }
        }
        return imageUri;
    }

    /**
     * 将字符串通过Base64解析成Bitmap bytecode
     *
     * @param base64 Base64Code
     * @return 解码后的bitmap
     */
    public static Optional<Bitmap> base64ToBitmap(String base64) {
        // Decodes with the Base64.DEFAULT flags; base64ToBitmap(String, int) describes when the
        // result is empty.
        return base64ToBitmap(base64, Base64.DEFAULT);
    }

    /**
     * 按指定旋转中心旋转图像
     *
     * @param src 原图
     * @param degree 旋转角度
     * @param pivotX x轴位置
     * @param pivotY y轴位置
     * @return 则返回旋转后的图
     */
    public static Bitmap rotateBitmap(Bitmap src, int degree, float pivotX, float pivotY) {
        // Rotates about the given pivot; the output size is still the bounding box of the rotated
        // image, because createBitmap places the transformed result within its own bounds.
        if (degree == 0 || src == null) {
            return src;
        }
        int w = src.getWidth();
        int h = src.getHeight();
        Matrix matrix = new Matrix();
        matrix.postRotate(degree, pivotX, pivotY);
        return Bitmap.createBitmap(src, 0, 0, w, h, matrix, true);
    }

    /**
     * 解析文件的uri
     *
     * @param imageUri 图片的uri
     * @return bitmap
     */
    public static Bitmap decodeFile(Uri imageUri) {
        // Full-resolution decode with default options and no colour-space preference, unlike
        // decodeFileThumbnail.
        return decodeFile(imageUri, new BitmapFactory.Options());
    }

    /**
     * 将Bitmap byteCode编码成base64
     *
     * @param bitmap 待编码 bitmap
     * @return base64字符串
     */
    public static String bitmapToBase64(Bitmap bitmap) {
        // Uses the Base64.DEFAULT flags and a quality 90 JPEG, via bitmapToBase64(Bitmap, int).
        return bitmapToBase64(bitmap, Base64.DEFAULT);
    }

    /**
     * 判断图片是否可以有效识别
     *
     * @param bitmap 待识别bitmap
     * @return 是否支持识别
     */
    public static Boolean isBitmapValid(Bitmap bitmap) {
        // Strict variant: only size status 0 is valid, so images that are too small, too large or
        // too elongated are all rejected; bitmap must be non-null.
        int sizeStatus = getBitmapSizeStatus(bitmap.getWidth(), bitmap.getHeight());
        return sizeStatus == 0;
    }

    /**
     * 获取两个数中较大的一个
     *
     * @param a 第一个数
     * @param b 第二个数
     * @return 较大值
     */
    private static float max(float a, float b) {
        // Returns b when the two are equal, or when a - b is not positive, which includes
        // comparisons involving NaN.
        return a - b > 0 ? a : b;
    }

    private static int max(int a, int b) {
        return a > b ? a : b;
    }

    private static int min(int a, int b) {
        return a > b ? b : a;
    }
}
