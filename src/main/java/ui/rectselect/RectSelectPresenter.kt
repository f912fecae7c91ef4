/*
 * Routes touch events either to a selection-rect drag or to a whole-mask drag, and renders the
 * selection as a bitmap for the view. The helper, view, listener, size, colors and corner image
 * come in through setters. startSelect then commits the initial rect, enables touch handling and
 * draws. A down lets the helper pick a mode. Moves either update the helper's rect and redraw, or
 * report raw vertical deltas to the listener. Up or cancel reports the outcome and resets the
 * helper. Each redraw allocates a fresh bitmap of the size given to setSize.
 */
package ui.rectselect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.Rect
import android.graphics.Region
import android.graphics.drawable.Drawable
import android.view.MotionEvent
import app.ocr.geometry.OcrRectUtils
import app.resources.MaskSelectView
import app.resources.SelectRectListener
import com.huawei.base.log.Logger

/**
 * 选区presenter
 */
class RectSelectPresenter {
    /**
     * Defaults of -1: the mask is skipped until setColors gives a maskColor other than -1.
     */
    private var fillColor = -1
    private var maskColor = -1
    private var width = 0
    private var height = 0
    private var view: MaskSelectView? = null//选框View
    private var enabled = false
    private var helper: RectSelectHelper? = null
    /**
     * Last view-space point accepted by onActionMove; moves less than one pixel from it are
     * ignored.
     */
    private var downPoint = Point(0, 0) //上一次触摸的点
    /**
     * Last raw point used for whole-mask drags; only a down and moveWholeMask update it.
     */
    private var lastPoint = Point(0, 0) //上一个原始坐标点
    private var moved = false
    private var listener: SelectRectListener? = null
    private var cornerDrawable: Drawable? = null  //角点图片

    /**
     * 在canvas上画的图形
     */
    private fun drawCornerAndMask(canvas: Canvas) {
        Logger.logInfo("RectSelectPresenter", "drawFloatCorner")
        // With no corner drawable nothing is drawn, the mask included.
        val drawable = cornerDrawable ?: return
        // Only a maskColor other than the -1 default draws a mask.
        if (maskColor != -1) {
            val selectRect = helper?.copySelectRect()  //复制选框矩形
            if (selectRect != null && !selectRect.isEmpty) {
                canvas.save()
                // The DIFFERENCE clip paints the mask everywhere except the selection. restore
                // then drops the clip before the corner image is drawn.
                canvas.clipRect(selectRect, Region.Op.DIFFERENCE)
                canvas.drawColor(maskColor)  //画遮罩
                canvas.restore()
            }
        }
        val expandedRect = helper?.getExpandedRect()
        if (expandedRect != null && !expandedRect.isEmpty) {
            // The corner image is stretched over the selection grown by touchSlop on each side, so
            // it frames the selection with a margin.
            drawable.bounds = (expandedRect)
            drawable.draw(canvas)
        }
    }

    /**
     * 得到带边框和遮罩的bitmap
     */
    private fun createBackgroundWithRect(width: Int, height: Int): Bitmap? {
        Logger.logDebug(
                "RectSelectPresenter",
                "getBackgroundWithOnlyRect width: $width , height: $height"
        )
        // Size stays 0 until setSize, so no bitmap is produced or sent before then.
        if (width <= 0 || height <= 0) {
            Logger.logError(
                    "RectSelectPresenter",
                    "getBackgroundWithOnlyRect bitmap size invalid"
            )
            return null
        }
        // A new bitmap starts fully transparent, so only the mask and the corner image show.
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        drawCornerAndMask(Canvas(bitmap))
        return bitmap
    }

    /**
     * 获取空的遮罩背景
     */
    private fun createEmptyBackground(width: Int, height: Int): Bitmap? {
        Logger.logInfo(
                "RectSelectPresenter",
                "getEmptyBackground：width : $width" +
                        "height : $height"
        )
        if (width <= 0 || height <= 0) {
            Logger.logError(
                    "RectSelectPresenter",
                    "getEmptyBackground bitmap size invalid"
            )
            return null
        }

        //创建bitmap缓存区域
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val canvas = Canvas(bitmap)
        // maskColor is painted over fillColor, so a translucent mask blends with the fill.
        canvas.drawColor(fillColor)
        canvas.save()
        canvas.drawColor(maskColor)
        canvas.restore()
        return bitmap
    }

