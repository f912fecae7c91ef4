/*
 * Search result view data with an optional detail HTML and search URL, reported under the fixed
 * service id "microsoft".
 */
package com.huawei.scanner.hwclassify.bean

/**
 * 搜索结果视图数据.
 *
 */
class SearchViewBean : BaseViewBean() {

    var detailHtml: String? = null
    var searchUrl: String? = null

    override fun getServiceId(): String {
        return MICROSOFT_ID
    }

    companion object {
        private const val MICROSOFT_ID = "microsoft"
    }
}
