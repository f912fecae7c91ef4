/*
 * Turns OCR text results and touch events into a word-level text selection, drawn through an
 * injected TextSelectDrawer and reported to a TextReselectListener. setView and setTextResult feed
 * both the presenter and the drawer. onTouchEvent then sends each gesture through
 * handleActionDown, handleActionMove and finishTouch, which grab a handle, drag an endpoint to the
 * nearest word, move the whole mask, or select a tapped line or entity. The gesture handlers share
 * selectionState, the cached selectedResult and selectedText rebuilt by refreshSelection, the
 * selectionPending flag that decides how a touch ends, and pendingJob, the long-press timer.
 * Touches are ignored until setEnabled(true) or an edge-point selection turns enabling on.
 */
package ocr.textselect

import android.graphics.Point
import android.graphics.Rect
import android.text.TextUtils
import android.view.MotionEvent
import android.view.View
import app.ocr.geometry.OcrRectUtils
import app.resources.MaskSelectConfig
import app.resources.MaskSelectView
import app.resources.TextReselectListener
import ocr.textselect.util.cropResultToSelection
import ocr.textselect.util.getSelectedText
import ocr.textselect.util.getSelectedWord
import d.b.scanner.selection.EntityHelper
import d.b.scanner.selection.TextSelectUtil
import com.huawei.base.log.Logger
import com.huawei.base.magnifier.FingerMagnifier
import com.huawei.common.bean.ocr.OcrTextResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/** 处理文字选择流程。 */
class TextSelectPresenter : KoinComponent {

    private val engine: TextSelectDrawer by inject()
    private var view: MaskSelectView? = null
    private var textResult: OcrTextResult? = null
    /**
     * Last touch in view coordinates. ACTION_DOWN, each accepted move and isNearSelectionHandle
     * update it, and moves under 1 px from it are dropped.
     */
    private var lastTouchPoint = Point(0, 0)
    /**
     * Last touch in raw screen coordinates, kept apart from lastTouchPoint so the whole-mask drag
     * delta does not depend on the view's position.
     */
    private var lastMovePoint = Point(0, 0)
    private var selectedResult: OcrTextResult? = null
    private var selectedText: String = ""
    /**
     * Set once a move or an edge-point selection has happened; it makes finishTouch end a drag
     * instead of treating the touch as a tap.
     */
    private var selectionPending = false
    private var enabled = false
    /**
     * Cleared only while setTextResultWithEdgePoints runs, so the programmatic selection fires no
     * begin, selected, update, cleared or over callbacks.
     */
    private var notifyListener = true
    private var selectionState: UserSelectionInfo = UserSelectionInfo.createDefault()
    private var listener: TextReselectListener? = null
    private var selectOnLongPress = false
    private var includeSpaces = false
    /**
     * Long-press timer started by handleActionDown; finishTouch reads its state to tell a short
     * tap from a completed long press.
     */
    private var pendingJob: Job? = null
    private var magnifier: FingerMagnifier? = null

    private val scope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    fun setView(view: MaskSelectView) {
        this.view = view
        engine.setView(view)
    }

    fun setListener(listener: TextReselectListener) {
        this.listener = listener
    }

    fun setEnabled(enable: Boolean) {
        this.enabled = enable
    }

    fun setSelectionStyle(handleWidth: Int, handleHeight: Int) {
        engine.setHandleSize(handleWidth, handleHeight)
    }

    fun setIncludeSpaces(include: Boolean) {
        this.includeSpaces = include
    }

    /**
     * A magnifier is created only once, and only when there is a preview and a non-empty region;
     * otherwise the existing one is returned, which may still be null.
     */
    fun getOrCreateMagnifier(preview: View?, region: Rect?): FingerMagnifier? {
        val current = magnifier
        return if (current == null && preview != null && region != null && !region.isEmpty) {
            get<FingerMagnifier> { parametersOf(preview, region) }.also { magnifier = it }
        } else {
            Logger.logInfo(
                TAG, "preview " + (preview == null) + ", region " + region + ", " +
                        "magnifier " + (current == null)
            )
            current
        }
    }

