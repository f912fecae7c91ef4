/*
 * Turns a touch sequence into resizing or moving of a selection rectangle. onTouchDown classifies
 * the down point with RectRegionDetector and stores the region number as mode, since the Mode
 * constants share the detector's numbering. Each onTouchMove applies the finger delta to the
 * working edges or offsets the whole rect, checks the candidate against cropView's limits per
 * axis, and commits it through setSelectRect. reset clears the mode after a gesture, and callers
 * read the committed rect through copySelectRect or getExpandedRect.
 */
package ui.rectselect

import android.graphics.Rect
import app.resources.ResourceIds
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import ui.rectselect.RectRegionDetector.RegionCategory

class RectSelectHelper(private val cropView: CropBounds?) {
    //选框状态
    private val selectRect = Rect(0, 0, 0, 0)
    /**
     * Working copies of selectRect's edges: the adjust* methods accumulate deltas here.
     * setSelectRect is the only place that re-syncs them, so when a candidate is rejected or
     * unchanged they keep their adjusted values for the next move.
     */
    private var top = 0
    private var left = 0
    private var bottom = 0
    private var right = 0
    /**
     * Previous touch position that onTouchMove derives each delta from; onTouchDown seeds it, so
     * the first move measures from the down point.
     */
    private var lastX = 0
    private var lastY = 0
    private var mode = Mode.NONE  //选区模式
    /**
     * These dimensions are read from app resources on first use and truncated to whole pixels.
     * edgeMargin is the minimum side length, cornerMargin the detector's outset, and touchSlop the
     * outset used for drawing.
     */
    private val edgeMargin: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimension(ResourceIds.edgeMargin).toInt()
    }
    private val cornerMargin: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimension(ResourceIds.cornerMargin).toInt()
    }
    private val touchSlop: Int by lazy {
        BaseAppUtil.getAppContext().resources.getDimension(ResourceIds.touchSlop).toInt()
    }

    /**
     * Only the edge named by mode comes from the working fields; the other three are taken from
     * the committed selectRect.
     */
    private fun adjustEdge(rect: Rect, dx: Int, dy: Int) {
        when (mode) {
            Mode.TOP -> {
                adjustTop(dy)
                rect.set(selectRect.left, top, selectRect.right, selectRect.bottom)
            }
            Mode.BOTTOM -> {
                adjustBottom(dy)
                rect.set(selectRect.left, selectRect.top, selectRect.right, bottom)
            }
            Mode.RIGHT -> {
                adjustRight(dx)
                rect.set(selectRect.left, selectRect.top, right, selectRect.bottom)
            }
            Mode.LEFT -> {
                adjustLeft(dx)
                rect.set(left, selectRect.top, selectRect.right, selectRect.bottom)
            }
        }
    }

    private fun moveRect(rect: Rect, dx: Int, dy: Int) {
        if (mode == Mode.MOVE) {
            rect.offset(dx, dy)
        } else {
            Logger.logInfo("RectSelectHelper", "edge move out")
        }
    }

    /**
     * Each corner mode moves the two edges meeting at that corner, and each edge is clamped by its
     * own adjust* call.
     */
    private fun adjustCorner(rect: Rect, dx: Int, dy: Int) {
        when (mode) {
            Mode.TOP_LEFT -> {
                adjustTop(dy)
                adjustLeft(dx)
                rect.set(left, top, selectRect.right, selectRect.bottom)
            }
            Mode.TOP_RIGHT -> {
                adjustRight(dx)
                adjustTop(dy)
                rect.set(selectRect.left, top, right, selectRect.bottom)
            }
            Mode.BOTTOM_LEFT -> {
                adjustLeft(dx)
                adjustBottom(dy)
                rect.set(left, selectRect.top, selectRect.right, bottom)
            }
            Mode.BOTTOM_RIGHT -> {
                adjustRight(dx)
                adjustBottom(dy)
                rect.set(selectRect.left, selectRect.top, right, bottom)
            }
        }
    }

    /**
     * With no cropView any rect passes; otherwise left must be at least cropWidth and right at
     * most maxWidth.
     */
    private fun isInsideHorizontal(rect: Rect): Boolean {
        val bounds = cropView ?: return true
        return rect.left >= bounds.cropWidth && rect.right <= bounds.maxWidth
    }

    private fun isInsideVertical(rect: Rect): Boolean {
        val bounds = cropView ?: return true
        return rect.top >= bounds.cropHeight && rect.bottom <= bounds.maxHeight
    }

    /**
     * The minimum-size clamp applies only when the edge moves toward the opposite one. With
     * edgeMargin 40, top 100, bottom 150 and dy -20, bottom becomes 130 and is then raised to 140.
     * Outward moves are not clamped.
     */
    private fun adjustBottom(dy: Int) {
        bottom += dy
        if (dy < 0) {
            if (bottom - top < edgeMargin) {
                bottom = top + edgeMargin
            }
        }
    }

    /**
     * This is the same rule mirrored: a positive dx moves left inward, so left is held at most at
     * right - edgeMargin.
     */
    private fun adjustLeft(dx: Int) {
        left += dx
        if (dx > 0) {
            if (right - left < edgeMargin) {
                left = right - edgeMargin
            }
        }
    }

    private fun adjustRight(dx: Int) {
        right += dx
        if (dx < 0) {
            if (right - left < edgeMargin) {
                right = left + edgeMargin
            }
        }
    }

    private fun adjustTop(dy: Int) {
        top += dy
        if (dy > 0) {
            if (bottom - top < edgeMargin) {
                top = bottom - edgeMargin
            }
        }
    }

    /**
     * 只移动左右侧边
     * 不改上下
     */
    private fun keepOldVertical(rect: Rect): Rect =
            Rect(rect.left, selectRect.top, rect.right, selectRect.bottom)

    /**
     * 更新选区
     * 如果新的矩形没有变化，跳过其他操作
     */
    private fun updateRect(rect: Rect) {
        Logger.logInfo("RectSelectHelper", "updateRect new rect : $rect old rect : $selectRect")
        if (rect == selectRect) {
            return
        }
        setSelectRect(rect)
    }

    /**
     * 只移动上下侧边
     * 不改左右
     */
    private fun keepOldHorizontal(rect: Rect): Rect =
            Rect(selectRect.left, rect.top, selectRect.right, rect.bottom)

    /**
     * Values 1–9 match RectRegionDetector's region numbers, so hitTest's result is stored directly
     * as mode. NONE (11) and the detector's outside value 10 both fail isValidRegion.
     */
    object Mode {
        const val NONE = 11
        const val TOP_LEFT = 1
        const val TOP_RIGHT = 2
        const val BOTTOM_LEFT = 3
        const val BOTTOM_RIGHT = 4
        const val TOP = 5
        const val BOTTOM = 6
        const val RIGHT = 7
        const val LEFT = 8
        const val MOVE = 9
    }

    companion object {
        const val EDGE_MODE = 0
        const val MOVE_MODE = 1
        const val NONE_MODE = -1
    }

    /**
     * Corner and edge modes both report EDGE_MODE because both resize. Only interior drags report
     * MOVE_MODE, and 10 or NONE gives NONE_MODE.
     */
    fun getModeType(): Int {
        return when {
            RegionCategory.isCornerRegion(mode) -> EDGE_MODE
            RegionCategory.isEdgeRegion(mode) -> EDGE_MODE
            RegionCategory.isInteriorRegion(mode) -> MOVE_MODE
            else -> NONE_MODE
        }
    }  //获取选区模式类型

    fun copySelectRect() = Rect(selectRect)

    /**
     * 返回四边各向外扩大touchSlop距离的选区
     * 用于绘制角点图片
     */
    fun getExpandedRect(): Rect {
        // For example, selectRect (100,100,300,300) with touchSlop 10 yields (90,90,310,310).
        return Rect(
                selectRect.left - touchSlop,
                selectRect.top - touchSlop,
                selectRect.right + touchSlop,
                selectRect.bottom + touchSlop
        )
    }

    fun onTouchMove(x: Int, y: Int) {
        val dx = x - lastX
        val dy = y - lastY
        lastX = x
        lastY = y

        // 如果手指移动的距离是0就不操作选区了
        if (dx == 0 && dy == 0) {
            return
        }
        // The candidate starts as a copy, so selectRect stays untouched until updateRect accepts
        // it.
        val rect = Rect(selectRect)
        //根据选区模式改变选区
        when {
            RegionCategory.isCornerRegion(mode) -> adjustCorner(rect, dx, dy)
            RegionCategory.isEdgeRegion(mode) -> adjustEdge(rect, dx, dy)
            RegionCategory.isInteriorRegion(mode) -> moveRect(rect, dx, dy)
        }
        // sort swaps left/right or top/bottom if the candidate ended up inverted.
        rect.sort()
        when {
            // Each axis is checked separately. If only the vertical extent fits, the new
            // top/bottom are kept with the old left/right, and the reverse applies for the
            // horizontal extent. If neither fits, the step is dropped. So a MOVE drag pushing
            // right past maxWidth still moves the rect vertically.
            isInsideVertical(rect) && isInsideHorizontal(rect) -> updateRect(rect)
            isInsideVertical(rect) -> updateRect(keepOldHorizontal(rect))
            isInsideHorizontal(rect) -> updateRect(keepOldVertical(rect))
        }
    }

    fun isInSelectableMode(): Boolean {
        return RegionCategory.isValidRegion(mode)
    }

    fun reset() {
        mode = Mode.NONE
    }

    fun setSelectRect(rect: Rect) {
        selectRect.set(rect)
        top = selectRect.top
        left = selectRect.left
        bottom = selectRect.bottom
        right = selectRect.right
    }

    fun onTouchDown(x: Int, y: Int) {
        // A new detector is built on each down, so its bands follow the current selectRect, with
        // cornerMargin as the outset on both axes.
        val detector = RectRegionDetector(selectRect, cornerMargin, cornerMargin)
        mode = detector.hitTest(x, y)
        lastX = x
        lastY = y
    }
}
