package com.huawei.scanner.basicmodule.util.picture

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Point
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.graphics.pdf.PdfDocument
import android.print.PrintAttributes
import android.util.Base64
import com.huawei.base.log.Logger
import com.huawei.base.util.FileUtil2
import java.io.ByteArrayOutputStream
import java.nio.ByteBuffer

private const val TAG = "BitmapExtended"

// jpeg quality used for the base64 encoding
private const val COMPRESSION_QUALITY = 65
private const val DP_TO_PT_FACTOR = 0.002F

/**
 * Corner radius as a fraction of the bitmap width.
 */
private const val BORDER_RATIO = 0.037149532710280375

/**
 * Copies the pixels of [src] into this bitmap.
 */
fun Bitmap.copyBitmapPixels(src : Bitmap?){
    src?.let {
        val buffer = ByteBuffer.allocate(src.byteCount)
        buffer.rewind()
        src.copyPixelsToBuffer(buffer)
        // copyPixelsToBuffer leaves the position at the end, so it has to be reset before reading.
        buffer.rewind()
        this.copyPixelsFromBuffer(buffer)
        Logger.logInfo(TAG, "copyBitmapPixels")
    }
}

/** wrapWithNewKey*/
fun Bitmap.wrapWithNewKey(): CachedBitmap {
    val bitmapId = FileUtil2.generateFileName()
    Logger.logDebug(
        TAG,
        "bitmap id: $bitmapId"
    )
    return wrapWithKey(bitmapId)
}

/** wraps the bitmap into a [CachedBitmap] stored under [key] */
fun Bitmap.wrapWithKey(key: String): CachedBitmap {
    return CachedBitmap(key).apply { cacheBitmap(this@wrapWithKey) }
}

/** scale bmp */
fun Bitmap.scaleToFit(maxEdge: Int): Bitmap {
    return if (width <= maxEdge && height <= maxEdge) {
        this
    } else {
        var scaleRatio = if (width > height) width else height
        val ratioFloat = maxEdge.toFloat() / scaleRatio.toFloat()
        val matrix = Matrix()
        matrix.postScale(ratioFloat, ratioFloat)
        return Bitmap.createBitmap(
            this,
                                   /* x = */ 0,
                                   /* y = */ 0,
                                   /*width = */ width,
                                  /* height = */ height,
                                                                  /* matrix = */ matrix,
                                                                  /* filter = */ true
        )
    }
}

/** cacheWithNewId for the obj */
fun Bitmap.cacheWithNewId(): String {
    val bitmapId: String = FileUtil2.generateFileName()
    Logger.logInfo(TAG, "bitmap id: $bitmapId")
    wrapWithKey(bitmapId)
    return bitmapId
}

/** cornerPoints */
fun Bitmap.cornerPoints(): Array<Point?> {
    // Inclusive pixel coordinates, clockwise from the top-left corner.
    return arrayOf(
        Point(0, 0),
        Point(width - 1, 0),
        Point(width - 1, height - 1),
        Point(0, height - 1)
    )
}

/**
 * Round the corners of the image.
 */
fun Bitmap.roundCorners(): Bitmap {
    val paint = Paint()
    paint.isAntiAlias = true

    // Example: width 1000 gives an inset of 2, a rect from 2 to 996 and a corner radius of about
    // 37.1.
    val strokeWidth = width * DP_TO_PT_FACTOR
    val rx = (width * BORDER_RATIO).toFloat()
    val mBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    val canvas = Canvas(mBitmap)
    canvas.drawRoundRect(
        RectF(
            strokeWidth,
            strokeWidth,
            width - 2 * strokeWidth,
            height - 2 * strokeWidth
        ), rx, rx, paint
    )
    // SRC_IN keeps the source only where the rounded rect was painted, leaving the corners
    // transparent. The rect must therefore be drawn first.
    paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
    canvas.drawBitmap(this, 0f, 0f, paint)
    return mBitmap
}

