/*
 * Maps AR label indices 0 to 4 to their view ids; any other index has no entry and looks up as
 * null.
 */
package com.huawei.scanner.view

import com.huawei.scanner.R

/**
 * AR扫描标签Id映射
 */
object ArLabelIdMapper {
    val arLabelIds = mapOf(
            0 to R.id.ar_label_0,
            1 to R.id.ar_label_1,
            2 to R.id.ar_label_2,
            3 to R.id.ar_label_3,
            4 to R.id.ar_label_4
    )
}
