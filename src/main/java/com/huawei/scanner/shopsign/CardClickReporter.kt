/*
 * Builds a JSON event for a card click. It combines the caller's source, style, position and card
 * type with the current reporting mode, name and category, then sends the event through
 * BasicReporter with code 3019.
 */
package com.huawei.scanner.shopsign

import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ReportParams
import org.json.JSONObject

/**
 * 上报卡片点击行为
 *
 * @param source  图片来源
 * @param style 卡片样式
 * @param position 点击位置
 * @param cardType 卡片大类
 */
fun reportCardClick(source: String, style: String, position: Int, cardType: String) {
    val context = BaseAppUtil.getAppContext()
    val reportParameter = JSONObject().apply {
        put("mode", BasicReporter.sourceName)
        put("source", source)
        put("name", ReportParams.name)
        put("category", ReportParams.category.toString())
        put("style", style)
        // Position and category are both sent as strings.
        put("position", position.toString())
        put("cardType", cardType)
    }
    BasicReporter.reportCommonWithJson(context, 3019, reportParameter)
}
