package com.huawei.scanner.exceloffice.bean

/**
 * Excel Extract TableInfo Bean
 */
data class ExcelExtractInfo(
    val statusCode: Double? = 0.0,
    val htmlString: String? = "",
    val fileObject: String? = "",
)
