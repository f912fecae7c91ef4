/*
 * Draws a region outline from a float array of line segments, x1 y1 x2 y2 per segment, and
 * animates between successive outlines of equal length. The first outline, or an empty one on
 * either side, is set directly. A later outline with the same length is animated linearly over 200
 * ms by writing into the stored array. An outline of a different length is ignored. Hiding the
 * view drops the stored outline so the next drawRegion starts fresh, and detaching cancels any
 * running animation.
 */
package com.huawei.scanner.hivisioncommon.trackingsquare

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import com.huawei.base.log.Logger

/**
 * 画出扫描识别区域的视图类
 */
class ScanRegionView : View {

    /**
     * 画笔
     */
    private val paint = Paint().apply {
        flags = Paint.ANTI_ALIAS_FLAG or Paint.DITHER_FLAG
        color = Color.WHITE
        strokeWidth = FLOAT_VALUE_TWO
    }

    /**
     * 动画集合
     */
    private var animatorSet: AnimatorSet? = null

    /**
     * 画出的区域形状对应线条的坐标数组，数组长度为正方形边线个数的四倍（每条线的x，y坐标，x，y坐标）
     */
    private var drawArray: FloatArray? = null

    @JvmOverloads
    constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(
            context, attrs, defStyleAttr
    )

    private fun animateRegion(floatArray: FloatArray) {
        Logger.logInfo(TAG, "animationDrawRegion")
        // A cancelled animation leaves drawArray at its current values, so the new animation
        // starts from the positions on screen.
        animatorSet?.cancel()
        // If the length differs, for example 8 floats against 16, the old outline stays until the
        // view is hidden.
        if (drawArray?.size != floatArray.size) {
            return
        }
        val lastDraw = drawArray
        if (lastDraw != null) {
            Logger.logInfo(TAG, "animationDrawRegion doing")
            val mTempAnimator = AnimatorSet()
            animatorSet = mTempAnimator
            // One animator per coordinate is added to the set to play together, and fold yields
            // the last animator.
            val mValueAnimator = floatArray.indices.fold<Int, ValueAnimator?>(null) { _, index ->
                val animatorFloat = ObjectAnimator.ofFloat(lastDraw[index], floatArray[index])
                mTempAnimator.playTogether(animatorFloat)
                animatorFloat.addUpdateListener { valueAnimator ->
                    lastDraw[index] = valueAnimator.animatedValue as? Float ?: 0f
                }
                animatorFloat
            }
            // 所有坐标同步变化，只需在最后一个动画更新时重绘
            mValueAnimator?.apply {
                addUpdateListener { invalidate() }
            }
            // The set's interpolator and duration apply to every child animator.
            mTempAnimator.interpolator = LinearInterpolator()
            mTempAnimator.duration = ANIMATION_DURATION
            mTempAnimator.start()
        }
    }

    /**
     * 设置画出的区域
     *
     * @param regionData 画出区域的坐标
     */
    fun drawRegion(regionData: FloatArray) {
        Logger.logInfo(TAG, "draw")
        val lastDraw = drawArray
        // For example, an empty regionData replaces the outline, so the next onDraw draws nothing.
        if (lastDraw == null || lastDraw.isEmpty() || regionData.isEmpty()) {
            Logger.logInfo(TAG, "drawRegion init")
            // The caller's array is stored without copying, so later animations write into that
            // array.
            drawArray = regionData
            invalidate()
        } else {
            Logger.logInfo(TAG, "drawRegion animation")
            animateRegion(regionData)
        }
    }

    /**
     * 触发此方法时结束View内部的动画
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.logInfo(TAG, "onDetachedFromWindow")
        animatorSet?.cancel()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        val lastDraw = drawArray
        if (lastDraw != null && canvas != null) {
            canvas.drawLines(lastDraw, paint)
        }
    }

    /**
     * 隐藏时清除原先绘制数据
     *
     * @param changedView changedView
     * @param visibility  visibility
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Only hiding clears the outline, so the next drawRegion after becoming visible takes the
        // direct path.
        if (visibility == INVISIBLE || visibility == GONE) {
            Logger.logInfo(TAG, "onVisibilityChanged clear drawArray")
            drawArray = null
        }
    }

    companion object {
        /**
         * 屏幕画线动画的播放时长
         */
        private const val ANIMATION_DURATION = 200L

        /**
         * 画笔线宽
         */
        private const val FLOAT_VALUE_TWO = 2f

        private const val TAG = "ScanRegionView"
    }
}