    fun applyConfig(config: MaskSelectConfig) {
        engine.applyConfig(config)
        selectOnLongPress = config.isLongClickMode
    }

    fun setTextResult(result: OcrTextResult) {
        Logger.logInfo(TAG, "setTextResult start, size: ${result.lines.size}")
        textResult = result
        engine.setOcrResult(result)
    }

    /**
     * The notifyListener parameter shadows the field: the parameter decides only the
     * onTextReselectOver call, while this.notifyListener silences every other callback until the
     * end.
     */
    fun setTextResultWithEdgePoints(
        result: OcrTextResult, edgePoints: Array<Point>, notifyListener: Boolean,
    ) {
        // Long-press mode is switched off so that finishTouch below skips its long-press exits and
        // runs to the end. It is put back before every return.
        val press = selectOnLongPress
        selectOnLongPress = false
        if (result.lines.isNotEmpty()) {
            Logger.logInfo(TAG, "setTextResultWithSelectEdgePoints size: ${result.lines.size}")
        }
        setTextResult(result)
        // Enabling and redrawing all line boxes happen before the checks, so even a rejected call
        // leaves touches enabled and the overlay drawn.
        enabled = true
        refreshOverlay()
        if (edgePoints.size < 2) {
            Logger.logInfo(TAG, "setTextResultWithSelectEdgePoints edgePoints invalid")
            selectOnLongPress = press
            return
        }
        if (result.lines.isNullOrEmpty()) {
            Logger.logError(TAG, "setTextResultWithSelectEdgePoints ocr result invalid")
            view?.hideHand()
            selectOnLongPress = press
            return
        }
        this.notifyListener = false
        // Each edge point is snapped to the nearest word centre. Endpoint 1 goes through
        // selectAtPoint so a handle near that word can be picked up, then endpoint 2 is set.
        val indexInfo = findWordIndexAt(edgePoints[0])
        val lineIndex1 = indexInfo[0]
        val wordIndex1 = indexInfo[1]
        selectionState.selectWithEndPoint1()
        selectionState.updateSelectedEndPoint(lineIndex1, wordIndex1)
        val center: Point = result.getSelectedWord(lineIndex1, wordIndex1)?.center ?: Point()
        selectAtPoint(center)
        val secondPoint = edgePoints[1]
        selectionState.selectWithEndPoint2()
        val pair = findWordIndexAt(secondPoint)
        val lineIndex2 = pair[0]
        val wordIndex2 = pair[1]
        selectionState.updateSelectedEndPoint(lineIndex2, wordIndex2)
        if (notifyListener) {
            listener?.onTextReselectOver()
        }
        engine.drawUserSelection(selectionState)
        refreshSelection()
        // With selectionPending set, finishTouch takes the end-of-drag path rather than selecting
        // the tapped line.
        selectionPending = true
        finishTouch(secondPoint, false)
        this.notifyListener = true
        selectOnLongPress = press
    }

    fun isSelecting(): Boolean {
        return selectionState.isSelecting()
    }

    /**
     * Returns false while no OCR result is held.
     */
    fun containsTextIn(objectRect: Rect, threshold: Int): Boolean {
        val result = textResult
        return if (result != null) {
            EntityHelper.isRectNeedHide(objectRect, threshold, result)
        } else false
    }

    /**
     * Example: for lines "A B" and "C D", the centroids of A and D become the two edge points, so
     * the whole text is selected.
     */
    fun selectAll(notifyListener: Boolean) {
        val result = textResult ?: return
        val firstPoint = result.lines?.firstOrNull()?.words?.firstOrNull()?.points
        val centerPoint0: Point = OcrRectUtils.centroid(firstPoint)
        val lastPoint = result.lines?.lastOrNull()?.words?.lastOrNull()?.points
        val centerPointN: Point = OcrRectUtils.centroid(lastPoint)
        val point = arrayOf(centerPoint0, centerPointN)
        setTextResultWithEdgePoints(result, point, notifyListener)
    }

