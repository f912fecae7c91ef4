/*
 * Selection state a footer reads, namely whether everything is selected, the selected and total
 * word counts and the actions, plus change callbacks.
 */
package com.huawei.base.ui.widget.segmentcardview.footer

import com.huawei.base.ui.widget.customaction.BaseCustomAction

/**
 * 表示选择逻辑的操作接口
 *
 */
interface CardSelectionModel {

    fun isAllSelected(): Boolean

    fun getSelectWordsCount(): Int

    fun getAllWordsCount(): Int

    fun getFooterActionList(): List<BaseCustomAction>

    fun setOnDeselectListener(listener: () -> Unit)

    fun setOnSelectionChangeListener(listener: () -> Unit)
}
