package com.huawei.scanner.common.hagrequest

import java.util.ArrayList

/**
 * 子页面
 */
data class Page(
    var backgroundImage: ImageInfo? = ImageInfo(),
    var columns: MutableList<Column>? = ArrayList(),
    var pageId: String? = "",
    var pageName: String? = "",
    var pageNameVisible: String? = "",
    var pageType: String? = "",
    var presentation: String? = ""
)
