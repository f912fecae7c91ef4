/*
 * View side of a card footer that shows select-all, refreshes or resets its state, and binds a
 * selection model.
 */
package com.huawei.base.ui.widget.segmentcardview.footer

import com.huawei.base.ui.widget.customaction.ActionPresenter

/**
 * CardFooter View类
 *
 */
interface CardFooterView {

    fun setSelectAllVisible(visible: Boolean)

    fun refreshState()

    fun reset()

    fun bindModel(model: CardSelectionModel)

    fun initFooter(actionPresenter: ActionPresenter)
}
