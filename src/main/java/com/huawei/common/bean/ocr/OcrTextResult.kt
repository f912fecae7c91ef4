/*
 * Holds text-recognition output for an image: lines of text, each with a four-point quadrilateral
 * and per-word point lists, plus optional NluInfo spans that carry their own points and words.
 * LineInfo maps between character offsets in a line's text and indices into its words by searching
 * the text for each word in order, and turns word ranges into bounding boxes or point lists. The
 * companion's checks treat any line or word with fewer than four points as empty, and the text and
 * screen helpers return early on such results. scaleOcrResult and translateOcrResult build a new
 * tree with new Point objects rather than changing the input, through the private scalePoints and
 * translatePoints helpers.
 */
package com.huawei.common.bean.ocr

import android.graphics.Point
import android.graphics.Rect
import app.core.RectUtils
import app.ocr.geometry.OcrRectUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.commonutil.DoubleUtil
import java.io.Serializable
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt

/**
 * ocr识别结果
 */
data class OcrTextResult constructor(
    /**
     * lines
     */
    val lines: List<LineInfo>, val nluInfo: List<NluInfo> = ArrayList()
) : Serializable {

    /**
     * 文本行信息
     *
     * @param points points
     * @param text text
     * @param words words
     * @param  groupId groupId
     * @param  prefixId prefixId
     */
    data class LineInfo(
        /**
         * 文本行四点
         */
        val points: List<Point>,
        /**
         * 识别的整行文本
         */
        var text: String,
        /**
         * 单词/汉字信息
         */
        val words: List<WordInfo>,
        /**
         * 此整行文本属于的组id
         */
        val groupId: Int = 0,
        /**
         * 前缀id
         */
        var prefixId: String? = "0"
    ) {
        /**
         * 当前文本行中心点
         *
         * @return Point
         */
        val center: Point
            get() = OcrRectUtils.centroid(points)

        /**
         * 获取字符索引和元素索引之间的映射
         * 找不到索引时，返回null
         *
         * @param i int
         * @return Int?
         */
        fun getElementIndexByCharIndex(i: Int): Int? {
            if (i < 0) {
                return null
            }

            // startIndexOfWord is a cursor into text. Each word is searched for from the end of
            // the previous match, so a word that also appears earlier in the line is matched at
            // its next occurrence. After each step the cursor sits just past the matched word.
            var startIndexOfWord = 0
            words.forEachIndexed { index, wordInfo ->
                val indexOfWord = text.indexOf(wordInfo.word, startIndexOfWord)
                val distance = indexOfWord - startIndexOfWord
                startIndexOfWord += distance + wordInfo.word.length
                // The hit test uses the half-open span of the word just matched. Example: text "ab
                // cd" with words "ab" and "cd" gives spans [0,2) and [3,5). So i = 4 returns 1,
                // while i = 2, the space, matches neither word and ends at null.
                if (i >= startIndexOfWord - wordInfo.word.length && i < startIndexOfWord) {
                    return index
                }
            }
            return null
        }

        /**
         * 获取元素索引和字符索引之间的映射
         *
         * @param index int
         * @return IntRange
         */
        fun getCharIndexRangeByElementIndex(index: Int): IntRange {
            var rangeStart = 0
            if (index >= 0) {
                var startIndexOfWord = 0
                // Walks words 0..index with the same in-order text search as
                // getElementIndexByCharIndex, so both methods agree on where each word sits in the
                // text.
                for (i in 0..index) {
                    val wordInfo = words[i]
                    val distance = text.indexOf(wordInfo.word, startIndexOfWord) - startIndexOfWord
                    startIndexOfWord += distance + wordInfo.word.length
                }
                // After the loop the cursor is the exclusive end of the chosen word, so this is
                // its one-based start, and the decrement below makes it zero-based. Example: for
                // "ab cd" and index 1 the cursor is 5, giving 5 - 2 + 1 = 4, then 3. The returned
                // inclusive range is 3..4.
                rangeStart = startIndexOfWord - words[index].word.length + 1
            }
            rangeStart--
            return IntRange(rangeStart, words[index].word.length + rangeStart - 1)
        }

        /**
         * Expects points in the LEFT_TOP, RIGHT_TOP, RIGHT_DOWN, LEFT_DOWN order of the companion
         * indices. It returns the axis-aligned box around that quadrilateral, taking the outer x
         * or y of each side's two corners. Example: (10,5), (50,3), (52,20), (8,22) gives Rect(8,
         * 3, 52, 22).
         */
        private fun getMaxRectByPoints(info: WordInfo): Rect {
            // A word without exactly four points logs an error and yields an all-zero Rect instead
            // of throwing.
            if (info.points.size != CORNER_POINT_SIZE) {
                Logger.logError(TAG, "word info point invalid")
                return Rect()
            }
            return Rect(
                    min(info.points[0].x, info.points[INDEX_LEFT_DOWN].x),
                    min(info.points[INDEX_LEFT_TOP].y, info.points[INDEX_RIGHT_TOP].y),
                    max(info.points[INDEX_RIGHT_TOP].x, info.points[INDEX_RIGHT_DOWN].x),
                    max(info.points[INDEX_LEFT_DOWN].y, info.points[INDEX_RIGHT_DOWN].y)
            )
        }

        /**
         * 获取指定范围的字符串的最大包含矩形
         *
         * @param start 单词起点
         * @param end 单词终点
         * @return Rect
         */
        fun getMaxRectByRange(start: Int, end: Int): Rect {
            // start and end are inclusive indices used on words. The guard rejects a negative
            // start, a reversed range, or an end at or past the text length, logging and returning
            // an empty Rect in each case.
            if (end >= text.length || start < 0 || start > end) {
                Logger.logError(TAG, "getMaxRectByRange failed")
                return Rect()
            }
            // The rect starts inverted, with left and top at Int.MAX_VALUE and right and bottom at
            // Int.MIN_VALUE, so it holds no area of its own before the word boxes are merged in.
            val rect = Rect(Int.MAX_VALUE, Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE)
            // Each word from start to end inclusive contributes the box computed by
            // getMaxRectByPoints.
            for (index in start..end) {
                RectUtils.merge(rect, getMaxRectByPoints(words[index]))
            }
            return rect
        }

        /**
         * 获取指定范围内各个单词的points点位集合
         *
         * @param start 单词起点
         * @param end 单词终点
         * @return List<List<Point>>
         */
        fun getPointsByRange(start: Int, end: Int): List<List<Point>> {
            // Uses the same guard as getMaxRectByRange; a rejected range yields an empty list.
            if (end >= text.length || start < 0 || start > end) {
                Logger.logError(TAG, "getPointsByRange failed")
                return emptyList()
            }
            val pointsList: MutableList<List<Point>> = ArrayList()
            for (index in start..end) {
                // The word point lists are added as they are, not copied, so the result shares
                // them with this line.
                pointsList.add(words[index].points)
            }
            return pointsList
        }

        /**
         * 获取单词/汉字信息，如果单词为空或存在空单词，则将行文本作为唯一元素返回
         *
         * @return List<WordInfo>
         */
        fun getNonemptyWords(): List<WordInfo> {
            // The fallback is a single word that spans the whole line. It is built from a new list
            // of the line's points and the full line text, so callers always receive at least one
            // word.
            val ret = listOf(WordInfo(points.toList(), text))
            return if (words.isEmpty()) {
                ret
            } else {
                // A single empty word, meaning one with fewer than four points, is enough to
                // replace all words with the fallback. Otherwise the original words list is
                // returned unchanged.
                words.firstOrNull { WordInfo.isEmpty(it) }?.let {
                    ret
                } ?: words
            }
        }

        /**
         * The corner indices give the order that getMaxRectByPoints expects in a four-point list:
         * left-top, right-top, right-down, left-down, which runs clockwise on screen.
         */
        companion object {
            /**
             * CORNER_POINT_LEFT_TOP
             */
            const val INDEX_LEFT_TOP = 0

            /**
             * CORNER_POINT_RIGHT_TOP
             */
            const val INDEX_RIGHT_TOP = 1

            /**
             * CORNER_POINT_RIGHT_DOWN
             */
            const val INDEX_RIGHT_DOWN = 2

            /**
             * CORNER_POINT_LEFT_DOWN
             */
            const val INDEX_LEFT_DOWN = 3

            /**
             * 文本行是否为空
             *
             * @param info LineInfo?
             * @return Boolean
             */
            @JvmStatic
            fun isEmpty(info: LineInfo?): Boolean {
                when (info) {
                    null -> return true
                    else -> Unit
                }
                // A line counts as empty if it has fewer than four points or any empty word. A
                // line with four points and no words at all is not empty.
                if (info.points.size < CORNER_POINT_SIZE) {
                    return true
                }
                for (wordInfo in info.words) {
                    if (WordInfo.isEmpty(wordInfo)) {
                        return true
                    }
                }
                return false
            }
        }

    }

    /**
     * 文本行每个字符的信息
     *
     * @param points 点位
     * @param word 文本行每个字符
     * @return this
     */
    data class WordInfo(
        /**
         * 单词矩形信息
         */
        val points: List<Point>,
        /**
         * 识别的单字 汉字
         */
        val word: String
    ) {

        /**
         * 当前中心点
         *
         * @return Point
         */
        val center: Point
            get() = OcrRectUtils.centroid(points)

        /**
         * scale
         *
         * @return WordInfo
         */
        fun scale(scaleX: Float, scaleY: Float): WordInfo {
            // Each coordinate is multiplied and then truncated toward zero by toInt, so (15, 7)
            // scaled by 0.5 becomes (7, 3). The word text is kept as it is.
            val list = ArrayList<Point>()
            points.forEach {
                list.add(
                        Point((it.x * scaleX).toInt(), (it.y * scaleY).toInt())
                )
            }
            return WordInfo(list, word)
        }

        /**
         * copy
         *
         * @return WordInfo
         */
        fun copy(): WordInfo {
            // The generated data-class copy keeps the same list and Point objects. This method
            // builds new Points instead, so changing a Point in the result leaves the original
            // untouched.
            val list = ArrayList<Point>()
            points.forEach {
                list.add(Point(it.x, it.y))
            }
            return WordInfo(list, word)
        }

        companion object {
            /**
             * 单词信息是否为空
             *
             * @param info WordInfo?
             * @return Boolean
             */
            @JvmStatic
            fun isEmpty(info: WordInfo?): Boolean {
                // Only the point count is checked, so a word with an empty string but four points
                // still counts as present.
                return info == null || info.points.size < CORNER_POINT_SIZE
            }
        }
    }

    /**
     * nlu识别信息
     *
     * @param points 矩形点位
     * @param text 文本
     * @param words 单词点位
     * @param textType 文本类型
     * @param startLineIndex 开始行索引
     * @param startWordIndex 开始单词索引
     * @param endWordIndex 结束单词索引
     * @param endLineIndex 结束行索引
     * @param segmentedPointsGroup 分段的点位集合
     */
    data class NluInfo(
        /**
         * 文本行四点
         */
        val points: List<Point>,
        /**
         * 识别的整行文本
         */
        var text: String,
        /**
         * 单词/汉字信息
         */
        val words: List<WordInfo>,
        /**
         * 文本类型
         */
        val textType: String = "",
        /**
         * 开始行索引
         */
        val startLineIndex: Int = 0,
        /**
         * 开始单词索引
         */
        val startWordIndex: Int = 0,
        /**
         * 结束单词索引
         */
        val endWordIndex: Int = 0,
        /**
         * 结束行索引
         */
        val endLineIndex: Int = -1,
        /**
         * 分段的点位集合
         */
        val segmentedPointsGroup: List<List<Point>> = ArrayList()
    )

    companion object {

        private const val TAG = "OcrTextResult"

        /**
         * 角点的尺寸 4个点
         */
        const val CORNER_POINT_SIZE = 4

        /**
         * 获取ocr识别结果的全部字符串
         *
         * @param result ocr识别结果
         * @return String
         */
        @JvmStatic
        fun getAllText(result: OcrTextResult?): String {
            // Uses the strict isEmpty, so a single empty line makes the whole result return an
            // empty string.
            if (isEmpty(result)) {
                return ""
            }
            // Line texts are joined with no separator, so "ab" and "cd" give "abcd".
            // getAllTextWithSpace is the variant that may insert spaces.
            return result?.lines?.let { lines ->
                lines.fold("") { str, wordsInfo ->
                    str + wordsInfo.text
                }
            } ?: ""
        }

        /**
         * 获取ocr识别结果的每行字符串
         *
         * @param result ocr识别结果
         * @return List
         */
        @JvmStatic
        fun getTextGroupByLine(result: OcrTextResult?): List<String> {
            // Empty input returns a one-element list holding "", not an empty list.
            if (isEmpty(result)) {
                return listOf("")
            }
            return result?.lines?.let { lines ->
                lines.map { LineInfo ->
                    LineInfo.text
                }
            } ?: listOf("")
        }

        /**
         * 是否在屏幕内
         *
         * @param result 识别结果
         * @param oldWidth 原始宽度
         * @param oldHeight 原始高度
         * @param newWidth 当前宽度
         * @param newHeight 当前高度
         * @return true 有点位在屏幕范围内
         */
        @JvmStatic
        fun isInScreen(result: OcrTextResult?, oldWidth: Int, oldHeight: Int, newWidth: Int, newHeight: Int): Boolean {
            if (isEmpty(result)) {
                return false
            }
            // Points are first mapped to the new size with the single uniform factor of
            // scaleOcrResult, then tested against the new bounds.
            val scaleOcrResult = scaleOcrResult(result!!, oldWidth, oldHeight, newWidth, newHeight)
            if (OcrTextResult.isEmpty(scaleOcrResult)) {
                return false
            }
            scaleOcrResult.lines.forEach { lineInfo ->
                val newPointList = lineInfo.points
                // Lines without exactly four points are skipped rather than failing the whole
                // check.
                if (newPointList.size != CORNER_POINT_SIZE) {
                    return@forEach
                }
                // The first point inside [0, newWidth] x [0, newHeight], edges included, returns
                // true, and points outside are skipped. Example: with newWidth 100, (120, 50) is
                // skipped and a later (30, 40) returns true.
                newPointList.forEach point@{ point ->
                    if (point.x < 0 || point.x > newWidth || point.y < 0 || point.y > newHeight) {
                        return@point
                    }
                    return true
                }
            }
            return false
        }

        /**
         * ocr识别结果的所有行是否都为空
         *
         * @param result ocr识别结果
         * @return Boolean
         */
        @JvmStatic
        fun isAllEmpty(result: OcrTextResult?): Boolean {
            if (result == null) {
                return true
            }
            if (result.lines.isEmpty()) {
                return true
            }
            // Returns false at the first non-empty line, so the result is true only when every
            // line is empty. isEmpty instead returns true at the first empty line.
            for (lineInfo in result.lines) {
                if (!LineInfo.isEmpty(lineInfo)) {
                    return false
                }
            }
            return true
        }

        /**
         * ocr识别结果是否为空，存在空行时也视为空
         *
         * @param result ocr识别结果
         * @return Boolean
         */
        @JvmStatic
        fun isEmpty(result: OcrTextResult?): Boolean {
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

        /**
         * 拼接所有行文本，按需在行之间加空格
         *
         * @param allLines 句子集合
         * @return String
         */
        fun getAllTextWithSpace(allLines: List<LineInfo>): String {
            val stringBuilder = StringBuilder()
            val size = allLines.size
            for (i in 0 until size) {
                stringBuilder.append(allLines[i].text)
                // A separator is considered only between two neighbouring lines, so the string
                // never ends in a space. Whether one is added depends on OcrRectUtils.needsSpace
                // for the two texts, and an empty list yields "".
                if (i < size - 1) {
                    if (OcrRectUtils.needsSpace(allLines[i].text, allLines[i + 1].text)) {
                        stringBuilder.append(" ")
                    }
                }
            }
            return stringBuilder.toString()
        }

        /**
         * 缩放ocr结果
         *
         * @param originResult 原始结果
         * @param oldWidth 原始宽度
         * @param oldHeight 原始高度
         * @param newWidth 目标宽度
         * @param newHeight 目标高度
         * @return OcrTextResult
         */
        @JvmStatic
        fun scaleOcrResult(
            originResult: OcrTextResult,
            oldWidth: Int,
            oldHeight: Int,
            newWidth: Int,
            newHeight: Int
        ): OcrTextResult {
            var newLineInfoList: List<LineInfo> = emptyList()
            originResult.lines.forEach { lineInfo ->
                val newPointList = scalePoints(lineInfo.points, oldWidth, oldHeight, newWidth, newHeight)
                var newWordList: List<WordInfo> = emptyList()
                lineInfo.words.forEach { wordInfo ->
                    val wordPointList = scalePoints(wordInfo.points, oldWidth, oldHeight, newWidth, newHeight)
                    newWordList = newWordList + WordInfo(wordPointList, wordInfo.word)
                }
                // text, groupId and prefixId are carried over unchanged; only the coordinates are
                // scaled.
                val newLineInfo = LineInfo(newPointList, lineInfo.text, newWordList, lineInfo.groupId, lineInfo.prefixId)
                newLineInfoList = newLineInfoList + newLineInfo
            }
            // Only the lines are rebuilt. The result gets the default empty nluInfo list, so the
            // input's NLU spans are not carried over.
            return OcrTextResult(newLineInfoList)
        }

        /**
         * translateOcrResult
         *
         * @return OcrTextResult
         */
        @JvmStatic
        fun translateOcrResult(originResult: OcrTextResult, offsetX: Int, offsetY: Int, scale:
        Double): OcrTextResult {
            // With no offset and a scale nearly equal to 1, the input object itself is returned,
            // not a copy, so callers share its lines and points.
            if (offsetX == 0 && offsetY == 0 && DoubleUtil.isNearlyEqual(scale, 1.0)) {
                return originResult
            }
            val newLineInfoList: MutableList<LineInfo> = ArrayList(originResult.lines.size)
            originResult.lines.forEach { lineInfo ->
                val newPointList = translatePoints(lineInfo.points, offsetX, offsetY, scale)
                val newWordList: MutableList<WordInfo> = ArrayList(lineInfo.words.size)
                lineInfo.words.forEach { wordInfo ->
                    val wordPointList = translatePoints(wordInfo.points, offsetX, offsetY, scale)
                    newWordList.add(WordInfo(wordPointList, wordInfo.word))
                }
                val newLineInfo = LineInfo(newPointList,
                    lineInfo.text,
                    newWordList,
                    lineInfo.groupId,
                    lineInfo.prefixId)
                newLineInfoList.add(newLineInfo)
            }
            // The NLU spans get the same offset and scale through transformNluInfo.
            val newNluInfoList = transformNluInfo(originResult.nluInfo, offsetX, offsetY, scale)
            return OcrTextResult(newLineInfoList, newNluInfoList.toList())
        }

        /**
         * 缩放点
         *
         * @param points 点
         * @param oldWidth 源宽
         * @param oldHeight 源高
         * @param newWidth 新宽
         * @param newHeight 新高
         * @return 缩放后的点
         */
        private fun scalePoints(
            points: List<Point>,
            oldWidth: Int,
            oldHeight: Int,
            newWidth: Int,
            newHeight: Int
        ): List<Point> {
            var newPointList: List<Point> = emptyList()
            var scale = newWidth.toFloat() / oldWidth
            val tmpScale = newHeight.toFloat() / oldHeight
            when {
                // For positive sizes this picks the larger of the width and height ratios and
                // applies it to both axes, which keeps the aspect ratio. Example: 1000x2000 to
                // 500x1500 gives ratios 0.5 and 0.75, so 0.75 is used and (100, 200) becomes (75,
                // 150).
                scale > 0 -> if (!(scale > tmpScale)) scale = tmpScale
                !(scale < tmpScale) -> scale = tmpScale
                else -> {
                }
            }
            points.forEach { point ->
                newPointList = newPointList + Point((point.x * scale).toInt(), (point.y * scale).toInt())
            }
            return newPointList
        }

        /**
         * 转换nlu点坐标
         *
         * @param nluInfo 模板ocr结果
         * @param xOffset x 偏移量
         * @param yOffset y 偏移量
         * @param scale 缩放大小
         * @return 模板ocr结果列表
         */
        @JvmStatic
        private fun transformNluInfo(
            nluInfo: List<NluInfo>? = null,
            xOffset: Int,
            yOffset: Int,
            scale: Double
        ): List<NluInfo> {
            val newTransformNluInfoList = mutableListOf<NluInfo>()
            // 无偏移且缩放比例为1时，直接返回空列表
            if (xOffset == 0 && yOffset == 0 && DoubleUtil.isNearlyEqual(scale, 1.0)) {
                return newTransformNluInfoList
            }
            // A null list also yields an empty list. Each span is rebuilt from points, text, words
            // and textType only, so its line and word indices and segmentedPointsGroup fall back
            // to the constructor defaults, with endLineIndex becoming -1.
            nluInfo?.forEach {
                val newWordList = it.words.map { wordInfo ->
                    WordInfo(translatePoints(wordInfo.points, xOffset, yOffset, scale), wordInfo.word)
                }
                newTransformNluInfoList.add(NluInfo(translatePoints(it.points, xOffset, yOffset, scale),
                    it.text, newWordList, it.textType))
            }
            return newTransformNluInfoList
        }

        /**
         * 转换原图点坐标
         *
         * @param pointList 原点坐标list
         * @param xOffset x偏移
         * @param yOffset y偏移
         * @param scale 缩放
         * @return 新点坐标list
         */
        private fun translatePoints(
            pointList: List<Point>,
            xOffset: Int,
            yOffset: Int,
            scale: Double
        ): List<Point> {
            // Scales first and then adds the offset, rounding to the nearest integer with
            // roundToInt, whereas scalePoints truncates. Example: (10, 20) with scale 1.5 and
            // offset (3, -2) gives (18, 28).
            return pointList.map {
                Point((it.x * scale + xOffset).roundToInt(), (it.y * scale + yOffset).roundToInt())
            }
        }
    }

}