    /**
     * Local coordinates drive the word lookups and raw coordinates drive mask moves. Actions other
     * than down, move, up and cancel are ignored.
     */
    fun onTouchEvent(event: MotionEvent) {
        if (!enabled) {
            return
        }
        val point = Point(event.x.toInt(), event.y.toInt())
        val rawPoint = Point(event.rawX.toInt(), event.rawY.toInt())
        val action = event.action
        when (action) {
            MotionEvent.ACTION_DOWN -> handleActionDown(point, rawPoint)
            MotionEvent.ACTION_MOVE -> handleActionMove(point, rawPoint)
            MotionEvent.ACTION_CANCEL, MotionEvent.ACTION_UP -> finishTouch(point, false)
        }
    }

    /**
     * Draws one rectangle for each line of the current result, replacing any earlier overlay.
     */
    fun refreshOverlay() {
        val rectSelection = TextSelectUtil.convertLines(textResult)
        engine.drawRectSelection(rectSelection)
    }

    /**
     * Needs both the full result and a non-empty cropped selection. Putting the endpoints in
     * reading order before redrawing keeps the drawn span and the cached text in agreement.
     */
    fun expandSelection(): Boolean {
        val isResultEmpty =
            OcrTextResult.isEmpty(textResult) || OcrTextResult.isEmpty(selectedResult)
        return if (!isResultEmpty) {
            selectionState.orderEndPoints()
            engine.drawUserSelection(selectionState)
            refreshSelection()
            true
        } else {
            false
        }
    }

    /**
     * Resets the endpoints and both cached values, so getSelectedText() returns an empty string
     * until a new selection is made.
     */
    fun clearSelection() {
        selectionState = UserSelectionInfo.createDefault()
        selectedResult = null
        selectedText = ""
        view?.clearSelection()
    }

    fun getSelectedCount(): Int {
        return selectionState.getLineCount()
    }

    // 根据区域获取OCR内容
    fun getSelectedText(region: Rect? = null): String {
        // Without a region, the text cached by the last refreshSelection is returned.
        if (region == null) {
            return selectedText
        }
        val result = textResult ?: return ""
        val stringBuilder = StringBuilder()
        val points = OcrRectUtils.rectToPoints(region)
        // A word is taken when its centre falls inside the region. Words are joined without
        // separators in line order, so the region keeps no spacing of its own.
        result.lines?.forEach { line ->
            for (wordInfo in line.words) {
                val word = wordInfo?.word
                val point = wordInfo?.center
                if (OcrRectUtils.isPointInPolygon(point, points)) {
                    stringBuilder.append(word)
                }
            }
        }
        return stringBuilder.toString()
    }

    // 拿到选中区域内容
    fun getSelectedResult(): OcrTextResult? {
        return selectedResult
    }

    /**
     * NLU data is used only when the point lies in both a line and an NLU box. Then the entity's
     * word range and textType are passed on; otherwise the range stays empty and textType is "",
     * and selectLineWords selects the whole line.
     */
    private fun handleOcrTouch(point: Point) {
        val lineIndex = OcrRectUtils.findLineIndexAt(textResult, point)
        val nluIndex = OcrRectUtils.findNluIndexAt(textResult?.nluInfo, point)
        val ocrResult = textResult

        val nluInfo = if (nluIndex != -1 && lineIndex != -1 && ocrResult != null
            && ocrResult.lines.size > lineIndex
        ) {
            findNluAt(point)
        } else null
        val position = mutableListOf<Int>()
        val textType = if (nluInfo != null && ocrResult != null) {
            val indices = findWordRangeInNlu(ocrResult.lines[lineIndex], nluInfo)
            position.add(indices.first())
            position.add(indices.last())
            nluInfo.textType
        } else ""
        Logger.logInfo(TAG, "handleOcrViewWithTouchPoint: touchIndex=$lineIndex")
        if (lineIndex == -1) {
            return
        }
        selectLineWords(lineIndex, position, textType)
    }

