package ocr.textselect

import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.gestureimageview.view.GestureMarker
import kotlin.math.abs

/**
 * Tracks a selection as two word positions plus flags for which endpoint is being dragged.
 * selectWithEndPoint1 or selectWithEndPoint2 starts a drag, updateSelectedEndPoint moves only that
 * endpoint, and clearSelection ends the drag while keeping the positions. The endpoints may cross:
 * getOrderedEndPoints reads them in text order, while orderEndPoints swaps their values in place.
 */
data class UserSelectionInfo(

    // NB: endPoint1 should be before endPoint2 if orderEndPoints has been called
    val endPoint1SelectionInfo: EndPointPositionInfo,
    val endPoint2SelectionInfo: EndPointPositionInfo,
    var isUsingEndPoint1Select: Boolean,
    var isUsingEndPoint2Select: Boolean
) : GestureMarker {

    /** returns a copy of the first endpoint */
    fun copyEndPoint1(): EndPointPositionInfo {
        return EndPointPositionInfo(
            endPoint1SelectionInfo.lineIndex,
            endPoint1SelectionInfo.wordIndex
        )
    }

    /** returns a copy of the second endpoint */
    fun copyEndPoint2(): EndPointPositionInfo {
        return EndPointPositionInfo(
            endPoint2SelectionInfo.lineIndex,
            endPoint2SelectionInfo.wordIndex
        )
    }

    fun getLineCount(): Int {
        return 1 + abs(endPoint2SelectionInfo.lineIndex - endPoint1SelectionInfo.lineIndex)
    }

    /** returns the endpoints with the first point always before the second point */
    fun getOrderedEndPoints(): List<EndPointPositionInfo> {
        return if (endPoint1SelectionInfo.lineIndex >= endPoint2SelectionInfo.lineIndex &&
            (endPoint1SelectionInfo.lineIndex != endPoint2SelectionInfo.lineIndex ||
                    endPoint1SelectionInfo.wordIndex >= endPoint2SelectionInfo.wordIndex)
        ) {
            listOf(endPoint2SelectionInfo, endPoint1SelectionInfo)
        } else {
            listOf(endPoint1SelectionInfo, endPoint2SelectionInfo)
        }
    }

    fun isSelecting(): Boolean {
        return isUsingEndPoint1Select || isUsingEndPoint2Select
    }

    fun clearSelection() {
        Logger.logDebug("UserSelectionInfo", "not selecting")
        isUsingEndPoint1Select = false
        isUsingEndPoint2Select = false
    }

    fun selectWithEndPoint1() {
        Logger.logDebug("UserSelectionInfo", "selecting using point1")
        isUsingEndPoint1Select = true
        isUsingEndPoint2Select = false
    }

    fun selectWithEndPoint2() {
        Logger.logDebug("UserSelectionInfo", "selecting using point2")
        isUsingEndPoint1Select = false
        isUsingEndPoint2Select = true
    }

    fun setEndPointPositions(point1PositionInfo: EndPointPositionInfo, point2PositionInfo: EndPointPositionInfo) {
        endPoint1SelectionInfo.setPosition(point1PositionInfo.lineIndex, point1PositionInfo.wordIndex)
        endPoint2SelectionInfo.setPosition(point2PositionInfo.lineIndex, point2PositionInfo.wordIndex)
    }

    /**
     * The four locals are read first because endpoint 1 is overwritten before endpoint 2 is
     * assigned. Equal endpoints swap with no effect.
     */
    fun orderEndPoints() {
        val startLine = endPoint1SelectionInfo.lineIndex
        val startWord = endPoint1SelectionInfo.wordIndex
        val endLine = endPoint2SelectionInfo.lineIndex
        val endWord = endPoint2SelectionInfo.wordIndex
        if (endPoint1SelectionInfo.lineIndex > endPoint2SelectionInfo.lineIndex ||
            (endPoint1SelectionInfo.lineIndex == endPoint2SelectionInfo.lineIndex &&
                    endPoint1SelectionInfo.wordIndex >= endPoint2SelectionInfo.wordIndex)
        ) {
            endPoint1SelectionInfo.lineIndex = endLine
            endPoint1SelectionInfo.wordIndex = endWord
            endPoint2SelectionInfo.lineIndex = startLine
            endPoint2SelectionInfo.wordIndex = startWord
        }
    }

    /**
     * Moves the dragged endpoint to line startIndex, word endIndex. Nothing changes when both
     * flags or neither are set.
     */
    fun updateSelectedEndPoint(startIndex: Int, endIndex: Int) {
        if (isUsingEndPoint2Select && !isUsingEndPoint1Select) {
            endPoint2SelectionInfo.setPosition(startIndex, endIndex)
        } else if (!isUsingEndPoint2Select && isUsingEndPoint1Select) {
            endPoint1SelectionInfo.setPosition(startIndex, endIndex)
        }
    }

    companion object {
        fun createDefault(): UserSelectionInfo {
            return UserSelectionInfo(
                EndPointPositionInfo(-1, -1),
                EndPointPositionInfo(-1, -1),
                false,
                false
            )
        }
    }
}
