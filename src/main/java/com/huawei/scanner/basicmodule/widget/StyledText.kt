/*
 * Plain data holder for a styled text item: title, content, type and display flags.
 */
package com.huawei.scanner.basicmodule.widget

open class StyledText(var isTextView: Boolean, var titleStr: String?, var contentStr: String?, var strType: Int) {
    var boldString: String? = null
    var urlContentList: List<Any>? = null
    var isUrl = false
    var isTop = false
}
