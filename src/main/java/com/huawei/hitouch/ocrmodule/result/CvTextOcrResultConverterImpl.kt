/*
 * Translates OCR output between the vision kit's Text tree and OcrTextResult, and derives edge
 * points and a bounding rect from an OcrTextResult. convertTextToOcrResult walks blocks, then text
 * lines, then elements. It flattens every block's lines into one ordered list that
 * convertLineResult appends to. printLineResult logs only counts and lengths, never the recognized
 * text. The two edge methods read only lines with at least four corners and non-empty text, and
 * convertOcrResultToText goes the other way, packing all lines into a single block.
 */
package com.huawei.hitouch.ocrmodule.result

import android.graphics.Point
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hiai.vision.visionkit.text.TextBlock
import com.huawei.hiai.vision.visionkit.text.TextElement
import com.huawei.hiai.vision.visionkit.text.TextLine
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter

open class CvTextOcrResultConverterImpl : CvTextOcrResultConverter {
    companion object {
        private const val TAG = "CvTextOcrResultConverterImpl"
        private const val CORNER_POINT_SIZE = 4
        private const val INDEX_LEFT_DOWN = 3
        private const val INDEX_RIGHT_DOWN = 2
        private const val INDEX_DIRECTION_START_POINT = 0
        private const val INDEX_DIRECTION_END_POINT = 1
    }

    /**
     * Returns false for fewer than CORNER_POINT_SIZE points, and the loop below still checks any
     * points beyond the fourth.
     */
    private fun isPointValid(points: Array<Point>): Boolean {
        if (points.size < CORNER_POINT_SIZE) {
            return false
        }
        // A corner point lying at the origin is treated as missing
        points.forEach {
            if (it.x == 0 && it.y == 0) {
                return false
            }
        }
        return true
    }

    /**
     * Appends one LineInfo per text line to the caller's list, in input order, so lines from
     * successive blocks pile up in one list. A line without elements becomes a single word
     * spanning the whole line with the line's corners; otherwise each element becomes one word.
     */
    private fun convertLineResult(textLines: List<TextLine>, lines: ArrayList<OcrTextResult.LineInfo>) {
        textLines.indices.forEach { i ->
            val points = textLines[i].cornerPoints
            // Invalid corners are only logged here, and the line is still converted with whatever
            // corners it has, or with none if they are null.
            if (points == null || !isPointValid(points)) {
                Logger.logError(TAG, "line points invalid")
            }
            val text = textLines[i].value
            val elements = textLines[i].elements
            var words: List<OcrTextResult.WordInfo> = emptyList()
            if (elements == null || elements.isEmpty()) {
                val linePoints = points?.toList() ?: emptyList()
                words = listOf(
                    OcrTextResult.WordInfo(
                        points?.toList() ?: emptyList(),
                        text
                    )
                )
                lines.add(
                    OcrTextResult.LineInfo(
                        linePoints, text, words,
                        textLines[i].clusterId, textLines[i].prefixId
                    )
                )
                // Moves on to the next line so the element path below does not add this line a
                // second time.
                return@forEach
            }
            elements.forEach { element ->
                val word = element.cornerPoints
                val wordText = element.value
                // A null element corner array yields a word with an empty point list, and the
                // words list is rebuilt on each append.
                words = words + OcrTextResult.WordInfo(word?.toList() ?: emptyList(), wordText)
            }
            lines.add(
                OcrTextResult.LineInfo(
                    points?.toList() ?: emptyList(), text,
                    words, textLines[i].clusterId, textLines[i].prefixId
                )
            )
        }
    }

    /**
     * Logs only sizes and text lengths, which keeps recognized text out of the log.
     */
    private fun printLineResult(lines: ArrayList<OcrTextResult.LineInfo>) {
        val logBuilder = StringBuilder()
        logBuilder.append("line size: ${lines.size},")
        logBuilder.append(System.lineSeparator())
        lines.indices.forEach { i ->
            logBuilder.append("line${i}, text size = ${lines[i].text.length}, words size = ${lines[i].words.size}")
            logBuilder.append(System.lineSeparator())
        }
        Logger.logInfo(TAG, "convertTextToOcrResult $logBuilder")
    }

