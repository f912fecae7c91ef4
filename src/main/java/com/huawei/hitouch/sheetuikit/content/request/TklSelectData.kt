package com.huawei.hitouch.sheetuikit.content.request

/**
 * Select data for TKL content view.
 *
 * @property tklList 淘口令数据信息
 */
class TklSelectData(val tklList: List<String>) : SelectData() {
    /**
     * Empty only when the list has no entries. Blank strings still count.
     */
    fun isEmptyData() = tklList.isEmpty()
}
