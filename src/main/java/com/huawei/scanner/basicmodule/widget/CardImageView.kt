/*
 * Image view that draws its content clipped to a rounded rectangle covering the whole view.
 */
package com.huawei.scanner.basicmodule.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.resource.DimenRes

class CardImageView(context: Context, attr: AttributeSet): AppCompatImageView(context, attr) {

    // 按圆角裁剪绘制区域
    @SuppressLint("DrawAllocation")
    override fun onDraw(canvas: Canvas) {
        // The radius is read from app resources and the path is rebuilt on each draw, so the
        // current width and height are always used. The clip is set before super.onDraw so that
        // the image itself is cut at the corners.
        val resource = BaseAppUtil.getAppContext().resources
        val rpmRadius = resource.getDimensionPixelSize(DimenRes.CARD_RPM_RADIUS).toFloat()
        val roundPath = Path()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        roundPath.addRoundRect(rect, rpmRadius, rpmRadius, Path.Direction.CW)
        canvas.clipPath(roundPath)
        super.onDraw(canvas)
    }
}
