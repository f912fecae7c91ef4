/*
 * Turns OCR line results and text segments into SegmentState lists for a segment card view.
 * getTextWithGroupId groups lines by groupId and merges single-line groups that lie on the same
 * row. It then emits TextState entries, with LoadingState between clusters in a row and IdleState
 * between rows. getTextWithPrefixId instead splits lines on each line's prefixId.
 * processTextChipContent refines TextState entries: spans found by the native address detector
 * become address CardState chips, the remaining text is split by the injected WordFilter, and each
 * address chip built also sends a report event.
 */
package com.huawei.hitouch.sheetuikit.converter

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.report.SwitchHolder
import com.huawei.base.ui.widget.segmentcardview.ChipClickListener
import com.huawei.base.ui.widget.segmentcardview.WordFilter
import com.huawei.base.ui.widget.segmentcardview.state.CardInfo
import com.huawei.base.ui.widget.segmentcardview.state.CardState
import com.huawei.base.ui.widget.segmentcardview.state.ErrorState
import com.huawei.base.ui.widget.segmentcardview.state.IdleState
import com.huawei.base.ui.widget.segmentcardview.state.LoadingState
import com.huawei.base.ui.widget.segmentcardview.state.SegmentState
import com.huawei.base.ui.widget.segmentcardview.state.TextState
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.tmr.util.TMRManagerProxy
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.LinkedList

class GroupInfoConverter : KoinComponent {

    /**
     * Splits text into word-level pieces; getSubList calls it with or without extra regex rules.
     */
    private val nlpAdapter: WordFilter by inject()

    /**
     * Supplies the trigger package name written into each toolbar report.
     */
    private val groupInfoConverterInterface: GroupInfoConverterInterface by inject()

    /**
     * Returns a new list. Input TextStates with detected addresses are split into chips and text,
     * other TextStates go straight to the word filter, and non-text states are kept only as
     * separators.
     */
    fun processTextChipContent(context: Context, text: List<SegmentState>,
                               extraRegexRule: List<String>, isHwCompose: Boolean = false): List<SegmentState> {
        Logger.i(TAG, "processTextWitchGroupInfo")
        val result = mutableListOf<SegmentState>()
        text.forEach {
            when (it) {
                is TextState -> {
                    val positions = mapLocationIntArray(it.content)
                    // Address detection runs again inside matchingMapLocationChipContent, so the
                    // same positions are computed a second time there.
                    if (positions != null && positions.isNotEmpty()) {
                        matchingMapLocationChipContent(context, it, result, extraRegexRule, isHwCompose)
                    } else {
                        result.addAll(getSubList(it, extraRegexRule, isHwCompose))
                    }
                }
                else -> {
                    // 分隔符只跟在[TextState]之后添加，开头或连续的分隔符被丢弃
                    if (result.size >= 1 && result[result.size - 1] is TextState) {
                        result.add(it)
                    }
                }
            }
        }
        return result
    }

    //返回[startPosition, endPosition]后的线性addressPos 数据
    private fun mapLocationIntArray(content: String): IntArray? {
        var addressPos: IntArray? = null
        try {
            addressPos = TMRManagerProxy.getAddress(content)
        } catch (e: UnsatisfiedLinkError) {
            Logger.e(TAG, "mapLocationCardTypeIntArray getAddressPos failed")
        }
        // Gives null when the native library is missing (the UnsatisfiedLinkError is caught and
        // logged), when the array is empty, or when its first value is 0. Callers treat null as
        // "no address".
        return addressPos.takeIf { it != null && it.isNotEmpty() && it[0] != 0 }
    }

