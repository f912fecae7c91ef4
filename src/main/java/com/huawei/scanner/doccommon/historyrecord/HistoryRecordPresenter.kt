/*
 * The presenter contract for the history record screen. The activity forwards menu setup, menu
 * clicks, back presses and pause to it. onBack returns whether back was handled, which keeps the
 * activity from finishing.
 */
package com.huawei.scanner.doccommon.historyrecord

import android.view.Menu

/**
 * 历史记录页面主持器接口
 */
interface HistoryRecordPresenter {

    fun initMenu(menu: Menu)

    fun setViewModel(viewModel: HistoryRecordViewModel)

    fun prepare()

    fun onItemSelected(displayData: HistoryRecordDisplayData)

    fun updateEmptyState()

    fun refreshView()

    fun refreshAdapter()

    fun onSelectAll()

    fun onCancelSelect()

    fun getTitle(): String

    fun showRecords(records: MutableList<HistoryRecordDisplayData>)

    fun onBack(isFromMenu: Boolean): Boolean

    fun dismissDialog()

    fun release()

    fun initView()

    fun handleMenuItem(itemId: Int)

    fun pause()
}
