/*
 * Cuts the region outlined by a four-corner tracking quadrilateral out of a bitmap and straightens
 * it. cropByTracking first pads the bitmap with a transparent margin so every corner lies inside
 * it, shifting the corners by the same offset. It then crops to the corners' bounding rectangle,
 * rotates that crop back by the quad's rotation and cuts a centred rectangle sized by the quad's
 * edge lengths. The caller's tracking point is overwritten with the shifted corners. If any stage
 * yields null, the original bitmap is returned unchanged.
 */
package com.huawei.scanner.previewtextscan

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.previewtextscan.tracking.TrackingPointWrapperData
import com.huawei.scanner.previewtextscan.tracking.TrackingResultData
import kotlin.math.abs

object TrackingCropper {
    /**
     * Clamps left and top to 0 and right and bottom to the bitmap size; fractional coordinates are
     * truncated by toInt before clamping.
     */
    private fun cropToTrackingRect(
            bitmap: Bitmap,
            trackingPoint: TrackingPointWrapperData
    ): Bitmap? {
        val boundingRect = trackingPoint.getBoundingRect()
        return BitmapUtil.cropBitmap(
                bitmap,
                Rect().apply {
                    set(
                            boundingRect.left.toInt().coerceAtLeast(0),
                            boundingRect.top.toInt().coerceAtLeast(0),
                            boundingRect.right.toInt().coerceAtMost(bitmap.width),
                            boundingRect.bottom.toInt().coerceAtMost(bitmap.height))
                })
    }

    /**
     * Example: for a 100x80 bitmap with corner x values spanning -10 to 105 and y values spanning
     * 5 to 90, the padding is left 10, right 5, top 0 and bottom 10. That gives a 115x90 target,
     * allocated as 116x91, with the bitmap drawn at (10, 0) and the corners shifted by (+10, 0).
     */
    private fun padBitmapForPoints(bitmap: Bitmap?, trackingPoint: TrackingPointWrapperData): Bitmap? {
        if(bitmap == null || bitmap.isRecycled == true){
            return null
        }
        // Works on a copy, so the caller's corners change only after the padded bitmap has been
        // drawn.
        val tmpTrackingPoint = TrackingPointWrapperData().apply{ copyFrom(trackingPoint)}
        val xs = listOf(tmpTrackingPoint.leftTopPoint.x, tmpTrackingPoint.rightTopPoint.x,
            tmpTrackingPoint.rightBottomPoint.x, tmpTrackingPoint.leftBottomPoint.x)
        val ys = listOf(tmpTrackingPoint.leftTopPoint.y, tmpTrackingPoint.rightTopPoint.y,
            tmpTrackingPoint.rightBottomPoint.y, tmpTrackingPoint.leftBottomPoint.y)
        val minX = xs.minOrNull()?: return bitmap
        val maxX = xs.maxOrNull()?: return bitmap
        val minY = ys.minOrNull()?: return bitmap
        val maxY = ys.maxOrNull()?: return bitmap

        val bitmapLeft = if(minX < 0f) abs(minX) else 0f
        val bitmapTop = if(minY < 0f) abs(minY) else 0f
        val bitmapRight = if(maxX > bitmap.width) maxX - bitmap.width else 0f
        val bitmapBottom = if(maxY > bitmap.height) maxY - bitmap.height else 0f

        val desRect = RectF(0f, 0f,
                bitmap.width + bitmapLeft + bitmapRight,
                bitmap.height + bitmapTop + bitmapBottom)

        val paint = Paint().apply {
            flags = Paint.ANTI_ALIAS_FLAG
            xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_OUT)
        }

        // The extra pixel in each dimension leaves room for the fraction dropped by toInt.
        val desBmp = Bitmap.createBitmap(
            desRect.width().toInt() + 1,
            desRect.height().toInt() + 1,
            Bitmap.Config.ARGB_8888)
        val canvas = Canvas(desBmp)
        if(bitmap.isRecycled) {
            Logger.logInfo("cropBitmapWithOutsidePoint ", "bitmap is recycled!")
            return null
        }
        canvas.drawBitmap(bitmap, bitmapLeft, bitmapTop, paint)
        tmpTrackingPoint.translate(bitmapLeft, bitmapTop)
        // Writes the shifted corners back into the caller's object, which cropToTrackingRect and
        // rotateAndCrop then read.
        trackingPoint.copyFrom(tmpTrackingPoint)
        return desBmp
    }

    /**
     * Rotates by the negated quad rotation, then keeps a rectangle centred on the rotated bitmap.
     * Its width is the top-edge length and its height the left-edge length, clamped to the bitmap.
     * Example: a rotated 200x120 bitmap with edges 150 and 60 gives Rect(25, 30, 175, 90).
     */
    private fun rotateAndCrop(bitmap: Bitmap, trackingPoint: TrackingPointWrapperData): Bitmap? {
        // 旋转图片
        val rotateBitmap = BitmapUtil.rotateBitmap(bitmap, -trackingPoint.rotation.toInt())
                ?: return null
        val w = rotateBitmap.width / 2
        val h = rotateBitmap.height / 2
        return BitmapUtil.cropBitmap(
                rotateBitmap,
                Rect().apply {
                    val newWidth =
                            TrackingResultData.distance(
                                    trackingPoint.leftTopPoint, trackingPoint.rightTopPoint)
                    val newHeight =
                            TrackingResultData.distance(
                                    trackingPoint.leftTopPoint, trackingPoint.leftBottomPoint)
                    set(
                            0.coerceAtLeast((w - newWidth / 2).toInt()),
                            0.coerceAtLeast((h - newHeight / 2).toInt()),
                            rotateBitmap.width.coerceAtMost((w + newWidth / 2).toInt()),
                            rotateBitmap.height.coerceAtMost((h + newHeight / 2).toInt()))
                })
    }

    /**
     * Returns null only for a null or recycled input. Otherwise it returns the straightened crop,
     * or the input itself when any stage yields null.
     */
    fun cropByTracking(
            bitmap: Bitmap?,
            trackingPoint: TrackingPointWrapperData): Bitmap? {
        if (bitmap == null) {
            return null
        }
        if(bitmap.isRecycled) {
            return null
        }
        val newBitmap = padBitmapForPoints(bitmap, trackingPoint)
        ?.let{ paddedBitmap -> cropToTrackingRect(paddedBitmap, trackingPoint) }
        ?.let{ croppedBitmap -> rotateAndCrop(croppedBitmap, trackingPoint)}?: return bitmap
        return newBitmap
    }
}
