/*
 * Drives the enabled state of a card's footer actions from the word selection in a bound model.
 * bindModel stores the model. initFooter then stores the action presenter, shows the items and
 * wraps each select-all click so it refreshes the footer afterwards. After each refresh a model
 * listener is registered that reruns updateFooterStatus. That method enables or disables the other
 * toggleable actions by selection state, and enables select-all only when every word is selected.
 * Actions are addressed by class through the presenter.
 */
package com.huawei.base.ui.widget.segmentcardview

import com.huawei.base.ui.widget.customaction.ActionPresenter
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.ui.widget.segmentcardview.actions.SelectAllAction
import com.huawei.base.ui.widget.segmentcardview.footer.CardFooterView
import com.huawei.base.ui.widget.segmentcardview.footer.CardSelectionModel
import org.koin.core.component.KoinComponent

class SegmentPresenterImpl : CardFooterView, KoinComponent {
    /**
     * Set by bindModel; while it is null every footer update here does nothing.
     */
    private var view: CardSelectionModel? = null
    private var footerPresenter: ActionPresenter? = null

    /**
     * True when the selected and total counts match, including 0 of 0; false without a model.
     */
    private val allWordsSelected: Boolean
        get() = view != null && view?.getSelectWordsCount() == view?.getAllWordsCount()

    private val hasWordSelected: Boolean
        get() = view != null && view?.getSelectWordsCount() != 0

    /**
     * At 3000 or more words refreshFooter disables the footer instead of updating it; 2999 words
     * still gets the normal update.
     */
    private val isLargeList: Boolean
        get() = (view?.getAllWordsCount() ?: 0) >= 3000

    /**
     * Enabled only when every word is selected; the presenter is told the action's class, not the
     * instance.
     */
    private fun updateSelectableAction(action: SelectAllAction) {
        if (allWordsSelected) {
            footerPresenter?.enableItem(action::class.java)
        } else {
            footerPresenter?.disableItem(action::class.java)
        }
    }

    private fun wrapSelectableClicks() {
        view?.getFooterActionList()?.forEach { action ->
            if (action is SelectAllAction) {
                // Captured before replacement so the earlier handler still runs; it may be null.
                val click = action.actionClickListener
                // Run the original handler, then refresh the footer
                action.actionClickListener = {
                    click?.invoke()
                    refreshFooter()
                }
            }
        }
    }

    /**
     * Skips select-all, whose state is set separately by setSelectAllVisible.
     */
    private fun updateOtherActions(isEnable: Boolean) {
        view?.getFooterActionList()?.forEach { action ->
            if (action is ToggleableItem && action !is SelectAllAction) {
                if (isEnable) {
                    footerPresenter?.enableItem(action::class.java)
                } else {
                    footerPresenter?.disableItem(action::class.java)
                }
            }
        }
    }

    /**
     * A full selection waits for deselection, any other state waits for a selection change; both
     * routes lead to updateFooterStatus.
     */
    private fun registerStatusCallback() {
        if (allWordsSelected) {
            view?.setOnDeselectListener(this::updateFooterStatus)
        } else {
            view?.setOnSelectionChangeListener(this::updateFooterStatus)
        }
    }

    private fun refreshFooter() {
        // The full update needs both the model reporting everything selected and a list below the
        // size limit; otherwise other actions are disabled and select-all gets its disabled style.
        if (view?.isAllSelected() == true && !isLargeList) {
            updateFooterStatus()
        } else {
            updateOtherActions(false)
            setSelectAllVisible(false)
        }
        // Registered after every refresh so the listener matches the selection state just applied.
        registerStatusCallback()
    }

    override fun bindModel(view: CardSelectionModel) {
        this.view = view
    }

    /**
     * Enables every toggleable action except select-all, leaving that one to setSelectAllVisible.
     */
    override fun reset() {
        view?.getFooterActionList()?.forEach { action ->
            if (action is ToggleableItem && action !is SelectAllAction) {
                footerPresenter?.enableItem(action::class.java)
            }
        }
    }

    override fun setSelectAllVisible(isVisible: Boolean) {
        view?.getFooterActionList()?.forEach { action ->
            if (action is SelectAllAction) {
                if (isVisible) {
                    updateSelectableAction(action)
                } else {
                    // Hiding only restyles the action as disabled; its visibility is not changed.
                    action.applyDisabledStyle()
                }
            }
        }
    }

    override fun refreshState() {
        updateFooterStatus()
    }

    /**
     * Example: with 5 of 20 words selected, the others are enabled and select-all is disabled
     * because the counts differ; with 0 of 20, the others are disabled as well.
     */
    private fun updateFooterStatus() {
        if (view?.isAllSelected() == true) {
            reset()
        } else {
            updateOtherActions(hasWordSelected)
        }
        setSelectAllVisible(true)
    }

    /**
     * bindModel must run first and the actions must already be in the model's list, or
     * wrapSelectableClicks finds nothing to wrap.
     */
    override fun initFooter(footerPresenter: ActionPresenter) {
        this.footerPresenter = footerPresenter
        footerPresenter?.showItems()
        wrapSelectableClicks()
    }
}
