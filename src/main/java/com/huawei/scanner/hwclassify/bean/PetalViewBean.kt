/*
 * Petal card data: a JS template URL with its data, card style and type, reported under the fixed
 * service id "petalSearch".
 */
package com.huawei.scanner.hwclassify.bean

/**
 * Petal卡片数据.
 *
 */
class PetalViewBean : BaseViewBean() {

    override fun getServiceId(): String {
        return PETAL_REPORT_ID
    }

    var jsTemplateUrl: String = ""
    var jsData: String = ""
    var cardStyle: String = ""
    var cardType: String = ""

    companion object {
        private const val PETAL_REPORT_ID = "petalSearch"
    }
}