    /**
     * Walks the position array. Each odd index i, paired with i+1, marks an inclusive address
     * span; each even index marks the plain text before, between or after spans. For example,
     * positions [p0, 2, 6] on a 10-char string give text 0..1, then address 2..6 (5 chars, so a
     * card), then text 7..9. Pieces are appended to segmentStates in order.
     */
    private fun matchingMapLocationChipContent(context: Context, source: TextState, segmentStates: MutableList<SegmentState>, extraRegexRule: List<String>,
                                               isHwCompose: Boolean) {
        val addressPos = mapLocationIntArray(source.content)
        addressPos?.takeIf { it.isNotEmpty() }?.let { position ->
            for (index in position.indices) {
                if (index % 2 != 0) {
                    // The +1 is needed because the end position is inclusive.
                    val address = source.content.substring(position[index], position[index + 1] + 1)
                    // The choice between card and re-split depends only on span length: a 5-char
                    // span becomes a card, a 4-char span does not.
                    if (address.length >= TM_LOCATION_LENGTH) {
                        val chipState = CardState(address)
                        // Addresses containing COMPANY_NAME get the company-and-address card type.
                        // The chosen type is reported once for each chip built.
                        if (address.contains(COMPANY_NAME)) {
                            chipState.cardInfo = CardInfo(CARD_TYPE_COMPANY_AND_ADDRESS)
                            reportCanShowToolbar(CARD_TYPE_COMPANY_AND_ADDRESS)
                        } else {
                            chipState.cardInfo = CardInfo(CARD_TYPE_ADDRESS)
                            reportCanShowToolbar(CARD_TYPE_ADDRESS)
                        }
                        // Click handling comes from Koin, parameterised with the caller's context.
                        chipState.cardView = get<ChipClickListener> { parametersOf(context) }
                        segmentStates.add(chipState)
                    } else {
                        // 地址短，对其中包含的功能性内容做二次识别
                        val subList = TextState(address)
                        segmentStates.addAll(getSubList(subList, extraRegexRule, isHwCompose))
                    }
                } else {
                    val stateContent = matchingNormalChipContent(source, index, position)
                    segmentStates.addAll(getSubList(stateContent, extraRegexRule, isHwCompose))
                }
            }
        }
    }

    /**
     * 匹配常规TextState
     */
    private fun matchingNormalChipContent(source: TextState, index: Int, position: IntArray): TextState {
        // Index 0 takes text from the start up to the first span start. The last index takes text
        // after the last span end up to the string's end. Any other even index takes text strictly
        // between one span's end and the next span's start.
        return when (index) {
            0 -> {
                TextState(source.content.substring(index, position[index + 1]))
            }
            position.size - 1 -> {
                TextState(source.content.substring(position[index] + 1, source.content.length))
            }
            else -> {
                TextState(source.content.substring(position[index] + 1, position[index + 1]))
            }
        }
    }

    /**
     * 通过nlp算法获取接口返回内容
     */
    private fun getSubList(text: TextState, extraRegexRule: List<String>, isHwCompose: Boolean): List<SegmentState> {
        Logger.i(TAG, "getSubList")
        val result = mutableListOf<SegmentState>()
        // With no extra rules the filter receives null instead of the empty list. The application
        // context from BaseAppUtil is used, not the context passed to processTextChipContent.
        val listSplit = if (extraRegexRule.isEmpty()) nlpAdapter.filterWords(text.content, BaseAppUtil.getContext(), null, isHwCompose)
        else nlpAdapter.filterWords(text.content, BaseAppUtil.getContext(), extraRegexRule, isHwCompose)
        listSplit.forEach {
            // Blank pieces are dropped, so the result can be shorter than the filter's output, or
            // empty.
            if (it.isNotBlank()) {
                result.add(TextState(it))
            }
        }
        return result
    }

    private fun reportCanShowToolbar(type: String) {
        // The interface field records whether SwitchHolder is enabled, as 1 or 0. A null package
        // name is sent as an empty string.
        val status = if (SwitchHolder.isEnabled()) "1" else "0"
        val jsonObject = JSONObject()
        jsonObject.put("type", type)
        jsonObject.put("package", groupInfoConverterInterface.getTriggerPackageName() ?: "")
        jsonObject.put("interface", status)
        // Sent under REPORT_CAN_SHOW_TOOLBAR_FIELD once for each address card created.
        BasicReporter.reportEventWithJson(BaseAppUtil.getContext(), REPORT_CAN_SHOW_TOOLBAR_FIELD, jsonObject)
    }


