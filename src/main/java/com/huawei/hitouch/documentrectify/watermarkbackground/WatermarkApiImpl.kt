/*
 * Draws a repeating diagonal text watermark onto a new transparent ARGB bitmap of the requested
 * size. The canvas is saved, rotated by -45 degrees and tiled with rows of the logo text, with
 * alternate rows offset, and then restored. Invalid input returns a blank screen-sized bitmap
 * instead.
 */
package com.huawei.hitouch.documentrectify.watermarkbackground

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.getDimensionPixelSize2
import com.huawei.hitouch.documentrectify.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.display.DisplayUtil

internal class WatermarkApiImpl : WatermarkApi {
    override fun getWatermarkBitmap(width: Int, height: Int, logo: String): Bitmap {
        val context = BaseAppUtil.getAppContext()
        // When the width or height is zero or the logo is empty, nothing is drawn, and the
        // returned bitmap has the screen's dimensions rather than the requested ones.
        if (width == 0 || height == 0 || TextUtils.isEmpty(logo)) {
            Logger.e(TAG, "width or height is zero or logo is empty")
            return Bitmap.createBitmap(DisplayUtil.getScreenWidth(context), DisplayUtil.getScreenHeight(context),
                Bitmap.Config.ARGB_8888)
        }
        val watermarkBmp = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = watermarkBmp?.let {
            Canvas(it)
        }
        val paint = Paint()
        val textSize = getDimensionPixelSize2(context, R.dimen.emui_text_size_caption1)
        canvas?.drawColor(context.getColor(R.color.transparent))
        paint.color = context.resources.getColor(R.color.emui_color_text_primary)
        paint.color = context.resources.getColor(R.color.idcard_rectify_default_watermark_text_color)
        paint.isAntiAlias = true
        paint.textSize = textSize.toFloat()
        // 38.25 truncates to 38, roughly 15% opacity on the 0–255 alpha scale.
        paint.alpha = DEFAULT_ALPHA.toInt()
        canvas?.save()
        canvas?.rotate(DEFAULT_ROTATE_DEGREE)
        val watermarkLength = paint.measureText(logo)
        var rowCount = 0
        // Rows start 10 px down and run to twice the height, and each row starts at minus the
        // width, so the grid reaches well past the bitmap on both axes before the rotation maps it
        // back over the bitmap.
        var maxHeight = WATER_MARK_FREQUENCY
        // Tile the logo over the rotated canvas; every other row is shifted by COLUMN_DIFFERENCE
        while (maxHeight <= height * 2) {
            var maxWidth = -width.toFloat()
            // rowCount % 2 is either 0 or 1. Rows 0, 2 and 4 therefore start at -width, and rows
            // 1, 3 and 5 start 18 dp further right.
            var diff = (rowCount % 2 * COLUMN_DIFFERENCE).toFloat()
            maxWidth += diff
            while (maxWidth < width) {
                canvas?.drawText(logo, maxWidth, maxHeight.toFloat(), paint)
                maxWidth += watermarkLength + WATER_MARK_MARGIN
            }
            // Each row is placed one text size plus the 40 dp margin below the last. Within a row,
            // each copy moves right by its measured width plus the same margin.
            maxHeight += WATER_MARK_MARGIN + textSize
            rowCount++
        }
        canvas?.restore()
        return watermarkBmp
    }

    companion object {
        private const val TAG = "WatermarkApiImpl"

        private const val WATER_MARK_FREQUENCY = 10

        private const val DEFAULT_ALPHA = 38.25

        private const val DEFAULT_ROTATE_DEGREE = -45.0f

        private val COLUMN_DIFFERENCE by lazy { DisplayUtil.dpToPx(18f) }

        private val WATER_MARK_MARGIN by lazy { DisplayUtil.dpToPx(40f) }
    }
}
