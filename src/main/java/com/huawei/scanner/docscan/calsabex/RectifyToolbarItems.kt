/*
 * Builds a fixed list of four bottom tabs for crop, effect, rotate and delete. Each tab has a
 * label, an icon, a boolean and a string tag. Only the effect tab's boolean is true.
 */
package com.huawei.scanner.docscan.calsabex

import app.belnelia.BottomTab
import com.huawei.scanner.docscan.R

fun getItems(): List<BottomTab> {
    return listOf(
        BottomTab(R.string.rectify_crop, R.drawable.ic_rectify_crop, false, "TAG_CROP"),
        BottomTab(
            R.string.rectify_effect,
            R.drawable.ic_rectify_effect,
            true,
            "TAG_EFFECT"
        ),
        BottomTab(R.string.rectify_rotate, R.drawable.ic_rectify_rotate, false, "TAG_ROTATE"),
        BottomTab(R.string.rectify_delete, R.drawable.ic_rectify_delete, false, "TAG_DELETE")
    )
}