    /**
     * 同步提供聚类结果
     */
    fun getTextWithGroupId(rawData: List<OcrTextResult.LineInfo>): List<SegmentState> {
        val rawList = convertResult(rawData)
        val segmentStates = mutableListOf<SegmentState>()
        // Example: rows [[A, B], [C]] yield Text(A), Loading, Text(B), Idle, Text(C). No separator
        // follows the final cluster.
        for ((outerIndex, outerList) in rawList.withIndex()) {
            for (innerIndex in 0 until outerList.size) {
                addDelimiter(segmentStates, innerIndex, outerIndex, rawList)
            }
        }
        return segmentStates
    }

    /**
     * 将ocr结果按groupId分组，并把位于同一行上的cluster聚合在一起
     */
    private fun convertResult(lineInfoList: List<OcrTextResult.LineInfo>): List<LinkedList<List<OcrTextResult.LineInfo>>> {
        val diviedClusterList = mutableListOf<LinkedList<List<OcrTextResult.LineInfo>>>()

        val rawList = mutableListOf<List<OcrTextResult.LineInfo>>()
        // groupBy keeps groups in the order their groupId first appears, so cluster order follows
        // the input lines.
        lineInfoList.groupBy { it.groupId }.forEach { (_, list) ->
            rawList.add(list)
        }
        var index = 0
        while (index < rawList.size) {
            val lineInfoListInSameCluster = LinkedList<List<OcrTextResult.LineInfo>>()
            val list = rawList[index]
            lineInfoListInSameCluster.add(list)
            // An isolated cluster forms a row of its own. Otherwise the following clusters on the
            // same row are appended, and index jumps past them.
            if (isClusterNeedIsolated(list, index, rawList)) {
                diviedClusterList.add(lineInfoListInSameCluster)
                index++
                continue
            }
            // The returned index is the first cluster not on this row, so each cluster lands in
            // exactly one row.
            index = getCurrentIndexAfterGroupClustersInSameLine(rawList, index, lineInfoListInSameCluster)
            diviedClusterList.add(lineInfoListInSameCluster)
        }
        return diviedClusterList
    }

    /**
     * 判断cluster是否需要作为独立选项放置
     *
     * 满足以下任一条件时，放置为独立选项
     * 1. 在当前聚类里面，非空的行多于一个
     * 2. 该聚类是数组中的最后一个元素
     */
    private fun isClusterNeedIsolated(clusterList: List<OcrTextResult.LineInfo>, index: Int, totalRemainingClusterList: List<List<OcrTextResult.LineInfo>>): Boolean {
        // Empty-text lines are ignored, so a cluster with one non-empty line plus empty ones can
        // still head a merged row.
        return clusterList.filter {
            it.text.isNotEmpty()
        }.size > 1 || index + 1 >= totalRemainingClusterList.size
    }

    /**
     * 检查Cluster是否与baseLineYPosition在同一行上
     * 同时满足以下条件判断
     * 1. 只存在一个不是空字符串的item
     * 2. baseLineYPosition位于cluster的上下边界之间
     */
    private fun isInSameLine(baseLineYPosition: Int, cluster: List<OcrTextResult.LineInfo>): Boolean {
        val clusterWithoutEmptyItem = cluster.filter {
            it.text.isNotEmpty()
        }
        // Clusters with zero or several non-empty lines never join a row.
        if (clusterWithoutEmptyItem.size == 1) {
            // Bounds use all lines, including empty-text ones: top is the smallest y of the first
            // line's points, bottom the largest y of the last line's points.
            val topPoints = cluster[0].points
            var top = topPoints[0].y
            for (point in topPoints) {
                if (top >= point.y) {
                    top = point.y
                }
            }
            // Because bottom starts at 0, a last line whose points all have negative y gives a
            // bottom of 0.
            var bottom = 0
            for (point in cluster[cluster.size - 1].points) {
                if (bottom <= point.y) {
                    bottom = point.y
                }
            }
            // Both ends are inclusive; for example, baseline 120 matches a cluster spanning y
            // 120..150.
            if (top <= baseLineYPosition && baseLineYPosition <= bottom) {
                return true
            }
        }
        return false
    }

