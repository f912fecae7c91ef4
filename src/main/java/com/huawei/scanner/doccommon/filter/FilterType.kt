/*
 * Lists the filter options used by FilterAdapter rows. Each one is paired with the ProcessMode
 * passed to the click callback, an icon and a title string resource. Declaration order sets the
 * ordinals that FilterDiffCallback compares. FilterViewModel stores list positions, which line up
 * with these ordinals only while the adapter list keeps this order; STRENGTHEN is ordinal 2, the
 * default selection.
 */
package com.huawei.scanner.doccommon.filter

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.huawei.scanner.doccommon.DocCommonDrawables
import com.huawei.scanner.doccommon.DocCommonDrawables2
import com.huawei.scanner.doccommon.model.ProcessMode

enum class FilterType(val category: ProcessMode, @DrawableRes val iconRes: Int, @StringRes val titleRes: Int) {
    ORIGINAL(ProcessMode.ORIGINAL, DocCommonDrawables.ic_filter_original, DocCommonDrawables2.filter_original),
    MONOCHROME(ProcessMode.MONOCHROME, DocCommonDrawables.ic_filter_monochrome, DocCommonDrawables2.filter_monochrome),
    STRENGTHEN(ProcessMode.STRENGTHEN, DocCommonDrawables.ic_filter_strengthen, DocCommonDrawables2.filter_strengthen),
    DEWARPING(ProcessMode.DEWARPING, DocCommonDrawables.ic_filter_dewarping, DocCommonDrawables2.filter_dewarping),
    DEBLUR(ProcessMode.DEBLUR, DocCommonDrawables.ic_filter_deblur, DocCommonDrawables2.filter_deblur),
    REMOVE_MOIRE(ProcessMode.REMOVE_MOIRE, DocCommonDrawables.ic_filter_remove_moire, DocCommonDrawables2.filter_remove_moire)
}