    private fun isPointInSelection(point: Point): Boolean {
        val searchIndex = OcrRectUtils.findLineIndexAt(textResult, point)
        if (searchIndex == -1) {
            return false
        }
        val words = textResult?.lines?.get(searchIndex)?.words
        // A point that is on the line but on no word counts as word 0. When several polygons
        // contain the point, the last one wins.
        var wordIndex = 0
        if (words != null) {
            for (i in words.indices) {
                val word = words[i]
                if (OcrRectUtils.isPointInPolygon(point, word.points)) {
                    wordIndex = i
                }
            }
        }
        // The handles may have been dragged past each other, so the span is taken in order.
        val (endPoint1, endPoint2) = selectionState.getOrderedEndPoints()
        val startLine = endPoint1.lineIndex
        val endLine = endPoint2.lineIndex
        val startWord = endPoint1.wordIndex
        val endWord = endPoint2.wordIndex
        // The point is tested against one span in reading order.
        val afterStart = searchIndex > startLine || searchIndex == startLine && wordIndex >= startWord
        val beforeEnd = searchIndex < endLine || searchIndex == endLine && wordIndex <= endWord
        return afterStart && beforeEnd
    }

    /**
     * Treats points[0] as top-left and points[2] as bottom-right of an axis-aligned box, both
     * edges inclusive. Example: box (10,10)-(50,30) contains (50,20). Lists without exactly four
     * points never match.
     */
    private fun isPointInBox(point: Point, box: List<Point>): Boolean {
        if (box.size == 4) {
            val boxLeft = box[0].x
            val boxTop = box[0].y
            val boxRight = box[2].x
            val boxBottom = box[2].y
            return point.x in boxLeft..boxRight && point.y in boxTop..boxBottom
        }
        return false
    }

    private fun isNearSelectionHandle(point: Point): Boolean {
        val handView = view ?: return false
        // Recording the touch here as well keeps lastTouchPoint current for the move threshold,
        // whichever caller runs this.
        lastTouchPoint = OcrRectUtils.copyPoint(point)
        val handlePoint1 = handView.centerPoint
        val handlePoint2 = handView.getHandPoint()
        val dist1 = OcrRectUtils.distance(point, handlePoint1)
        val dist2 = OcrRectUtils.distance(point, handlePoint2)
        // Both branches reduce to requiring the nearer handle to be under 100 px away. Example:
        // dist1 = 80 and dist2 = 120 gives true.
        return dist1 < dist2 && dist1 < 100.0 || dist2 <= dist1 && dist2 < 100.0
    }

    private fun onReselectBegin() {
        if (notifyListener) {
            listener?.onTextReselectBegin()
        }
    }

    private fun moveSelectionMask(point: Point) {
        // Example: a raw y of 400 followed by 430 reports a move of 30; the stored point then
        // becomes the base for the next move.
        val moveY = point.y - lastMovePoint.y
        listener?.onMovingWholeMask(moveY)
        lastMovePoint = Point(point)
    }

    private fun finishMoveMask() {
        // Reported only when no handle is being dragged, because during a handle drag the move
        // events changed an endpoint, not the mask.
        if (!selectionState.isSelecting()) {
            val listener = listener
            listener?.onMoveWholeMaskOver()
        }
    }

    /**
     * Must run after every endpoint change so that getSelectedResult and getSelectedText match
     * what the drawer shows.
     */
    private fun refreshSelection() {
        val result = textResult
        selectedResult = result?.let { it.cropResultToSelection(selectionState) }
        selectedText = result?.let { it.getSelectedText(selectionState, includeSpaces) } ?: ""
    }