    /**
     * 将与当前cluster在同一行上的后续cluster加入辅助数组，返回第一个不在同一行上的cluster的index
     */
    private fun getCurrentIndexAfterGroupClustersInSameLine(lineInfoListOfClusters: List<List<OcrTextResult.LineInfo>>, currentIndex: Int,
                                                            appendingAuxDataStructure: LinkedList<List<OcrTextResult.LineInfo>>): Int {
        // The baseline comes only from the row's first cluster; clusters merged later do not move
        // it.
        val baseLineYPosition = getBaseLineYPosition(lineInfoListOfClusters[currentIndex])
        var nextIndex = currentIndex + 1
        val listSize = lineInfoListOfClusters.size
        // 增加辅助数组用于添加lineInfoList
        while (nextIndex < listSize) {
            if (isInSameLine(baseLineYPosition, lineInfoListOfClusters[nextIndex])) {
                appendingAuxDataStructure.add(lineInfoListOfClusters[nextIndex])
                nextIndex++
            } else {
                // Stops at the first cluster not on the row, even if later clusters would match.
                return nextIndex
            }
        }
        return nextIndex
    }

    /**
     * 为一个聚类内不同的cluster添加分隔符
     */
    private fun addDelimiter(segmentStates: MutableList<SegmentState>, innerIndex: Int, outerIndex: Int, rawList: List<LinkedList<List<OcrTextResult.LineInfo>>>) {
        val lineInfoList = rawList[outerIndex]
        val cluster = lineInfoList[innerIndex]
        segmentStates.add(TextState(getAllTextInSingleGroup(cluster)))
        // LoadingState separates clusters within a multi-cluster row. IdleState follows the last
        // cluster of every row except the final one.
        if (lineInfoList.size > 1 && innerIndex != lineInfoList.size - 1) {
            segmentStates.add(LoadingState)
        } else if (outerIndex != rawList.size - 1) {
            segmentStates.add(IdleState)
        }
    }

    /**
     * 将一个Cluster中的文本合并为一个string
     */
    private fun getAllTextInSingleGroup(cluster: List<OcrTextResult.LineInfo>): String {
        // Lines are joined with one space between them and none trailing; for example, ["ab", "",
        // "c"] gives "ab  c".
        var clusterContent = ""
        cluster.forEachIndexed { index, lineInfo ->
            clusterContent += if (index == cluster.size - 1) lineInfo.text else (lineInfo.text + " ")
        }
        return clusterContent
    }

    /**
     * 使用cluster的 (top+bottom)/2 作为基线位置
     */
    private fun getBaseLineYPosition(cluster: List<OcrTextResult.LineInfo>): Int {
        if (cluster.isNotEmpty()) {
            val firstLine = cluster[0]
            val lastLine = cluster[cluster.size - 1]

            val topPoints = firstLine.points
            var top = topPoints[0].y
            for (point in topPoints) {
                if (top >= point.y) {
                    top = point.y
                }
            }
            var bottom = 0
            for (point in lastLine.points) {
                if (bottom <= point.y) {
                    bottom = point.y
                }
            }
            // Uses integer division; for example, top 100 and bottom 141 give 120.
            return (top + bottom) / 2
        }
        // An empty cluster yields 0.
        return 0
    }

