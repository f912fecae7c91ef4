/*
 * Holds OCR output as lines of text, each with a corner-point list and per-word boxes, and offers
 * static helpers, callable from Java, to test, join and remap it. Validity is checked bottom-up: a
 * word needs at least four points, a line needs four points and only valid words, and a result
 * needs at least one line with every line valid. scaleOcrResult maps frame coordinates to screen
 * coordinates with one uniform ratio, and isInScreen runs that mapping before its bounds test.
 * translateOcrResult instead scales by a given factor and then shifts. Each transform builds new
 * line and word objects and keeps the text unchanged, except the no-op translate, which returns
 * its input.
 */
package com.huawei.textselectmodule.bean

import android.graphics.Point
import com.huawei.textselectmodule.util.RectUtils
import java.io.Serializable
import kotlin.math.roundToInt

/**
 * 返回结果的格式
 */
data class OcrTextResult(
        val lines: List<LineInfo>)
    : Serializable {
    companion object {
        private const val TAG: String = "OcrTextResult"
        /**
         * Number of corners of a quadrilateral box. It is the minimum point count for a valid line
         * or word, and the exact count a line needs before isResultInScreen tests its points.
         */
        private const val CORNER_POINT_SIZE: Int = 4

        /**
         * 判断识别结果是否为空
         *
         * @param result 识别结果
         *
         * @return true 为空 false 不为空
         */
        @JvmStatic
        fun isEmpty(result: OcrTextResult?): Boolean {
            return isResultEmpty(result)
        }

        /**
         * 判断识别结果的所有行是否都为空
         *
         * @param result 识别结果
         *
         * @return true 都为空 false 不都为空
         */
        @JvmStatic
        fun isAllEmpty(result: OcrTextResult?): Boolean {
            return isAllLinesEmpty(result)
        }

        /**
         * 获取全部识别文本
         *
         * @param result 识别结果
         *
         * @return 识别文本
         */
        @JvmStatic
        fun getAllText(result: OcrTextResult?): String {
            return joinAllText(result)
        }

        /**
         * 判断识别结果是否在屏幕内
         *
         * @param result 识别结果
         * @param bitmapWidth 处理图片宽度
         * @param bitmapHeight 处理图片高度
         * @param screenWidth 屏幕宽度
         * @param screenHeight 屏幕高度
         *
         * @return true 是 false 否
         */
        @JvmStatic
        fun isInScreen(
            result: OcrTextResult?,
            bitmapWidth: Int,
            bitmapHeight: Int,
            screenWidth: Int,
            screenHeight: Int)
            : Boolean {
            return isResultInScreen(result, bitmapWidth, bitmapHeight, screenWidth, screenHeight)
        }

        /**
         * 缩放识别结果
         *
         * @param originResult 原识别结果
         * @param frameWidth OCR识别帧图像的宽度
         * @param frameHeight OCR识别帧图像的高度
         * @param screenWidth 屏幕宽度
         * @param screenHeight 屏幕高度
         *
         * @return 原识别结果映射到屏幕的识别结果
         */
        @JvmStatic
        fun scaleOcrResult(
                originResult: OcrTextResult,
                frameWidth: Int,
                frameHeight: Int,
                screenWidth: Int,
                screenHeight: Int)
        : OcrTextResult {
            return scaleResult(originResult, frameWidth, frameHeight, screenWidth, screenHeight)
        }

        /**
         * 偏移识别结果，先对坐标进行scale的放大和缩小，再偏移(deltaX, deltaY)
         *
         * @param originResult 原识别结果
         * @param deltaX 水平方向的偏移量
         * @param deltaY 竖直方向的偏移量
         * @param scale 和原图相比的缩放倍数
         *
         * @return 偏移结果
         */
        @JvmStatic
        fun translateOcrResult(
                originResult: OcrTextResult,
                deltaX: Int,
                deltaY: Int,
                scale: Double)
        : OcrTextResult {
            return translateResult(originResult, deltaX, deltaY, scale)
        }

        /**
         * A result counts as empty when it is null, has no lines, or has even one line that
         * LineInfo.isEmpty rejects, so a single bad line makes the whole result empty.
         */
        private fun isResultEmpty(result: OcrTextResult?): Boolean {
            if (result == null) {
                return true
            }

            if (result.lines.isEmpty()) {
                return true
            }

            for (lineInfo in result.lines) {
                if (LineInfo.isEmpty(lineInfo)) {
                    return true
                }
            }

            return false
        }

        private fun isAllLinesEmpty(result: OcrTextResult?): Boolean {
            if (result == null) {
                return true
            }

            if (result.lines.isEmpty()) {
                return true
            }

            // Unlike isResultEmpty, which fails on any bad line, this returns false as soon as one
            // usable line is found.
            for (lineInfo in result.lines) {
                if (!LineInfo.isEmpty(lineInfo)) {
                    return false
                }
            }

            return true
        }

        private fun joinAllText(result: OcrTextResult?): String {
            var allText = ""

            // Because isEmpty rejects the result when any line is invalid, that case yields an
            // empty string rather than the text of the valid lines.
            if (isEmpty(result)) {
                return allText
            }

            // The !! holds because isEmpty returns false only for a non-null result. Line texts
            // are joined with no separator, so lines "ab" and "cd" give "abcd".
            for (lineInfo in result!!.lines) {
                allText += lineInfo.text
            }

            return allText
        }

        private fun isResultInScreen(
            sourceOcrResult: OcrTextResult?,
            bitmapWidth: Int,
            bitmapHeight: Int,
            screenWidth: Int,
            screenHeight: Int)
            : Boolean {
            if (isEmpty(sourceOcrResult)) {
                return false
            }

            // Points are mapped from bitmap space into screen space first, so they can be compared
            // with the screen bounds.
            val ocrResult = scaleOcrResult(sourceOcrResult!!,
                bitmapWidth, bitmapHeight, screenWidth, screenHeight)

            if (isEmpty(ocrResult)) {
                return false
            }

            // 判断四边形是否在屏幕内，遍历所有点，至少有一个点在范围内则视为在屏幕内
            for (line in ocrResult.lines) {
                // Lines that do not have exactly four points are skipped instead of ending the
                // check.
                if (CORNER_POINT_SIZE != line.points.size) {
                    continue
                }

                for (point in line.points) {
                    // Both ranges are inclusive, so on a 1080-wide screen x equal to 1080 still
                    // counts as inside. Negative coordinates never do.
                    if (point.x in 0..screenWidth && point.y in 0..screenHeight) {
                        return true
                    }
                }
            }

            return false
        }

        private fun scaleResult(
            originResult: OcrTextResult,
            frameWidth: Int,
            frameHeight: Int,
            screenWidth: Int,
            screenHeight: Int)
            : OcrTextResult {
            // The lists are rebuilt with +=, which creates a new read-only list each time, and the
            // input result is left unmodified.
            var lines = listOf<LineInfo>()

            for (line in originResult.lines) {
                // Line boxes and word boxes use the same ratio, so words stay in the same position
                // relative to their line.
                val scaledPoints = scalePoints(line.points, frameWidth, frameHeight, screenWidth, screenHeight)

                var words = listOf<WordInfo>()

                for (wordInfo in line.words) {
                    val scaledWordPoints = scalePoints(wordInfo.points, frameWidth, frameHeight, screenWidth, screenHeight)
                    words += WordInfo(scaledWordPoints, wordInfo.word)
                }

                lines += LineInfo(scaledPoints, line.text, words)
            }

            return OcrTextResult(lines)
        }

        private fun scalePoints(
            points: List<Point>,
            frameWidth: Int,
            frameHeight: Int,
            screenWidth: Int,
            screenHeight: Int)
            : List<Point> {
            var scaledPoints = listOf<Point>()

            // Example: a 1000x500 frame on a 2000x1500 screen gives xScaleRatio 2.0 and
            // yScaleRatio 3.0. The larger value, 3.0, is used for both axes, so (100, 50) maps to
            // (300, 150).
            val xScaleRatio = screenWidth.toFloat() / frameWidth
            val yScaleRatio = screenHeight.toFloat() / frameHeight
            // 水平缩放比为正时取两者中较大者，否则取较小者
            val scaleRatio = if (if (xScaleRatio > 0) !(xScaleRatio > yScaleRatio) else !(xScaleRatio < yScaleRatio)) yScaleRatio else xScaleRatio

            for (point in points) {
                // toInt truncates toward zero, so 2.9 becomes 2. The mapping only multiplies and
                // adds no offset.
                val scaledPoint = Point((point.x * scaleRatio).toInt(), (point.y * scaleRatio).toInt())
                scaledPoints += scaledPoint
            }

            return scaledPoints
        }

        private fun translateResult(originResult: OcrTextResult, deltaX: Int, deltaY: Int, scale: Double): OcrTextResult {
            // A zero offset with a scale of one returns the same instance.
            if (deltaX == 0 && deltaY == 0 && scale == 1.0) {
                return originResult
            }

            // Any other offset or scale produces fresh line and word objects, with their text
            // copied as is.
            val translatedLines = mutableListOf<LineInfo>()

            for (lineInfo in originResult.lines) {
                val translatedWords = mutableListOf<WordInfo>()

                for (wordInfo in lineInfo.words) {
                    val scaledWordPoints = translatePoints(wordInfo.points, deltaX, deltaY, scale)
                    translatedWords.add(WordInfo(scaledWordPoints, wordInfo.word))
                }

                val translatedPoints = translatePoints(lineInfo.points, deltaX, deltaY, scale)
                translatedLines.add(LineInfo(translatedPoints, lineInfo.text, translatedWords))
            }

            return OcrTextResult(translatedLines)
        }

        private fun translatePoints(originPoints: List<Point>, deltaX: Int, deltaY: Int, scale: Double): List<Point> {
            val translatedPoints = mutableListOf<Point>()

            for (pt in originPoints) {
                // Scaling happens before the shift, and the sum is rounded with roundToInt, where
                // halves round up. With scale 0.5 and delta (10, 20), the point (101, 40) gives
                // 60.5 and 40, which become (61, 40).
                translatedPoints.add(
                    Point((pt.x * scale + deltaX).roundToInt(), (pt.y * scale + deltaY).roundToInt())
                )
            }

            return translatedPoints
        }
    }

    /**
     * One recognised line, holding its box corners, its full text and the word boxes inside it.
     */
    data class LineInfo(
            val points: List<Point>,
            val text: String,
            val words: List<WordInfo>) {
        companion object {
            /**
             * 判断文本行识别结果是否可用
             *
             * @param line 文本行识别结果
             *
             * @return true 不可用 false 可用
             */
            @JvmStatic
            fun isEmpty(line: LineInfo?): Boolean {
                return isLineEmpty(line)
            }

            /**
             * A line is rejected if it is null, has fewer than four points, or holds any word with
             * fewer than four points. An empty word list is allowed.
             */
            private fun isLineEmpty(line: LineInfo?): Boolean {
                if (line == null) {
                    return true
                }

                if (line.points.size < CORNER_POINT_SIZE) {
                    return true
                }

                for (wordInfo in line.words) {
                    if (WordInfo.isEmpty(wordInfo)) {
                        return true
                    }
                }

                return false
            }
        }

        /**
         * 获取文本行四边形的中心点
         *
         * @return 中心点
         */
        fun getCenter(): Point {
            return RectUtils.getCenterPoint(points)
        }

        /**
         * 获取非空的单词列表
         *
         * @return 单词列表
         */
        fun getNonemptyWords(): List<WordInfo> {
            // When words are missing or any one is invalid, the whole line comes back as a single
            // word built from a copy of its points and its full text. Callers therefore get at
            // least one entry.
            val lineAsWords = listOf(WordInfo(points.toList(), text))

            if (words.isEmpty()) {
                return lineAsWords
            }

            for (wordInfo in words) {
                if (WordInfo.isEmpty(wordInfo)) {
                    return lineAsWords
                }
            }

            return words
        }
    }

    /**
     * One recognised word, holding its box corners and its text.
     */
    data class WordInfo(
            val points: List<Point>,
            val word: String) {
        companion object {
            /**
             * 判断单词识别结果是否可用
             *
             * @param wordInfo 单词识别结果
             *
             * @return true 不可用 false 可用
             */
            @JvmStatic
            fun isEmpty(wordInfo: WordInfo?): Boolean {
                return isWordEmpty(wordInfo)
            }

            private fun isWordEmpty(wordInfo: WordInfo?): Boolean {
                // Only the point count is checked, so a word with blank text but four points
                // counts as usable.
                return (wordInfo == null || wordInfo.points.size < CORNER_POINT_SIZE)
            }
        }

        /**
         * 获取单词四边形的中心点
         *
         * @return 中心点
         */
        fun getCenter(): Point {
            return RectUtils.getCenterPoint(points)
        }
    }
}
