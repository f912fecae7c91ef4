/*
 * Counts display records grouped by mode and type into a JSON object.
 */
package com.huawei.scanner.doccommon.historyrecord.util

import com.huawei.scanner.doccommon.historyrecord.HistoryRecordDisplayData
import org.json.JSONObject

object HistoryRecordStatistics {
    /**
     * Keys are mode_type, plus All for the total. For example, two A/pdf records and one B/jpg
     * record give {All:3, A_pdf:2, B_jpg:1}, and an empty list gives {All:0}.
     */
    fun summarizeByType(list: List<HistoryRecordDisplayData>): JSONObject {
        // 将List<HistoryRecordDisplayData>转为“模式_类型”形式的list
        val displayDataList = list.map { it -> "${it.mode}_${it.type}" }
        // 所有列表项类型，同样是“模式_类型”的形式
        val listAllTypes = displayDataList.toSet()
        val listAllTypesSummary = JSONObject()
        // 添加key All
        listAllTypesSummary.put("All", list.size)
        // 合并相同类型
        listAllTypes.forEach { currentType ->
            val currentTypeNum = displayDataList.filter { it == currentType }.size
            listAllTypesSummary.put(currentType, currentTypeNum)
        }
        return listAllTypesSummary
    }
}