    /**
     * Picks the endpoint whose word centre is nearer to the touch as the one to drag; ties go to
     * endpoint 2. A missing word counts as the origin.
     */
    private fun updateSelectionEdge(point: Point) {
        val lineIndex1 = selectionState.copyEndPoint1().lineIndex
        val wordIndex1 = selectionState.copyEndPoint1().wordIndex
        val wordInfo1 = textResult?.getSelectedWord(lineIndex1, wordIndex1)
        val start = wordInfo1?.center ?: Point()
        val lineIndex2 = selectionState.copyEndPoint2().lineIndex
        val wordIndex2 = selectionState.copyEndPoint2().wordIndex
        val wordInfo2 = textResult?.getSelectedWord(lineIndex2, wordIndex2)
        val end = wordInfo2?.center ?: Point()
        val startDistance = OcrRectUtils.distance(point, start)
        val endDistance = OcrRectUtils.distance(point, end)
        if (startDistance < endDistance) {
            selectionState.selectWithEndPoint1()
        } else {
            selectionState.selectWithEndPoint2()
        }
    }

    private fun selectAtPoint(point: Point) {
        if (isNearSelectionHandle(point)) {
            updateSelectionEdge(point)
            onReselectBegin()
            return
        }
        // Touching away from both handles calls clearSelection on the selection state, so the
        // following moves move the mask instead of an endpoint.
        selectionState.clearSelection()
    }

    /**
     * Linear scan for the word with the nearest centre, using truncated integer distances. Ties
     * keep the earlier word. With no lines, or every distance at or above 100000, the result is
     * [0, 0].
     */
    private fun findWordIndexAt(point: Point): List<Int> {
        var lineIndex = 0
        var wordIndex = 0
        var minDistance = 100000
        val lines = textResult?.lines ?: return listOf(lineIndex, wordIndex)
        for (i in lines.indices) {
            val words = lines[i].words
            for (j in words.indices) {
                val word = words[j]
                val distance = OcrRectUtils.distance(point, word.center).toInt()
                if (distance < minDistance) {
                    minDistance = distance
                    lineIndex = i
                    wordIndex = j
                }
            }
        }
        return listOf(lineIndex, wordIndex)
    }

    /**
     * Matches the first entity word's left edge (points 0 and 3) and the last entity word's right
     * edge (points 1 and 2) against the line's words. Unmatched sides stay -1, and the scan stops
     * at the first word without four points.
     */
    private fun findWordRangeInNlu(
        lineInfo: OcrTextResult.LineInfo, nluInfo: OcrTextResult.NluInfo,
    ): Array<Int> {
        val firstWordFirstPoint = nluInfo.words.first().points[0]
        val firstWordLastPoint = nluInfo.words.first().points[3]
        val lastWordFirstPoint = nluInfo.words.last().points[1]
        val lastWordLastPoint = nluInfo.words.last().points[2]
        var firstIndex = -1
        var lastIndex = -1
        for (i in lineInfo.words.indices) {
            val wordInfo = lineInfo.words[i]
            if (wordInfo.points.size != 4) break
            if (wordInfo.points[0] == firstWordFirstPoint && wordInfo.points[3] == firstWordLastPoint) {
                firstIndex = i
            }
            if (wordInfo.points[1] == lastWordFirstPoint && wordInfo.points[2] == lastWordLastPoint) {
                lastIndex = i
            }
        }
        return arrayOf(firstIndex, lastIndex)
    }

    /**
     * Returns the first entity in list order that has any word box containing the point.
     */
    private fun findNluAt(point: Point): OcrTextResult.NluInfo? {
        val nluInfoList = textResult?.nluInfo
        nluInfoList?.forEach { nluInfo ->
            nluInfo.words.forEach { wordInfo ->
                if (isPointInBox(point, wordInfo.points)) {
                    return nluInfo
                }
            }
        }
        return null
    }

    private fun handleActionDown(point: Point, rawPoint: Point) {
        lastTouchPoint = Point(point)
        lastMovePoint = Point(rawPoint)
        selectAtPoint(point)
        // A long press is timed only in long-press mode and only when the touch did not grab a
        // handle.
        if (!selectOnLongPress || selectionState.isSelecting()) {
            return
        }
        // Cancelling first keeps at most one timer pending.
        pendingJob?.cancel()
        // A long press finishes the touch by itself after 500 ms.
        pendingJob = scope.launch {
            delay(500)
            finishTouch(point, true)
        }
    }

