package com.huawei.scanner.exceloffice.model

import com.huawei.base.util.FileUtil2 as FileUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.util.Locale

/**
 * Excel表格切片到html
 *
 */
object ExcelHtmlBuilder {
    /**
     * 构建html
     *
     * @param table 表格切片
     * @return html
     */
    fun buildHtml(table: String?): String {
        if (table.isNullOrBlank()) {
            return ""
        }
        // Empty cells get a space, e.g. "<td></td>" becomes "<td>&nbsp</td>".
        val part = table.replace("></td>", ">&nbsp</td>")
        val template = FileUtil.readAsset("default_excel_page.html", BaseAppUtil.getAppContext()) ?: ""
        // The table fills the template's format slot. A missing asset gives an empty string.
        return String.format(Locale.ENGLISH, template, part)
    }
}