    /**
     * 将带有前缀列表转换为SegmentState列表
     */
    fun getTextWithPrefixId(rawData: List<OcrTextResult.LineInfo>): List<SegmentState> {
        // Example: prefixes 3, 3, 1, 3 with texts a, b, c, d give Text(ab), Idle, Text(cd). Normal
        // lines are concatenated with no separator.
        val result = mutableListOf<SegmentState>()
        val aggregatedString = StringBuilder()
        rawData.forEachIndexed { index, lineInfo ->
            Logger.i(TAG, "it.prefixId: ${lineInfo.prefixId}")
            Logger.d(TAG, "it.text: ${lineInfo.text}")
            // Any prefix other than normal first flushes the pending text and then adds its
            // separator: ErrorState for new line and for unknown ids, IdleState for blank line,
            // LoadingState for indent. A first line with such a prefix therefore yields a leading
            // separator.
            when (lineInfo.prefixId) {
                PREFIX_NEW_LINE -> {
                    if (aggregatedString.isNotEmpty()) {
                        result.add(TextState(aggregatedString.toString()))
                        aggregatedString.clear()
                    }
                    result.add(ErrorState)
                }
                PREFIX_BLANK_LINE -> {
                    if (aggregatedString.isNotEmpty()) {
                        result.add(TextState(aggregatedString.toString()))
                        aggregatedString.clear()
                    }
                    result.add(IdleState)
                }
                PREFIX_BLANK_INDENT -> {
                    if (aggregatedString.isNotEmpty()) {
                        result.add(TextState(aggregatedString.toString()))
                        aggregatedString.clear()
                    }
                    result.add(LoadingState)
                }
                PREFIX_NORMAL -> {

                }
                else -> {
                    if (aggregatedString.isNotEmpty()) {
                        result.add(TextState(aggregatedString.toString()))
                        aggregatedString.clear()
                    }
                    result.add(ErrorState)
                }
            }
            // 所有情况下都将文本累加到aggregatedString
            aggregatedString.append(lineInfo.text)
            // The final line always flushes, even when the buffer is empty, which yields a
            // TextState with empty content. Empty input gives an empty list.
            if (index == rawData.size - 1) {
                result.add(TextState(aggregatedString.toString()))
            }
        }
        Logger.i(TAG, "result size: ${result.size}")
        return result
    }

    /**
     * 判断内容中是否存在非空白的TextState
     *
     * @param content 分组结果
     */
    fun isContentValid(content: List<SegmentState>): Boolean {
        // Only non-blank TextStates count, so a list of separators alone, or of empty text, gives
        // false.
        if (content.isNotEmpty()) {
            for (eachContent in content) {
                if (eachContent is TextState && eachContent.content.isNotBlank()) {
                    return true
                }
            }
        }
        return false
    }

    companion object {
        private const val TAG = "GroupInfoConverter"
        /**
         * Minimum address length, in chars, for a span to become a card.
         */
        private const val TM_LOCATION_LENGTH = 5

        private const val LEVEL_ONE_PANEL = "0"
        private const val CARD_TYPE_ADDRESS = "address"
        private const val CARD_TYPE_COMPANY_AND_ADDRESS = "company_address"
        /**
         * Substring that marks an address as company-and-address.
         */
        private const val COMPANY_NAME = "公司"

        private const val TEXT_EXTRACTION_PANEL = "1"
        private const val SOURCE_PANEL_CONTENT_SELECTION = "0"

        /**
         * Event id used for the toolbar report.
         */
        private const val REPORT_CAN_SHOW_TOOLBAR_FIELD = 346

        /**
         * prefixId values read by getTextWithPrefixId; only PREFIX_NORMAL adds no separator.
         */
        private const val PREFIX_NEW_LINE = "0"
        private const val PREFIX_BLANK_LINE = "1"
        private const val PREFIX_BLANK_INDENT = "2"
        private const val PREFIX_NORMAL = "3"
    }
}
