/*
 * Renders an OCR text selection into a bitmap for a MaskSelectView and places the view's two drag
 * handles around it. Before any drawing, applyConfig, setHandleSize, setView and setOcrResult
 * supply the paints, bitmap size, fallback handle sizes, target view and OCR words.
 * drawUserSelection asks TextSelectUtil for word and NLU rectangles, paints them through
 * getHighlightBackground and drawHighlights, then anchors the handles on the chosen words and
 * clamps them to the screen. drawRectSelection paints given rectangles without mark lines and
 * hides the handles.
 */
package ocr.textselect

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Point
import app.ocr.geometry.OcrRectUtils
import app.resources.MaskSelectConfig
import app.resources.MaskSelectView
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import d.b.scanner.selection.TextSelectUtil
import ocr.textselect.util.TextSelectRectInfo
import ocr.textselect.util.getSelectedWord

@SuppressWarnings("TooManyFunctions")
class TextSelectDrawer {

    /**
     * Set only by applyConfig. A width or height of 0 or less makes getHighlightBackground return
     * null, so nothing is pushed to the view.
     */
    private var mBackgroundWidth = 0

    private var mBackgroundHeight = 0

    /**
     * Fallback handle sizes, used when the view is null or reports 0 for the matching size.
     */
    private var handleWidth = 0

    private var handleHeight = 0

    private var mMaskSelectView: MaskSelectView? = null

    private var ocrTextResult: OcrTextResult? = null

    private val backgroundPaint = Paint()

    private val highlightPaint = Paint()

    private val markLinePaint = Paint()

    private val handlePaint = Paint()

    /**
     * Handle anchors: drawHandles records the first selected rectangle's point 0 and the last
     * one's point 2, and updateEndPoints then replaces them with point 0 of the start word and
     * point 2 of the end word.
     */
    private var startPoint: Point = Point(0, 0)

    private var endPoint: Point = Point(0, 0)

    /**
     * Used only once hasHighlightColor is true. applyConfig never clears that flag, so a later
     * config with no colour keeps the earlier one.
     */
    private var highlightColor = -1

    private var hasHighlightColor = false

    /**
     * Returns null on a bad size, so the caller keeps the view's old bitmap. With no rectangles it
     * returns a new ARGB_4444 bitmap with nothing drawn, skipping the fill colour, mark lines and
     * handle lines.
     */
    private fun getHighlightBackground(
        rectInfo: TextSelectRectInfo,
        width: Int,
        height: Int,
        highlightPaint: Paint,
        backgroundPaint: Paint,
        markLinePaint: Paint,
        nluRectInfo: TextSelectRectInfo
    ): Bitmap? {
        Logger.logInfo("TextSelectDrawer", "getHighlightBackground")
        if (width <= 0 || height <= 0) {
            Logger.logError("TextSelectDrawer", "getHighlightBackground bitmap size invalid")
            return null
        }
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444)
        val list = rectInfo.infos
        if (list.isEmpty()) return bitmap

        val canvas = Canvas(bitmap)
        // 不是特定颜色不填充
        if (hasHighlightColor) canvas.drawColor(highlightColor)