/** converting img data to its jpeg repr in base64 */
fun Bitmap.toBase64Jpeg(): String? {
    val outStream = ByteArrayOutputStream()
    if (BitmapUtil.isEmptyBitmap(this)) {
        return null
    }
    val bitmapCopy = Bitmap.createBitmap(this)
    bitmapCopy?.compress(Bitmap.CompressFormat.JPEG, COMPRESSION_QUALITY, outStream)
    // NO_WRAP yields a single line with no line breaks.
    return Base64.encodeToString(outStream.toByteArray(), Base64.NO_WRAP)
}

/** drawToPdfPage */
fun Bitmap.drawToPdfPage(pdfDocument: PdfDocument) {
    val pageWidth =
        PrintAttributes.MediaSize.ISO_A4.widthMils * 72 / 1000 // A4 width in points, 1/72 of an inch each
    val scale: Float = pageWidth / width.toFloat()
    // The page height follows the bitmap's aspect ratio. Example: 1190x1684 gives scale 0.5 and a
    // height of 842.
    val pageHeight = (height * scale).toInt()
    val matrix = Matrix()
    matrix.postScale(scale, scale)
    val pdfPage =
        pdfDocument.startPage(PdfDocument.PageInfo.Builder(pageWidth, pageHeight, 0).create())
    pdfPage?.canvas
        ?.drawBitmap(this, matrix, Paint(Paint.ANTI_ALIAS_FLAG))
    // A PdfDocument allows only one open page, so this must run before the next startPage.
    pdfDocument.finishPage(pdfPage)
}

/**
 * Call-site facade over the bitmap extensions above.
 */
object PictureUtils {
    /** caches [bitmap] under a new id and returns the id */
    fun saveBitmap(bitmap: Bitmap): String = bitmap.cacheWithNewId()

    /** same as [saveBitmap] */
    fun bitmapToId(bitmap: Bitmap): String = bitmap.cacheWithNewId()

    /** same as [saveBitmap] */
    fun cacheBitmap(bitmap: Bitmap): String = bitmap.cacheWithNewId()

    /** same as [saveBitmap] */
    fun bitmapToString(bitmap: Bitmap): String = bitmap.cacheWithNewId()

    /** wraps [bitmap] into a [CachedBitmap] under a new key */
    fun createCachedBitmap(bitmap: Bitmap): CachedBitmap = bitmap.wrapWithNewKey()

    /** same as [saveBitmap]: its caller (ExamPaperAlgorithm) hands the result to the image pager as a cache id */
    fun bitmapToBase64(bitmap: Bitmap): String? = bitmap.cacheWithNewId()

    /** jpeg base64 of [bitmap] */
    fun toBase64(bitmap: Bitmap): String? = bitmap.toBase64Jpeg()

    /** a mutable copy of [bitmap] */
    fun copyBitmap(bitmap: Bitmap): Bitmap = bitmap.copy(bitmap.config ?: Bitmap.Config.ARGB_8888, true)

    /** copies the pixels of [src] into [dst]: the algorithm's result, kept by its callback, into the caller's bitmap */
    fun copyBitmap(dst: Bitmap?, src: Bitmap?) {
        dst?.copyBitmapPixels(src)
    }

    /** [bitmap] scaled so its longer edge is at most [maxEdge] */
    fun createThumbnail(bitmap: Bitmap, maxEdge: Int): Bitmap = bitmap.scaleToFit(maxEdge)

    /** the four corners of [bitmap], clockwise from the top-left */
    fun getCornerPoints(bitmap: Bitmap): Array<Point> = bitmap.cornerPoints().requireNoNulls()

    /** same as [getCornerPoints] */
    fun getCornerPositions(bitmap: Bitmap): Array<Point> = getCornerPoints(bitmap)

    /** same as [getCornerPoints] */
    fun defaultCropPoints(bitmap: Bitmap): Array<Point> = getCornerPoints(bitmap)

    /** same as [getCornerPoints] */
    fun defaultCropPositions(bitmap: Bitmap): Array<Point> = getCornerPoints(bitmap)

    /** draws [bitmap] as a new page of [pdfDocument] */
    fun addBitmapToPdf(bitmap: Bitmap, pdfDocument: PdfDocument) = bitmap.drawToPdfPage(pdfDocument)

    /** same as [addBitmapToPdf] */
    fun writeToPdf(bitmap: Bitmap, pdfDocument: PdfDocument) = bitmap.drawToPdfPage(pdfDocument)
}
