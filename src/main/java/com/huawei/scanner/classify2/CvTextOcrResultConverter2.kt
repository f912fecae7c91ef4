/*
 * Converts a vision-kit Text recognition result into an OcrTextResult that holds one LineInfo for
 * each recognized line, across all blocks. convertTextToOcrResult walks the blocks in order and
 * skips any block whose line list is null. It passes each remaining block's lines to addLines,
 * which appends them to one shared list. Words whose corner points fail hasValidPoints are
 * dropped, and a line left with no valid word becomes its own single word. A size summary is
 * logged only when the caller sets isLog.
 */
package com.huawei.scanner.classify2

import android.graphics.Point
import com.huawei.base.log.Logger
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.common.bean.ocr.OcrTextResult.LineInfo
import com.huawei.common.bean.ocr.OcrTextResult.WordInfo
import com.huawei.hiai.vision.visionkit.text.Text
import com.huawei.hiai.vision.visionkit.text.TextElement
import com.huawei.hiai.vision.visionkit.text.TextLine

object CvTextOcrResultConverter2 {

    /**
     * 转换云侧文字识别的OcrResult
     * @param isLog 输出信息
     * */
    @JvmStatic
    fun convertTextToOcrResult(result: Text?, isLog: Boolean): OcrTextResult {
        Logger.logInfo(TAG, "convertTextToOcrResult enter")
        // A null result or a null block list yields an OcrTextResult with an empty line list
        // instead of null, so callers always get a result object.
        if (result?.blocks == null) {
            Logger.logError(TAG, "convertTextToOcrResult invalid textResult")
            return OcrTextResult(ArrayList())
        }
        // 获取段落信息和遍历
        val textBlocks = result.blocks
        // Shared accumulator that addLines appends to, so lines in the result follow block order
        // and then line order within each block.
        val lines = ArrayList<LineInfo>()
        // 逐段处理
        for (textBlock in textBlocks) {
            val segmentLines = textBlock.textLines
            // A block with null lines adds nothing, and the loop still processes the blocks after
            // it.
            if (segmentLines == null) {
                Logger.logError(TAG, "convertTextToOcrResult textLines is null")
                continue
            } else {
                addLines(segmentLines, lines)
            }
        }
        if (isLog) {
            logLineSummary(lines)
        }
        return OcrTextResult(lines)
    }

    /**
     * 将段落信息添加到行列表中
     */
    private fun addLines(textLines: List<TextLine>, ocrLines: ArrayList<LineInfo>) {
        val lineSize = textLines.size
        var index = 0
        while (index < lineSize) {
            val linePoints = textLines[index].cornerPoints
            // An invalid line box is only logged, and the line is still added below with these
            // same points.
            if (!hasValidPoints(linePoints)) {
                Logger.logError(TAG, "line points invalid")
            }
            val textLine = textLines[index].value
            val textElements = textLines[index].elements
            // validElements is null when the line has no element list; otherwise it keeps only the
            // elements whose corners pass hasValidPoints, in their original order.
            val validElements = textElements?.let {
                val validElements = ArrayList<TextElement>()
                for (textElement in it) {
                    val isValid = hasValidPoints(textElement.cornerPoints)
                    if (!isValid) {
                        Logger.logError(TAG, "convertLineResult, skipped a word in line $index")
                    }
                    if (isValid) {
                        validElements.add(textElement)
                    }
                }
                validElements
            }
            // With no element list, or with every element rejected, the line is stored with one
            // WordInfo that reuses the whole line's text and box, so words is never empty for any
            // line this method adds.
            if (validElements.isNullOrEmpty()) {
                ocrLines.add(
                    LineInfo(linePoints.toList(), textLine,
                        listOf(WordInfo(linePoints.toList(), textLine)), textLines[index].clusterId, textLines[index].prefixId))
            } else {
                // words is a read-only list, so each += builds a new list with one more WordInfo.
                var words = emptyList<WordInfo>()
                for (textElement in validElements) {
                    val wordPoints = textElement.cornerPoints
                    val wordLabel = textElement.value
                    words += WordInfo(wordPoints.toList(), wordLabel)
                }
                ocrLines.add(
                    LineInfo(linePoints.toList(), textLine, words, textLines[index].clusterId, textLines[index].prefixId))
            }
            index++
        }
    }

    // 假设一个bounding box应该是由4个角点定义
    private fun hasValidPoints(linePoints: Array<Point>): Boolean {
        // Fewer than four corners fails, and so does any corner at exactly (0, 0). For example,
        // [(10,5),(40,5),(40,20),(0,0)] is rejected even though it has four points.
        return if (linePoints.size < 4) {
            false
        } else linePoints.none { it.x == 0 && it.y == 0 }
    }

    /**
     * 行信息输出汇总
     * */
    private fun logLineSummary(ocrLines: ArrayList<LineInfo>) {
        val logStr = StringBuilder()
        logStr.append("line size: ${ocrLines.size},")
        logStr.append(System.lineSeparator())
        var index = 0
        while (index < ocrLines.size) {
            // Only text lengths and word counts are logged, never the recognized text itself.
            logStr.append("line$index" + ", text size = ${ocrLines[index].text.length}" + ", words size = ${ocrLines[index].words.size}")
            logStr.append(System.lineSeparator())
            index++
        }
        Logger.logInfo(TAG, "convertTextToOcrResult $logStr")
    }

    private const val TAG = "CvTextOcrResultConverter"
}
