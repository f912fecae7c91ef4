/*
 * ellipsisStyle sets a single line with an end ellipsis, then reuses applyLargeFontSize, which
 * passes the view to BaseAppUtil.
 */
package com.huawei.scanner.basicmodule.util.activity

import android.text.TextUtils
import android.widget.TextView

/**
 * 极大字体时把文本放大为默认字号的2倍
 */
fun TextView.applyLargeFontSize(defaultSize: Int) {
    BaseAppUtil.applyLargeFontSize(this, defaultSize)
}

/**
 * 单行显示，超出部分以省略号结尾；极大字体时按默认字号放大
 */
fun TextView.ellipsisStyle(defaultSize: Int) {
    maxLines = 1
    ellipsize = TextUtils.TruncateAt.END
    applyLargeFontSize(defaultSize)
}
