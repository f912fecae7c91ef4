/*
 * Converts OCR line results into lists of SelectRectInfo quadrilaterals, each paired with its
 * line's text and a flag argument. convertLines passes every line through whole with flag 0.
 * convertWithSelectEdge cuts the lines at a start and end word, giving flag 1 to the span between
 * them and 0 to everything outside it. convertNlu wraps dictionary entries with an extra true
 * argument. An empty or null input yields an empty TextSelectRectInfo, and an out-of-range word
 * index drops the whole result instead of returning a partial list.
 */
package d.b.scanner.selection

import android.graphics.Point
import ocr.textselect.util.TextSelectRectInfo
import ocr.textselect.util.TextSelectRectInfo.SelectRectInfo
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult

/**
 * 选词矩形信息转换
 */
class TextSelectUtil {
    companion object {
        private const val TAG = "TextSelectUtil"

        /**
         * 把ocr识别到的内容转换成逐行选词矩形信息
         */
        fun convertLines(textInfo: OcrTextResult?): TextSelectRectInfo {
            // The explicit null test lets textInfo smart-cast to non-null below; an empty and a
            // null input end the same way.
            if (OcrTextResult.isEmpty(textInfo) || textInfo == null) {
                Logger.logError(TAG, "convertTextInfoWithOneLine textInfo is empty")
                return TextSelectRectInfo(emptyList())
            }
            val selectRectInfoList: MutableList<SelectRectInfo> = ArrayList()
            for (position in 0 until textInfo.lines.size) {
                val item = textInfo.lines[position]
                val points = item.points
                // Each line keeps its own point list and gets flag 0, so nothing is marked by this
                // conversion.
                val selectRectInfo = SelectRectInfo(points, item.text, 0)
                selectRectInfoList.add(selectRectInfo)
            }
            return TextSelectRectInfo(selectRectInfoList)
        }

        /**
         * 把ocr识别后的内容按照起始坐标进行逐行拆分，目标转换为复制的SelectEdge矩形信息
         */
        fun convertWithSelectEdge(textInfo: OcrTextResult?, startLineIndex: Int, startWordIndex: Int,
                                  endLineIndex: Int, endWordIndex: Int): TextSelectRectInfo {
            if (OcrTextResult.isEmpty(textInfo)) {
                Logger.logError(TAG, "convertTextInfoWithSelectEdge textInfo is empty")
                return TextSelectRectInfo(emptyList())
            }
            // Separate guard needed for the smart cast; unlike the empty case it returns without
            // logging.
            if (textInfo == null) {
                return TextSelectRectInfo(emptyList())
            }
            val selectRectInfoList: MutableList<SelectRectInfo> = ArrayList()
            for (index in textInfo.lines.indices) {
                val lineInfo = textInfo.lines[index]
                // Lines outside start..end go whole to the else branch with flag 0; if
                // endLineIndex is below startLineIndex the range is empty and every line lands
                // there.
                if (index in startLineIndex..endLineIndex) {
                    //1. 选择中间部分整行文字
                    if (index in (startLineIndex + 1) until endLineIndex) {
                        val oneSelectSeat = listOf(lineInfo.points[0], lineInfo.points[1], lineInfo.points[2],
                                lineInfo.points[3])
                        val selectRectInfo = SelectRectInfo(oneSelectSeat, lineInfo.text, 1)
                        selectRectInfoList.add(selectRectInfo)
                    } else {
                        //2. 选择起始行的部分字符；选择终止行的部分字符
                        if (index == startLineIndex && startLineIndex == endLineIndex) {
                            //2.2 起始行和终止行是同一行，可能在中间选词
                            if (!isWordsIndexRangeValid(lineInfo, startWordIndex, endWordIndex)) {
                                // On failure the partly filled list is discarded, so earlier
                                // lines' slices are lost too.
                                Logger.logError(TAG, "words index error ${lineInfo.words.size}, $startWordIndex, $endWordIndex")
                                return TextSelectRectInfo(ArrayList<SelectRectInfo>())
                            }
                            //区域1： lineInfo.pointsLeftTop,  lineInfo.wordsPointsLeftTop[startWordIndex], lineInfo.wordsPointsLeft[startWordIndex], lineInfo.pointsLeft
                            val beforeSelectStartSeat = listOf(lineInfo.points[0], lineInfo.words[startWordIndex].points[0], lineInfo.words[startWordIndex].points[3], lineInfo.points[3])
                            // A single-line selection yields three slices: line start to the start
                            // word's left edge (0), start word's left edge to end word's right
                            // edge (1), end word's right edge to line end (0). Words 2 to 4 of a
                            // seven-word line thus mark words 2, 3 and 4 inclusive.
                            val beforeSelectSelectRectInfo = SelectRectInfo(beforeSelectStartSeat, lineInfo.text, 0)
                            selectRectInfoList.add(beforeSelectSelectRectInfo)
                            val oneSelectSeat = listOf(lineInfo.words[startWordIndex].points[0], lineInfo.words[endWordIndex].points[1], lineInfo.words[endWordIndex].points[2], lineInfo.words[startWordIndex].points[3])
                            val selectRectInfo = SelectRectInfo(oneSelectSeat, lineInfo.text, 1)
                            selectRectInfoList.add(selectRectInfo)
                            val afterSelectStartSeat = listOf<Point>(lineInfo.words[endWordIndex].points[1], lineInfo.points[1], lineInfo.points[2], lineInfo.words[endWordIndex].points[2])
                            val afterSelectSelectRectInfo = SelectRectInfo(afterSelectStartSeat, lineInfo.text, 0)
                            selectRectInfoList.add(afterSelectSelectRectInfo)
                        } else if (index == startLineIndex) {  //2.1 起始行在中间选词
                            // Only startWordIndex is checked here, because on the start line the
                            // selection runs on to the line's right edge.
                            if (lineInfo.words.size <= startWordIndex || startWordIndex < 0) {
                                Logger.logError(TAG, "startWordIndex error ${lineInfo.words.size}, $startWordIndex")
                                return TextSelectRectInfo(ArrayList<SelectRectInfo>())
                            }
                            //区域1：左上角，左下角，startWordIndex得左上角，startWordIndex得左下角
                            val beforeSelectStartSeat = listOf(lineInfo.points[0], lineInfo.words[startWordIndex].points[0], lineInfo.words[startWordIndex].points[3], lineInfo.points[3])
                            val beforeSelectSelectRectInfo = SelectRectInfo(beforeSelectStartSeat, lineInfo.text, 0)
                            selectRectInfoList.add(beforeSelectSelectRectInfo)
                            // From the start word's left edge to the line's right edge is the
                            // selected slice.
                            val oneSelectSeat = listOf(lineInfo.words[startWordIndex].points[0], lineInfo.points[1], lineInfo.points[2], lineInfo.words[startWordIndex].points[3])
                            val selectRectInfo = SelectRectInfo(oneSelectSeat, lineInfo.text, 1)
                            selectRectInfoList.add(selectRectInfo)
                        } else {
                            //2.3 终止行在中间选词
                            if (lineInfo.words.size <= endWordIndex || endWordIndex < 0) {
                                // On the end line the selection covers the line from its left
                                // edge, so only endWordIndex is validated.
                                Logger.logError(TAG, "endWordIndex error ${lineInfo.words.size}, $endWordIndex")
                                return TextSelectRectInfo(ArrayList<SelectRectInfo>())
                            }
                            //区域1：左上角，endWordIndex得右上角，endWordIndex得右下角，左下角
                            val afterSelectStartSeat = listOf(lineInfo.points[0], lineInfo.words[endWordIndex].points[1], lineInfo.words[endWordIndex].points[2], lineInfo.points[3])
                            // The selected slice is added before the unselected remainder here,
                            // the reverse of the start line's order.
                            val afterSelectSelectRectInfo = SelectRectInfo(afterSelectStartSeat, lineInfo.text, 1)
                            selectRectInfoList.add(afterSelectSelectRectInfo)
                            val oneSelectSeat = listOf(lineInfo.words[endWordIndex].points[1], lineInfo.points[1], lineInfo.points[2], lineInfo.words[endWordIndex].points[2])
                            val selectRectInfo = SelectRectInfo(oneSelectSeat, lineInfo.text, 0)
                            selectRectInfoList.add(selectRectInfo)
                        }
                    }
                } else {
                    val oneSelectSeat = listOf(lineInfo.points[0], lineInfo.points[1], lineInfo.points[2], lineInfo.points[3])
                    val selectRectInfo = SelectRectInfo(oneSelectSeat, lineInfo.text, 0)
                    selectRectInfoList.add(selectRectInfo)
                }
            }
            // Slices follow line order: inner and outside lines add one each, and boundary lines
            // add two or three.
            return TextSelectRectInfo(selectRectInfoList)
        }

        private fun isWordsIndexRangeValid(lineInfo: OcrTextResult.LineInfo, startIndex: Int, endIndex: Int): Boolean {
            // Accepts only 0 <= start <= end < words.size; a line with no words fails every case.
            return lineInfo.words.size.let {
                startIndex in 0 until it && endIndex in 0 until it && startIndex <= endIndex
            }
        }

        /**
         * nlu字典结果
         */
        fun convertNlu(nluArray: List<OcrTextResult.NluInfo>?): TextSelectRectInfo {
            val targetRects = mutableListOf<SelectRectInfo>()
            // A null list gives an empty result; entries map one to one with flag 0 and a fourth
            // argument true, which the other conversions do not pass.
            nluArray?.forEach { nlp ->
                targetRects.add(SelectRectInfo(nlp.points, nlp.text, 0, true))
            }
            return TextSelectRectInfo(targetRects)
        }
    }
}