    /**
     * Anything other than a Text, including null, yields an empty result rather than an exception.
     */
    override fun convertTextToOcrResult(textResult: Any?, needDebugLog: Boolean): OcrTextResult {
        Logger.logInfo(TAG, "convertTextToOcrResult enter")
        if (textResult !is Text) {
            Logger.logError(TAG, "convertTextToOcrResult invalid textResult type or null")
            return OcrTextResult(arrayListOf())
        }
        val blocks = textResult.blocks
        if (blocks == null) {
            Logger.logError(TAG, "convertTextToOcrResult invalid textResult")
            return OcrTextResult(arrayListOf())
        }
        val lines = arrayListOf<OcrTextResult.LineInfo>()
        blocks.forEach { block ->
            val textLines = block.textLines
            if (textLines == null) {
                Logger.logError(TAG, "convertTextToOcrResult textLines is null")
                // A block with null lines is skipped while the remaining blocks are still
                // converted.
                return@forEach
            }
            convertLineResult(textLines, lines)
        }
        if (needDebugLog) {
            printLineResult(lines)
        }
        return OcrTextResult(lines)
    }

    /**
     * Start is corner 0 of the first line with at least four corners and non-empty text, and end
     * is corner 2 of the last such line. With lines A [(10,20),(90,20),(90,40),(10,40)] and B
     * [(10,50),(80,50),(80,70),(10,70)], the result is (10,20) and (80,70). With no qualifying
     * line, both stay at (0, 0).
     */
    override fun getEdgePointsFromOcrResult(ocrResult: OcrTextResult?): Array<Point> {
        val defaultRes = arrayOf(Point(0, 0), Point(0, 0))
        Logger.logInfo(TAG, "getEdgePointsFromOcrResult enter")
        val lines = ocrResult?.lines
        if (lines == null) {
            Logger.logError(TAG, "getEdgePointsFromOcrResult invalid ocrResult")
            return defaultRes
        }
        var start = Point(0, 0)
        var end = Point(0, 0)
        var hasSetStartPoint = false
        lines.forEach { line ->
            val points = line.points
            if (points.size < CORNER_POINT_SIZE || line.text.isEmpty()) {
                return@forEach
            }
            if (!hasSetStartPoint) {
                // Copies the point so the returned array does not share Point objects with the
                // line's list.
                start = Point(points[INDEX_DIRECTION_START_POINT])
                hasSetStartPoint = true
            }
            end = Point(points[INDEX_RIGHT_DOWN])
        }
        return arrayOf(start, end)
    }

    /**
     * Takes the minimum and maximum over every corner of each qualifying line, so lines A and B
     * above give the rect (10, 20, 90, 70). With no qualifying line the starting values remain,
     * leaving left and top at Int.MAX_VALUE and right and bottom at Int.MIN_VALUE.
     */
    override fun getEdgeRectFromOcrResult(ocrResult: OcrTextResult?): Rect {
        Logger.logInfo(TAG, "getEdgeRectFromOcrResult enter")
        val lines = ocrResult?.lines
        if (lines == null) {
            Logger.logError(TAG, "getEdgeRectFromOcrResult invalid ocrResult")
            return Rect()
        }
        var rectLeft = Int.MAX_VALUE
        var rectTop = Int.MAX_VALUE
        var rectRight = Int.MIN_VALUE
        var rectBottom = Int.MIN_VALUE
        lines.forEach { line ->
            val points = line.points
            if (points.size < CORNER_POINT_SIZE || line.text.isEmpty()) {
                return@forEach
            }
            points.forEach { point ->
                if (point.x < rectLeft) {
                    rectLeft = point.x
                }
                if (point.y < rectTop) {
                    rectTop = point.y
                }
                if (point.x > rectRight) {
                    rectRight = point.x
                }
                if (point.y > rectBottom) {
                    rectBottom = point.y
                }
            }
        }
        return Rect(rectLeft, rectTop, rectRight, rectBottom)
    }

    /**
     * Rebuilds one TextBlock holding every line in order, and clusterId and prefixId are not set
     * on the rebuilt TextLine.
     */
    override fun convertOcrResultToText(ocrResult: OcrTextResult?): Text {
        Logger.logInfo(TAG, "convertOcrResultToText enter")
        val text = Text()
        val lines = ocrResult?.lines
        if (lines == null) {
            Logger.logError(TAG, "convertOcrResultToText invalid ocrResult")
            return text
        }
        val textLines = arrayListOf<TextLine>()
        val originValue = StringBuilder()
        lines.forEach { line ->
            val textLine = TextLine()
            textLine.value = line.text
            textLine.cornerPoints = line.points.toTypedArray()
            val words = arrayListOf<TextElement>()
            line.words.forEach { word ->
                val textElement = TextElement()
                textElement.value = word.word
                textElement.cornerPoints = word.points.toTypedArray()
                words.add(textElement)
            }
            textLine.elements = words
            textLines.add(textLine)
            originValue.append(textLine.value)
        }
        val block = TextBlock()
        // Line texts are joined with no separator, so lines "ab" and "cd" give the block value
        // "abcd".
        block.value = originValue.toString()
        block.textLines = textLines
        text.blocks = listOf(block)
        return text
    }
}