    private fun onActionDown(point: Point, rawPoint: Point) {
        downPoint = Point(point)
        lastPoint = Point(rawPoint)
        helper?.onTouchDown(point.x, point.y)
    }

    private fun onActionMove(point: Point, rawPoint: Point) {
        // downPoint moves to each accepted point, so the one-pixel threshold applies per step
        // rather than from the original down point.
        val distance = OcrRectUtils.distance(point, downPoint)
        if (distance < 1.0) {
            return
        }
        downPoint = Point(point)
        // The mode was fixed on down. A hit on the rect or its bands resizes or moves it, and a
        // hit outside (region 10) drags the whole mask.
        if (helper?.isInSelectableMode() == true) {
            moveSelectRect(point)
        } else {
            moveWholeMask(rawPoint)
        }
        moved = true
    }

    private fun onActionUp(point: Point) {
        // Only gestures that actually moved report a result. reset runs either way, so the next
        // gesture starts in NONE mode.
        if (moved) {
            finishMove()
        }
        moved = false
        helper?.reset()
    }

    /**
     * 垂直移动整个遮罩
     */
    private fun moveWholeMask(point: Point) {
        // Raw coordinates are screen-relative, so this delta does not depend on the view's own
        // position.
        val dy = point.y - lastPoint.y
        listener?.onMovingWholeMask(dy)
        lastPoint = Point(point)
    }

    private fun moveSelectRect(point: Point) {
        helper?.onTouchMove(point.x, point.y)
        listener?.onMovingSelectRect()
        sendBackground()
    }

    /**
     * 完成对选区移动
     * 根据移动模式类型回调对应listener
     */
    private fun finishMove() {
        if (helper?.isInSelectableMode() == true) {
            notifySelectRectChange()
            // Reports EDGE_MODE, MOVE_MODE or NONE_MODE from the helper, or -1 when no helper is
            // set.
            listener?.onReportCheckboxChanged(helper?.getModeType() ?: -1)
        } else {
            listener?.onMoveWholeMaskOver()
        }
    }

    private fun notifySelectRectChange() {
        sendBackground()
        // The listener gets a copy, so changes it makes do not reach the helper's rect.
        val rect = helper?.copySelectRect() ?: return
        listener?.onSelectRectChange(rect)
    }

    /**
     * 更新触屏事件
     */
    fun onTouchEvent(event: MotionEvent) {
        if (!enabled) {
            return
        }
        val point = Point(event.x.toInt(), event.y.toInt())
        val rawPoint = Point(event.rawX.toInt(), event.rawY.toInt())
        // event.action is compared unmasked, so pointer down/up actions from extra fingers fall
        // into the else branch.
        when (event.action) {
            MotionEvent.ACTION_DOWN -> onActionDown(point, rawPoint)
            MotionEvent.ACTION_MOVE -> onActionMove(point, rawPoint)
            MotionEvent.ACTION_UP,
            MotionEvent.ACTION_CANCEL -> onActionUp(point)
            else -> {
                /*
                 * do nothing
                 */
            }
        }
    }

    fun sendEmptyBackground() {
        val bitmap = createEmptyBackground(width, height)
        bitmap?.let { view?.setBitmap(it) }
    }

    /**
     * 更新选框
     */
    fun sendBackground() {
        val bitmap = createBackgroundWithRect(width, height)
        bitmap?.let { view?.setBitmap(it) }
    }

    /**
     * 设置当前图片的长宽
     */
    fun setSize(width: Int, height: Int) {
        this.width = width
        this.height = height
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    fun setColors(fillColor: Int, maskColor: Int) {
        this.fillColor = fillColor
        this.maskColor = maskColor
    }

    fun setCornerDrawable(drawable: Drawable?) {
        cornerDrawable = drawable
    }

    /**
     * 打开选框
     */
    fun startSelect(rect: Rect) {
        // With no helper set, the rect is dropped, but touch handling is still enabled and the
        // background redrawn.
        helper?.setSelectRect(rect)
        enabled = true
        sendBackground()
    }

    fun setView(view: MaskSelectView) {
        this.view = view
    }

    fun setHelper(helper: RectSelectHelper) {
        this.helper = helper
    }

    fun setListener(listener: SelectRectListener) {
        this.listener = listener
    }
}