        // The boolean result is ignored, so a bitmap cut short by a malformed rectangle is still
        // returned.
        drawHighlights(rectInfo, canvas, highlightPaint, backgroundPaint, markLinePaint, nluRectInfo)
        return bitmap
    }

    /**
     * Each rectangle becomes a closed quadrilateral through points 0 to 3. Status 0 gets
     * backgroundPaint and any other status gets highlightPaint. The first and last selected
     * rectangles in list order supply the handles, so a single selected word serves as both.
     */
    @SuppressWarnings("ReturnCount")
    private fun drawHighlights(rectInfo: TextSelectRectInfo, canvas: Canvas, highlightPaint: Paint,
        backgroundPaint: Paint, markLinePaint: Paint, nluRectInfo: TextSelectRectInfo
    ): Boolean {
        var topLeftPoint: Array<Point>? = null
        var bottomRightPoint: Array<Point>? = null

        for (selectRect in rectInfo.infos) {
            val mPath = Path().also {
                val point = selectRect.points.toTypedArray()
                // Returns false before mark lines and handles are drawn; rectangles already
                // painted stay. The check also guarantees indices 0 to 3 on the arrays kept for
                // drawHandles.
                if (point.size < 4) {
                    Logger.logError("TextSelectDrawer","getHighlightBackground: points length less than 4"
                    )
                    return false
                }
                it.moveTo(point[0].x.toFloat(), point[0].y.toFloat())
                it.lineTo(point[1].x.toFloat(), point[1].y.toFloat())
                it.lineTo(point[2].x.toFloat(), point[2].y.toFloat())
                it.lineTo(point[3].x.toFloat(), point[3].y.toFloat())
                it.close()
            }

            if (selectRect.status == 0) {
                canvas.drawPath(mPath, backgroundPaint)
            } else {
                // Set once so it stays on the first selected rectangle, while the bottom-right
                // array is overwritten on each selected one and ends on the last.
                if (topLeftPoint == null) topLeftPoint = selectRect.points.toTypedArray()
                bottomRightPoint = selectRect.points.toTypedArray()
                canvas.drawPath(mPath, highlightPaint)
            }

        }
        drawMarkLine(canvas, markLinePaint, nluRectInfo)
        drawHandles(canvas, topLeftPoint, bottomRightPoint)
        return true
    }

    /**
     * The start line runs down the left edge of its rectangle (point 0 to 3) and the end line down
     * the right edge (point 1 to 2). The start line's bottom and the end line's top are moved
     * inward by half the stroke width, which is how far a round cap reaches past a line end. For
     * example, a stroke of 6 moves them by 3 pixels.
     */
    @SuppressWarnings("MagicNumber")
    private fun drawHandles(
        canvas: Canvas,
        topLeftPoint: Array<Point>?,
        bottomRightPoint: Array<Point>?
    ) {
        val handleLine = handlePaint.strokeWidth / 2
        if (topLeftPoint != null) {
            OcrRectUtils.copyPointTo(topLeftPoint[0], startPoint)
            canvas.drawLine(
                topLeftPoint[0].x.toFloat(),
                topLeftPoint[0].y.toFloat(),
                topLeftPoint[3].x.toFloat(),
                topLeftPoint[3].y - handleLine.toFloat(),
                handlePaint
            )
        }
        if (bottomRightPoint != null) {
            OcrRectUtils.copyPointTo(bottomRightPoint[2], endPoint)
            canvas.drawLine(
                bottomRightPoint[1].x.toFloat(),
                bottomRightPoint[1].y + handleLine.toFloat(),
                bottomRightPoint[2].x.toFloat(),
                bottomRightPoint[2].y.toFloat(),
                handlePaint
            )
        }
    }

    /**
     * Underlines each NLU rectangle along its bottom edge, from point 3 to point 2. The first
     * rectangle with fewer than four points ends the loop, leaving later ones unmarked.
     */
    private fun drawMarkLine(
        canvas: Canvas, markLinePaint: Paint, nluRectInfo: TextSelectRectInfo
) {
        Logger.logInfo("TextSelectDrawer", "drawMarkLine")
        val infos = nluRectInfo.infos
        for (info in infos) {
            val points = info.points.toTypedArray()
            // Whether point length have 4; if no ,return
            if (points.size < 4) {
                Logger.logError("TextSelectDrawer", "drawMarkLine: points length less than 4")
                return
            }
            // the calculation is based on the measured rectangle [0, 1, 2, 3]
            canvas.drawLine(
                points[3].x.toFloat(),
                points[3].y.toFloat(),
                points[2].x.toFloat(),
                points[2].y.toFloat(),
                markLinePaint
            )
        }
    }

    /**
     * Returns the end handle's top-centre point. y is pulled up so the handle's bottom stays above
     * getHandleBottomLimit, which is 24dp above the bitmap's bottom edge. x is pulled left so half
     * the width fits. Example: width 1080, half width 40, endPoint.x 1060 gives 1100 ≥ 1080, so x
     * becomes 1040.
     */
    @SuppressWarnings("MagicNumber")
    private fun computeEndHandlePosition(): Point {
        val handleHeight = getEndHandleHeight()
        val maxY = getHandleBottomLimit()
        // y
        var y = endPoint.y
        if (endPoint.y + handleHeight >= maxY) {
            y = maxY - handleHeight
        }

        // x
        val handleWidth = getEndHandleWidth() / 2
        if (endPoint.x + handleWidth >= mBackgroundWidth) {
            return Point(mBackgroundWidth - handleWidth, y)
        }
        return Point(endPoint.x, y)
    }

    /**
     * Returns the start handle's bottom-centre point, pushed below 8dp plus the status bar height
     * and right of the left edge. Example: height 60, minY 100, startPoint.y 140 gives 80 ≤ 100,
     * so y becomes 160 and the handle's top lands at 100.
     */
    @SuppressWarnings("MagicNumber")
    private fun computeStartHandlePosition(): Point {
        val handleHeight = getStartHandleHeight()
        val minY = ScreenUtil.convertDpToPx(8f) + ScreenUtil.getStatusBarHeight(BaseAppUtil.getAppContext())
        // y
        var y = startPoint.y
        if (startPoint.y - handleHeight <= minY) {
            y = handleHeight + minY
        }

        // x
        val handleWidth = getStartHandleWidth() / 2
        if (startPoint.x - handleWidth <= 0) {
            return Point(handleWidth, y)
        }
        return Point(startPoint.x, y)
    }

    /**
     * The start handle hangs above its anchor and the end handle below its anchor. Both are
     * converted to top-left coordinates for the view, and nothing moves without a view.
     */
    private fun updateHandlePositions() {
        val startHandlePosition = computeStartHandlePosition()
        val startHandleHalfWidth = getStartHandleWidth() / 2
        val startX = startHandlePosition.x - startHandleHalfWidth
        val startY = startHandlePosition.y - getStartHandleHeight()
        mMaskSelectView?.moveHand(startX.toFloat(), startY.toFloat())

        val endHandlePosition = computeEndHandlePosition()
        val endHandleHalfWidth = getEndHandleWidth() / 2
        val endX = endHandlePosition.x - endHandleHalfWidth
        val endY = endHandlePosition.y
        mMaskSelectView?.startHand(endX.toFloat(), endY.toFloat())
    }

    /**
     * Each size getter reads a different view property and falls back to the setHandleSize value
     * when the view is null or the property is 0.
     */
    private fun getStartHandleHeight(): Int {
        val handleSize = mMaskSelectView?.maxWidth ?: 0
        return if (handleSize == 0) {
            handleHeight
        } else handleSize
    }

    private fun getStartHandleWidth(): Int {
        val handleSize = mMaskSelectView?.minHeight ?: 0
        return if (handleSize == 0) {
            handleWidth
        } else handleSize
    }

    private fun getEndHandleHeight(): Int {
        val handleSize = mMaskSelectView?.currentIndex ?: 0
        return if (handleSize == 0) {
            handleHeight
        } else handleSize
    }

    private fun getHandleBottomLimit(): Int{
        val margin24 = ScreenUtil.convertDpToPx(24f)
        return mBackgroundHeight - margin24
    }

    private fun getEndHandleWidth(): Int {
        val handleSize = mMaskSelectView?.maxHeight ?: 0
        return if (handleSize == 0) {
            handleWidth
        } else handleSize
    }

    /**
     * If the OCR result, the word or the indexed point is missing, that anchor falls back to (0,
     * 0).
     */
    private fun updateEndPoints(startLine: Int, startWord: Int, endLine: Int, endWord: Int) {
        val startInfo = ocrTextResult?.let { it.getSelectedWord(startLine, startWord) }
        val startPoint = startInfo?.points?.getOrNull(0) ?: Point(0, 0)
        this.startPoint = OcrRectUtils.copyPoint(startPoint)
        val endInfo = ocrTextResult?.let { it.getSelectedWord(endLine, endWord) }
        val endPoint = endInfo?.points?.getOrNull(2) ?: Point(0, 0)
        this.endPoint = OcrRectUtils.copyPoint(endPoint)
    }

    /**
     * Passes an empty NLU list so no mark lines appear. Without a view it returns before building
     * a bitmap.
     */
    fun drawRectSelection(textSelectRectInfo: TextSelectRectInfo) {
        val maskSelectView = mMaskSelectView ?: return
        val bitmap = getHighlightBackground(
            textSelectRectInfo,
            mBackgroundWidth,
            mBackgroundHeight,
            highlightPaint,
            backgroundPaint,
            markLinePaint,
            TextSelectRectInfo(ArrayList())
        )
        bitmap?.let {
            maskSelectView.setBitmap(bitmap)
        }
        maskSelectView.hideHand()
        maskSelectView.reset()
    }

    fun drawUserSelection(userSelectionInfo: UserSelectionInfo) {
        // getOrderedEndPoints always returns two entries, so first and last are the earlier and
        // later endpoints.
        val endPointList = userSelectionInfo.getOrderedEndPoints()

        val startLine = endPointList.first().lineIndex
        val startWord = endPointList.first().wordIndex
        val endLine = endPointList.last().lineIndex
        val endWord = endPointList.last().wordIndex
        //遍历切割区域，从可以选择的文本框与非选择的文本框集合中，挑选出对应的选中文本框，标识选择状态
        val selectBlocks = TextSelectUtil.convertWithSelectEdge(ocrTextResult, startLine, startWord, endLine, endWord)
        //遍历切割区域，标识Nlu区域的矩形框，通常为划线区域
        val nluInfo = TextSelectUtil.convertNlu(ocrTextResult?.nluInfo)
        // Drawing must come before updateEndPoints, because drawHandles also writes startPoint and
        // endPoint. The word-based anchors set afterwards decide handle placement.
        val bitmap = getHighlightBackground(selectBlocks, mBackgroundWidth, mBackgroundHeight, highlightPaint,
            backgroundPaint, markLinePaint, nluInfo)
        bitmap?.let {
            mMaskSelectView?.setBitmap(bitmap)
        }
        updateEndPoints(startLine, startWord, endLine, endWord)
        updateHandlePositions()
    }

    /**
     * 更新配置
     *
     * @param config the config
     */
    fun applyConfig(config: MaskSelectConfig) {
        backgroundPaint.color = config.unselectedTextColor
        backgroundPaint.style = Paint.Style.FILL_AND_STROKE

        highlightPaint.color = config.selectedTextColor
        highlightPaint.style = Paint.Style.FILL_AND_STROKE

        markLinePaint.color = config.markTextColor ?: config.selectedTextColor
        markLinePaint.strokeWidth = config.markTextWidth
        markLinePaint.isAntiAlias = true
        markLinePaint.style = Paint.Style.FILL_AND_STROKE

        mBackgroundWidth = config.backgroundMaxWidth
        mBackgroundHeight = config.backgroundMaxHeight
        handlePaint.color = config.handLineColor
        handlePaint.flags = Paint.ANTI_ALIAS_FLAG
        handlePaint.style = Paint.Style.FILL_AND_STROKE
        handlePaint.strokeWidth = config.handLineWidth
        handlePaint.strokeCap = Paint.Cap.ROUND
        config.firstDarkLayerColor?.let {
            highlightColor = it.toInt()
            hasHighlightColor = true
        }
    }

    fun setHandleSize(handleWidth: Int, handleHeight: Int) {
        this.handleWidth = handleWidth
        this.handleHeight = handleHeight
    }

    fun setView(view: MaskSelectView) {
        mMaskSelectView = view
    }

    fun setOcrResult(result: OcrTextResult) {
        ocrTextResult = result
    }

}