    private fun handleActionMove(point: Point, rawPoint: Point) {
        // Jitter under 1 px neither cancels the long-press timer nor counts as a move.
        if (OcrRectUtils.distance(point, lastTouchPoint) < 1) {
            return
        }
        // Any real move cancels the long press. A cancelled job is neither active nor uncancelled,
        // so both long-press exits in finishTouch are skipped afterwards.
        pendingJob?.cancel()
        lastTouchPoint = Point(point)
        if (selectionState.isSelecting()) {
            val pair = findWordIndexAt(point)
            selectionState.updateSelectedEndPoint(pair[0], pair[1])
            engine.drawUserSelection(selectionState)
            refreshSelection()
        } else {
            moveSelectionMask(rawPoint)
        }
        selectionPending = true
    }

    /**
     * isAuto is true only when called by the long-press timer, which skips the long-press checks
     * that are meant for the user's own ACTION_UP.
     */
    private fun finishTouch(point: Point, isAuto: Boolean) {
        if (!isAuto) {
            if (selectOnLongPress) {
                val job = pendingJob
                // The finger lifted before the 500 ms elapsed. In long-press mode a short tap
                // selects nothing, and a tap outside the current span redraws the overlay and
                // reports the background as cleared.
                if (job != null && job.isActive) {
                    pendingJob?.cancel()
                    if (!isPointInSelection(point)) {
                        refreshOverlay()
                        if (notifyListener) {
                            listener?.onBackGroundCleared()
                        }
                    }
                    return
                }
            }
            if (selectOnLongPress) {
                val job = pendingJob
                // The timer already finished the touch. The finger-up is ignored unless a handle
                // is being dragged.
                if (job != null && job.isCompleted && !job.isCancelled && !selectionState.isSelecting()) {
                    return
                }
            }
        }
        // After a drag only the mask or handle drag is closed. A touch without movement selects
        // the line or entity under the point.
        if (selectionPending) {
            finishMoveMask()
        } else {
            handleOcrTouch(point)
        }
        if (selectionState.isSelecting() && notifyListener) {
            listener?.onTextReselectOver()
        }
        // Clearing the state at the end of every touch means the next touch grabs a handle only by
        // being near one again.
        selectionState.clearSelection()
        selectionPending = false
    }

    /**
     * Passes the cached text, the selected line count and the hotword, which callers fill with the
     * entity textType.
     */
    private fun notifyTextUpdate(hotword: String) {
        val count = selectionState.getLineCount()
        if (notifyListener) {
            listener?.onTextUpdate(if (TextUtils.isEmpty(selectedText)) "" else selectedText, count, hotword
            )
        }
    }

    /**
     * Both endpoints lie on the same line, so the span is word wordStart to wordEnd of lineIndex,
     * inclusive. Nothing happens without a result.
     */
    private fun selectRange(lineIndex: Int, wordStart: Int, wordEnd: Int, textType: String) {
        textResult ?: return
        val endPoint1 = EndPointPositionInfo(lineIndex, wordStart)
        val endPoint2 = EndPointPositionInfo(lineIndex, wordEnd)
        selectionState.setEndPointPositions(endPoint1, endPoint2)
        engine.drawUserSelection(selectionState)
        refreshSelection()
        if (notifyListener) {
            listener?.onTextSelected()
        }
        notifyTextUpdate(textType)
    }

    private fun selectLineWords(lineIndex: Int, words: List<Int>, textType: String) {
        // Falls back to the whole line when the range is missing, has a -1 side or is reversed.
        // Example: [-1, 3] on a five-word line selects words 0 to 4.
        if (words.isEmpty() || words.first() == -1 || words.last() == -1 || words.first() > words.last()) {
            val result = textResult ?: return
            selectRange(lineIndex, 0, result.lines[lineIndex].words.size - 1, textType)
            return
        }
        selectRange(lineIndex, words.first(), words.last(), textType)
    }

    companion object {

        private const val TAG = "TextSelectPresenter"
    }
}
