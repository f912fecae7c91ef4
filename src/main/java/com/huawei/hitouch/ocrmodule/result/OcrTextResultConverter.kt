/*
 * Converts the module's own OcrText beans into OcrTextResult, scaling every coordinate by a ratio
 * the caller gives. convertTextToOcrResult walks blocks, then lines, then elements, and
 * convertLineResult appends into one shared list. Lines that are null or whose corners fail
 * isPointValid are dropped. Null text, cluster and prefix values fall back to an empty string or
 * 0. Line corners and word corners come from two bean types, and each has its own scaling helper.
 */
package com.huawei.hitouch.ocrmodule.result

import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.ocrmodule.bean.CornerPoint
import com.huawei.hitouch.ocrmodule.bean.CornerPointX
import com.huawei.hitouch.ocrmodule.bean.OcrText
import com.huawei.hitouch.ocrmodule.bean.TextLine

class OcrTextResultConverter {
    companion object {
        private const val TAG = "PageDetectionTextResultConverter"
        private const val CORNER_POINT_SIZE = 4
    }

    /**
     * Beyond needing four corners, a null point, a null coordinate or all corners at the origin
     * make the corners invalid. A single corner at the origin is a real corner.
     */
    private fun isPointValid(points: List<CornerPoint?>): Boolean {
        if (points.size < CORNER_POINT_SIZE) {
            return false
        }
        // Missing coordinates make the corners invalid
        points.forEach {
            if (it == null || it.x == null || it.y == null) {
                return false
            }
        }
        return points.any { it?.x != 0 || it?.y != 0 }
    }

    /**
     * Multiplies each coordinate by scaleRatio and truncates toward zero, so x = 101 with ratio
     * 0.5 gives 50.5 and then 50. A null list gives no points, and a null point or coordinate
     * counts as 0.
     */
    private fun convertCornerPointsToPoints(cornerPoints: List<CornerPoint?>?, scaleRatio: Float): List<Point> {
        cornerPoints ?: return emptyList()
        val pointList: ArrayList<Point> = ArrayList()
        cornerPoints.forEach {
            val scaledX = (it?.x ?: 0) * scaleRatio
            val scaledY = (it?.y ?: 0) * scaleRatio
            pointList.add(Point(scaledX.toInt(), scaledY.toInt()))
        }
        return pointList.toList()
    }

    /**
     * Applies the same scaling to word corners, which isPointValid never checks, so a null entry
     * here becomes (0, 0).
     */
    private fun convertCornerPointXsToPoints(cornerPointXs: List<CornerPointX?>?, scaleRatio: Float): List<Point> {
        cornerPointXs ?: return emptyList()
        val pointList: ArrayList<Point> = ArrayList()
        cornerPointXs.forEach {
            val scaledX = (it?.x ?: 0) * scaleRatio
            val scaledY = (it?.y ?: 0) * scaleRatio
            pointList.add(Point(scaledX.toInt(), scaledY.toInt()))
        }
        return pointList.toList()
    }

    /**
     * Appends one LineInfo per kept line, in input order, and a null line or one with invalid
     * corners is logged and left out entirely.
     */
    private fun convertLineResult(textLines: List<TextLine?>, lines: ArrayList<OcrTextResult.LineInfo>, scaleRatio: Float) {
        textLines.indices.forEach { i ->
            if (textLines[i] == null) {
                Logger.logError(TAG, "textLine invalid")
                return@forEach
            }
            val points = textLines[i]?.cornerPoints
            if (points == null || !isPointValid(points)) {
                Logger.logError(TAG, "line points invalid")
                return@forEach
            }
            val text = textLines[i]?.value ?: ""
            val elements = textLines[i]?.elements
            var words: List<OcrTextResult.WordInfo> = emptyList()
            // Without elements, the whole line becomes a single word that shares the line's scaled
            // corners and text.
            if (elements == null || elements.isEmpty()) {
                val linePoints = convertCornerPointsToPoints(points, scaleRatio)
                words = listOf(
                    OcrTextResult.WordInfo(
                        convertCornerPointsToPoints(points, scaleRatio),
                        text
                    )
                )
                lines.add(
                    OcrTextResult.LineInfo(
                        linePoints, text, words,
                        textLines[i]?.clusterId ?: 0, textLines[i]?.prefixId ?: ""
                    )
                )
                return@forEach
            }
            // A null element still yields a word, with no points and empty text.
            elements.forEach { element ->
                val word = element?.cornerPoints
                val wordText = element?.value ?: ""
                val wordPoints = convertCornerPointXsToPoints(word, scaleRatio)
                words = words + OcrTextResult.WordInfo(wordPoints, wordText)
            }
            val linePoints = convertCornerPointsToPoints(points, scaleRatio)
            lines.add(
                OcrTextResult.LineInfo(
                    linePoints, text,
                    words, textLines[i]?.clusterId ?: 0, textLines[i]?.prefixId ?: ""
                )
            )
        }
    }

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
     * Applies scaleRatio to every line and word coordinate. A null input or a null block list
     * returns an empty result, and a null block or one without lines is skipped.
     */
    fun convertTextToOcrResult(textResult: OcrText?, needDebugLog: Boolean, scaleRatio: Float): OcrTextResult {
        Logger.logInfo(TAG, "convertTextToOcrResult enter")
        if (textResult == null) {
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
            val textLines = block?.textLines
            if (textLines == null) {
                Logger.logError(TAG, "convertTextToOcrResult textLines is null")
                return@forEach
            }
            convertLineResult(textLines, lines, scaleRatio)
        }
        if (needDebugLog) {
            printLineResult(lines)
        }
        return OcrTextResult(lines)
    }
}
