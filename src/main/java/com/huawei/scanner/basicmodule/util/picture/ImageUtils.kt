/*
 * Collects bitmap helpers for sample-rate math, JPEG compression to a size budget, scaling and
 * cropping, plus a RenderScript blur that keeps shared state. The blur reuses one RenderScript
 * context and one blur intrinsic, which initRenderScript creates once under the same lock that
 * blurImage2 holds, so blurs run one at a time. compressBitmap and compressBitmapForUpload both
 * funnel into compressToMaxSize with different kilobyte budgets. The upload variant first shrinks
 * the bitmap to a maximum width. cropBitmap widens the given rectangle through expandRect before
 * drawing.
 */
package com.huawei.scanner.basicmodule.util.picture

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RSInvalidStateException
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import com.huawei.base.log.Logger
import java.io.ByteArrayOutputStream
import java.util.Optional
import kotlin.math.max
import kotlin.math.roundToInt

/**
 * 图片相关工具
 */
object ImageUtils {
    /**
     * Guards renderScript and blurScript. blurImage2 and initRenderScript both take it, and the
     * nested take inside blurImage2 works because JVM monitors are reentrant.
     */
    private val lock = Any()

    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)

    private var renderScript: RenderScript? = null
    private var blurScript: ScriptIntrinsicBlur? = null

    @JvmStatic
    fun blurImage2(context: Context?, input: Bitmap?, out: Bitmap?, radius: Int): Bitmap? {
        synchronized(lock) {
            if (context == null) {
                return null
            }
            // The blur intrinsic accepts radii only in 1..25. Outside that range, or with a
            // missing bitmap, nothing is drawn and null is returned.
            if (input == null || out == null || radius <= 0 || radius > 25) {
                Logger.logWarn(
                    TAG,
                    "blurImage() parameter is incorrect:$context,$input,$out,$radius"
                )
                return null
            }
            // 初始化RenderScript
            initRenderScript(context)
            val tmpIn: Allocation
            val tmpOut: Allocation
            tmpIn = Allocation.createFromBitmap(
                renderScript, input, Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
            )
            // Create an Allocation with the same type
            tmpOut = Allocation.createTyped(renderScript, tmpIn.type)
            // Set the blur radius
            blurScript?.setRadius(radius.toFloat());
            blurScript?.setInput(tmpIn)
            blurScript?.forEach(tmpOut)
            tmpOut.copyTo(out)
            // Destroy failures are only logged; out already holds the blurred pixels and is still
            // returned.
            try {
                tmpIn.destroy()
            } catch (e: RSInvalidStateException) {
                Logger.logWarn(TAG, "destroy tmpIn failed")
            }
            try {
                tmpOut.destroy()
            } catch (e: RSInvalidStateException) {
                Logger.logWarn(TAG, "destroy tmpOut failed")
            }
            return out
        }
    }

    /**
     * 计算采样率
     *
     * @param options   图片
     * @param reqWidth  目标宽
     * @param reqHeight 目标高
     * @return 采样率
     */
    @JvmStatic
    fun calculateInSampleSize(
        options: BitmapFactory.Options,
        reqWidth: Int,
        reqHeight: Int
    ): Int {
        // 图片原始高宽
        val rawHeight = options.outHeight
        val rawWidth = options.outWidth
        var inSampleSize = 1
        // Worked example: a 4000×3000 source with a 1000×750 request gives halves of 2000×1500.
        // The loop doubles 1→2→4 and stops before 8 because 500 < 1000, so it returns 4. A source
        // already within the request returns 1.
        if (rawHeight > reqHeight || rawWidth > reqWidth) {
            // 计算高宽的采样率
            val halfHeight: Int = rawHeight / 2
            val halfWidth: Int = rawWidth / 2
            // Calculate the largest inSampleSize value that is a power of 2 and keeps both
            // height and width larger than the requested height and width.
            while ((halfHeight / inSampleSize) >= reqHeight
                && (halfWidth / inSampleSize) >= reqWidth
            ) {
                inSampleSize *= 2
            }
        }
        return inSampleSize
    }

    /**
     * 按100KB的期望大小压缩图片
     *
     * @param bitmap 目标图片
     * @return 字节数组
     */
    @JvmStatic
    fun compressBitmap(bitmap: Bitmap?): ByteArray {
        return compressToMaxSize(bitmap, 100)
    }

    /**
     * Scales the picture down to at most [maxWidth] pixels wide and compresses it for an upload
     * (about 300 KB).
     */
    @JvmStatic
    fun compressBitmapForUpload(bitmap: Bitmap, maxWidth: Int): ByteArray {
        // Keeps the aspect ratio with integer math, multiplying before dividing: 4000×3000 at
        // maxWidth 1080 becomes 1080×810. Narrower pictures are compressed unchanged.
        val scaled = if (bitmap.width > maxWidth) {
            Bitmap.createScaledBitmap(bitmap, maxWidth, bitmap.height * maxWidth / bitmap.width, true)
        } else {
            bitmap
        }
        return compressToMaxSize(scaled, 300)
    }

    /**
     * 按照期望大小进行压缩
     *
     * @param bitmap         待压缩图片
     * @param maxKByteSize   期望大小
     * @param originalQuality 原质量
     * @return 字节流
     */
    @JvmStatic
    fun compressToMaxSize(bitmap: Bitmap?, maxKByteSize: Int, originalQuality: Int = 100): ByteArray {
        // Invalid input yields an empty array rather than null.
        if (bitmap == null || maxKByteSize <= 0 || bitmap.isRecycled) {
            Logger.logError(TAG, "bitmap is null or size is error or is recycled!")
            return byteArrayOf()
        }
        val baos = ByteArrayOutputStream()
        var baosBytes: ByteArray
        var quality = originalQuality
        // Each pass re-encodes the original bitmap as JPEG at 10 quality points lower than the
        // pass before. Starting from 100, it tries 100, 90 … 10 at most. After the pass at 10,
        // quality reaches 0 and the loop stops, returning those bytes even if they are still over
        // budget. Sizes are compared in whole KB by integer division, so 100×1024+1023 bytes still
        // counts as 100.
        do {
            baos.reset()
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos)
            baosBytes = baos.toByteArray()
            Logger.logInfo("------baosByte.length------", "-----Baos-----" + baosBytes.size / 1024)

            // 每次都减少10
            quality -= 10
            quality = Math.max(0, quality)
            if (quality == 0) {
                break
            }
        } while (baosBytes.size / 1024 > maxKByteSize)
        return baosBytes
    }

    private const val TAG = "ImageUtils"

    /**
     * Takes the larger of width/targetSize and height/targetSize, adds 0.5 and rounds. For
     * example, 1000×600 with targetSize 300 gives 3.33 → 3.83 → 4. Sources already within
     * targetSize return 1.
     */
    private fun calculateSampleSize(width: Int, height: Int, targetSize: Int): Int {
        // 缩小的比例
        val inSize = 1f
        // 1. 计算原始图片的宽高相对要收缩的比例

        val retioW = width / targetSize.toFloat()
        val retioH = height / targetSize.toFloat()
        // 这里选择大的收缩比例
        val ratio = max(retioW, retioH)
        if (ratio > inSize) {
            return (ratio + 0.5).roundToInt()
        }
        return 1
    }

    @JvmStatic
    fun initRenderScript(context: Context?) {
        synchronized(lock) {
            if (context == null) {
                return
            }
            // The singleton keeps the application context rather than the caller's, since the
            // RenderScript outlives any one call.
            val appContext = context.applicationContext

            if (renderScript == null) {
                renderScript = RenderScript.create(appContext)
            }
            if (blurScript == null) {
                blurScript = ScriptIntrinsicBlur.create(
                    renderScript,
                    Element.U8_4(renderScript)
                )
            }
        }
    }

    /**
     * Here targetSize is a divisor, not an edge length. A 1000×800 source with targetSize 4
     * becomes a 250×200 ARGB_8888 bitmap, with the whole source drawn into it through the shared
     * filtering paint.
     */
    @JvmStatic
    fun scaleBitmap(sourceBitmap: Bitmap, targetSize: Int): Bitmap? {
        Logger.logInfo(TAG, "scale bitmap start")
        if (BitmapUtil.isEmptyBitmap(sourceBitmap)) {
            Logger.logError(TAG, "scale bitmap is empty")
            return null
        }
        val width = sourceBitmap.width.toFloat()
        val height = sourceBitmap.height.toFloat()
        val targetWidth = width / targetSize
        val targetHeight = height / targetSize
        val scaledBitmap = Bitmap.createBitmap(
            targetWidth.roundToInt(), targetHeight.roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(scaledBitmap)
        canvas.drawBitmap(
            sourceBitmap, Rect(0, 0, width.toInt(), height.toInt())
            , Rect(0, 0, targetWidth.roundToInt(), targetHeight.roundToInt()), paint
        )
        Logger.logInfo(TAG, "scale bitmap end")
        return scaledBitmap
    }

    /**
     * 缩放图片
     *
     * @param source     原始图片
     * @param targetSize 目标大小
     * @return 目标图片
     */
    @JvmStatic
    fun scaleBitmapWithSampleSize(source: Bitmap, targetSize: Int): Bitmap? {
        if (Logger.checkNull(TAG, source)) {
            Logger.logError(TAG, "Scale Bitmap is NULL!!!")
            return null
        }
        if (source.isRecycled) {
            Logger.logError(TAG, "Scale Bitmap is Recycled!!!")
            return null
        }
        val width = source.width.toFloat()
        val height = source.height.toFloat()

        val opts = BitmapFactory.Options()
        opts.inJustDecodeBounds = true

        // Here targetSize is an edge length, which calculateSampleSize turns into the divisor:
        // 1000×600 with 300 → 4 → a 250×150 bitmap.
        opts.inSampleSize = calculateSampleSize(width.toInt(), height.toInt(), targetSize)


        val targetWidth = width / opts.inSampleSize
        val targetHeight = height / opts.inSampleSize
        val scaledBitmap = Bitmap.createBitmap(
            targetWidth.roundToInt(), targetHeight.roundToInt(),
            Bitmap.Config.ARGB_8888
        )
        val canvas = Canvas(scaledBitmap)
        // 绘画范围
        val destRect = Rect(0, 0, width.toInt(), height.toInt())
        val srcRect = Rect(0, 0, targetWidth.roundToInt(), targetHeight.roundToInt())
        canvas.drawBitmap(source, destRect, srcRect, paint)

        return scaledBitmap
    }

    /**
     * 按照一个系数扩大图片矩形范围
     *
     * @param rect           目标矩形
     * @param expandDrawRate 扩大比例
     * @return 结果矩形
     */
    private fun expandRect(rect: Rect?, expandDrawRate: Float): Rect? {
        // Grows a copy of the rectangle about its centre and leaves the argument untouched. For
        // example, 100×50 at rate 1.3 gives skipX 15 and skipY 7 (7.5 truncated), so the result is
        // 130×64. The result may extend past the bitmap's edges, and null passes through as null.
        val boxBound = rect ?: return rect
        val safeRect = Rect(boxBound.left, boxBound.top, boxBound.right, boxBound.bottom)
        val skipX = ((safeRect.width().toFloat() * expandDrawRate - safeRect
            .width()
                ) / 2).toInt()
        safeRect.left = safeRect.left - skipX
        val skipY = ((safeRect.height().toFloat() * expandDrawRate - safeRect.height()) / 2).toInt()
        safeRect.top = safeRect.top - skipY
        safeRect.right = safeRect.right + skipX
        safeRect.bottom = safeRect.bottom + skipY
        return safeRect
    }

    /**
     * 裁剪规定矩形内的图片
     * @param bitmap 待裁剪的图片
     * @param rect   裁剪矩形
     * @return 结果图片
     */
    @JvmStatic
    fun cropBitmap(bitmap: Bitmap, rect: Rect?): Optional<Bitmap> {
        // A null rectangle returns the input bitmap itself, not a copy.
        if (rect == null) {
            return Optional.of(bitmap)
        }
        val scaledCopy = Bitmap.createBitmap(bitmap)
        // The result keeps the full source size and is transparent except for the expanded
        // rectangle, which is drawn at its original position. The bitmap is not cut down to the
        // rectangle's size.
        val box = Bitmap.createBitmap(scaledCopy.width, scaledCopy.height, Bitmap.Config.ARGB_8888)
        val mPaint = Paint(Paint.FILTER_BITMAP_FLAG)
        val canvas = Canvas(box)

        expandRect(rect, 1.3f)?.let {
            canvas.drawBitmap(
                scaledCopy, it,
                it, mPaint
            )
        }
        return Optional.of(box)
    }
}
