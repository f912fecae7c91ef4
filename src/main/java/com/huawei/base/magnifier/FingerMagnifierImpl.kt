/*
 * Shows a platform magnifier over a view while a finger moves, keeping the enlarged bubble inside
 * a given region. The magnifier and its size, corner radius and elevation are all built lazily, so
 * resources are read and the Magnifier is created on the first update or dismiss call. Below
 * Android Q no magnifier is built and both calls do nothing beyond logging. Each update turns the
 * finger position into a clamped bubble centre through computeOffset and passes it to show
 * together with the source point.
 */
package com.huawei.base.magnifier

import android.graphics.Point
import android.graphics.PointF
import android.graphics.Rect
import android.os.Build
import android.view.View
import android.widget.Magnifier
import com.huawei.base.PermissionUtils
import com.huawei.base.log.Logger

class FingerMagnifierImpl(val view: View, private val region: Rect) : FingerMagnifier {
    companion object {
        const val LOG_TAG = "FingerMagnifierImpl"
    }

    /**
     * Dimensions come from resource ids held on PermissionUtils and are read once, on first
     * access.
     */
    private val widthProvider = lazy {
        view.context.resources.getDimension(PermissionUtils.magnifierWidth).toInt()
    }
    private val heightProvider = lazy {
        view.context.resources.getDimension(PermissionUtils.magnifierHeight).toInt()
    }
    private val elevationProvider = lazy {
        view.context.resources.getDimension(PermissionUtils.magnifierElevation)
    }
    private val cornerRadiusProvider = lazy {
        view.context.resources.getDimension(PermissionUtils.magnifierCornerRadius)
    }
    /**
     * Yields null below API Q, which makes update and dismiss skip all magnifier calls.
     */
    private val magnifierLazy = lazy {
        var magnifier: Magnifier? = null
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // 设置放大镜的大小
            magnifier = Magnifier.Builder(view)
                .setSize(width, height)
                .setCornerRadius(cornerRadius)
                .setInitialZoom(1.25f) // 设置缩放比例
                .setElevation(elevation)
                .build()
        } else {
            Logger.logError(LOG_TAG, "sdk version not support magnifier")
        }
        magnifier
    }
    private val magnifier: Magnifier?
        get() = magnifierLazy.value

    private val cornerRadius: Float
        get() = cornerRadiusProvider.value
    private val elevation: Float
        get() = elevationProvider.value
    private val height: Int
        get() = heightProvider.value
    private val width: Int
        get() = widthProvider.value

    override fun update(fingerRelativePoint: Point, fingnerPoint: Point) {
        Logger.logDebug(LOG_TAG, "updateMagnifier relative:" +
                "$fingerRelativePoint, $fingnerPoint")
        magnifier?.let {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return
            }
            // The default source-to-magnifier offsets place the bubble relative to the finger
            // before clamping.
            val offset = computeOffset(fingerRelativePoint, fingnerPoint,
                it.defaultHorizontalSourceToMagnifierOffset, it.defaultVerticalSourceToMagnifierOffset)
            // 获取触摸点的当前坐标
            // 显示放大镜
            it.show(fingerRelativePoint.x.toFloat(),
                fingerRelativePoint.y.toFloat(), offset.x, offset.y)
        }
    }

    override fun dismiss() {
        Logger.logInfo(LOG_TAG, "dismissMagnifier")
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            return
        }
        magnifier?.dismiss()
    }

    /**
     * Returns the bubble centre in the magnifier layer's coordinates, clamped so the bubble stays
     * in region. point is the shift between view and layer coordinates; clamping happens in view
     * coordinates and the shift is then taken back off. Example: region 0..1000, width 200 gives a
     * range of 100..900; finger x 50, offset 0, relative x 30 gives focusX 50, clamped to 100, and
     * 100 - 20 = 80.
     */
    private fun computeOffset(relativePoint: Point, fingnerPoint: Point,
                              horizontalOffset: Int, verticalOffset: Int): PointF {
        val point = Point(fingnerPoint.x - relativePoint.x,
            fingnerPoint.y - relativePoint.y)
        // 根据放大镜的大小，估算可允许的最小坐标
        var minX = region.left + width / 2
        // 根据放大镜的大小，估算可允许的最大坐标
        var maxX = region.right - width / 2
        // 根据放大镜的大小，估算可允许的最小坐标
        var minY = region.top + height / 2
        // 根据放大镜的大小，估算可允许的最大坐标
        var maxY = region.bottom - height / 2
        val focusX = fingnerPoint.x + horizontalOffset
        val focusY = fingnerPoint.y + verticalOffset

        // minX and minY are reused to hold the clamped result; the lower bound is tested first, so
        // it wins if the region is narrower than the magnifier.
        if (focusX < minX) {
            minX = minX
        } else if (focusX > maxX) {
            minX = maxX
        } else {
            minX = focusX
        }

        if (focusY < minY) {
            minY = minY
        } else if (focusY > maxY) {
            minY = maxY
        } else {
            minY = focusY
        }
        val magnifierX = minX - point.x
        val magnifierY = minY - point.y

        return PointF(magnifierX.toFloat(), magnifierY.toFloat())
    }
}
