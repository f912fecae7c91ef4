/*
 * Draws a red circle holding a two-part bin icon, lid above bucket, and tilts both parts open
 * while zooming the canvas by a percent from 0 to 1. Layout is computed lazily on the first
 * onDraw, once the view has a size, and applyMatrices turns it into the lid and bucket matrices.
 * setOpenedPercent rebuilds those matrices from scratch, then adds the rotations and invalidates.
 * Because each call rebuilds first, rotations from earlier calls are discarded and never
 * accumulate.
 */
package com.huawei.scanner.doccommon.historyrecord.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import com.huawei.base.log.Logger
import com.huawei.scanner.doccommon.R
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 垃圾桶view
 *
 */
class WasteBinView
@JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr), KoinComponent {
    companion object {
        private const val TAG = "WasteBinView"

        private const val BUCKET_LID_OPEN_DEGREES_MAX = 12

        private const val BUCKET_OPEN_DEGREES_MAX = 10

        private const val SCREEN_OCCUPATION_MIN = 0.83f

        private const val SCREEN_OCCUPATION_MAX = 1f

        private const val SCREEN_OCCUPATION_RATIO = SCREEN_OCCUPATION_MAX - SCREEN_OCCUPATION_MIN
    }

    // This is never reset, so the layout is computed once, for the first size drawn.
    private var layoutReady = false

    private var lidScale = 1f

    private var bucketScale = 1f

    private var lidX = 0f

    private var lidY = 0f

    private var bucketX = 0f

    private var bucketY = 0f

    private var lidBitmap: Bitmap = BitmapFactory.decodeResource(this@WasteBinView.resources, R.drawable.icon_waste_bin_lid)

    private var bucketBitmap: Bitmap = BitmapFactory.decodeResource(this@WasteBinView.resources, R.drawable.icon_waste_bin_bucket)

    private val lidMatrix by inject<Matrix>()

    private val bucketMatrix by inject<Matrix>()

    private val canvasMatrix by inject<Matrix>()

    private val circlePaint = Paint().also {
        it.color = Color.RED
        it.isAntiAlias = true
    }

    private val bitmapPaint = Paint().also {
        it.isAntiAlias = true
    }

    /**
     * 画布显示百分比，[SCREEN_OCCUPATION_MIN, SCREEN_OCCUPATION_MAX]
     */
    private var canvasScale = SCREEN_OCCUPATION_MIN

    private fun computeLayout() {
        val halfWidth = width / 2f
        val removeSidesWidth = 10
        // The lid spans half the view width and the bucket is 10 px narrower; both are centered
        // horizontally and stacked centered vertically. For example, a 200x200 view with a 100x20
        // lid and a 100x120 bucket gives lidScale 1, bucketScale 0.9, lidX 50, bucketX 55, drawing
        // height 128, lidY 36 and bucketY 56.
        lidScale = halfWidth / lidBitmap.width
        bucketScale = (halfWidth - removeSidesWidth) / bucketBitmap.width
        lidX = (width - halfWidth) / 2f
        bucketX = ((width - (halfWidth - removeSidesWidth).toFloat()) / 2f)
        val drawingHeight = (lidBitmap.height * lidScale) + (bucketBitmap.height * bucketScale)
        lidY = (height - drawingHeight) / 2f
        bucketY = lidY + (lidBitmap.height * lidScale)

        applyMatrices()
    }

    // setScale resets each matrix, discarding rotations added by setOpenedPercent; the canvas
    // scale pivots on the view center.
    private fun applyMatrices() {
        //缩放
        lidMatrix.setScale(lidScale, lidScale)
        //平移
        lidMatrix.postTranslate(lidX, lidY)
        // 缩放
        bucketMatrix.setScale(bucketScale, bucketScale)
        // 平移
        bucketMatrix.postTranslate(bucketX, bucketY)
        // 缩放
        canvasMatrix.setScale(canvasScale, canvasScale, width / 2f, height / 2f)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        // 画布缩放
        canvas?.setMatrix(canvasMatrix)
        // 画圆
        canvas?.drawCircle(width / 2f, height / 2f, width / 2f, circlePaint)
        // computeLayout rebuilds the matrices without rotation, so a setOpenedPercent call made
        // before the first draw loses its tilt.
        if (!layoutReady) {
            computeLayout()
            layoutReady = true
        }
        // 画垃圾桶盖子
        canvas?.drawBitmap(lidBitmap, lidMatrix, bitmapPaint)
        // 画垃圾桶本体
        canvas?.drawBitmap(bucketBitmap, bucketMatrix, bitmapPaint)
    }

    /**
     * 设置打开百分比，[0f, 1f]
     * 垃圾桶打开且画布缩放
     * @param percent 打开百分比
     */
    fun setOpenedPercent(percent: Float) {
        Logger.logInfo(TAG, "setOpenedPercent :$percent")
        // 画布缩放 [SCREEN_OCCUPATION_MIN, SCREEN_OCCUPATION_MAX]
        canvasScale = SCREEN_OCCUPATION_MIN + (SCREEN_OCCUPATION_RATIO * percent)
        applyMatrices()
        //盖子 [0f, 12f]
        lidMatrix.postRotate(BUCKET_LID_OPEN_DEGREES_MAX * percent,
                lidX + (lidBitmap.width * lidScale), lidY + (lidBitmap.height * lidScale))
        //底部 [0f, -10f]
        bucketMatrix.postRotate(-BUCKET_OPEN_DEGREES_MAX * percent,
                bucketX + (bucketBitmap.width * bucketScale), lidY + (lidBitmap.height * lidScale))
        invalidate()
    }
}
