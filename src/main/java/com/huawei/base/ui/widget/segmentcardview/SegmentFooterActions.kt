/*
 * Builds the footer's action list for a card by turning each listener setter into one action. Each
 * setter resolves an action from Koin with the activity as its construction parameter. It sets a
 * small wrapper as that action's click listener, and the wrapper forwards to the supplied
 * listener. It then appends the action to a shared list. The order of setter calls is the order of
 * the list, and getFooterActionList exposes that same list.
 */
package com.huawei.base.ui.widget.segmentcardview

import android.app.Activity
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.segmentcardview.actions.CopyTextAction
import com.huawei.base.ui.widget.segmentcardview.actions.SearchAction
import com.huawei.base.ui.widget.segmentcardview.actions.SelectAllAction
import com.huawei.base.ui.widget.segmentcardview.actions.ShareAction2
import com.huawei.base.ui.widget.segmentcardview.actions.TranslationAction
import com.huawei.base.ui.widget.segmentcardview.footer.CardFooterHost
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

class SegmentFooterActions(private val activity: Activity) : CardFooterHost, KoinComponent {
    /**
     * Filled only by the listener setters, in call order; calling a setter twice appends a second
     * action of the same type.
     */
    private val footerActions: MutableList<BaseCustomAction> = ArrayList()

    /**
     * Returns the live list, so actions added by later setter calls are visible to anyone already
     * holding it.
     */
    override fun getFooterActionList(): List<BaseCustomAction> = footerActions

    override fun setOnSelectAllListener(listener: () -> Unit) {
        // Clicking the search action runs the select-all listener.
        val searchAction: SearchAction = get {
            parametersOf(activity)
        }
        searchAction.actionClickListener = SelectClickAction(listener)
        footerActions.add(searchAction)
    }

    override fun setOnUnselectAllListener(listener: () -> Unit) {
        val share: ShareAction2 = get {
            parametersOf(activity)
        }
        // The share action's click runs the unselect-all listener.
        share.actionClickListener = CopyClickAction(listener)
        footerActions.add(share)
    }

    override fun setOnCloseListener(listener: () -> Unit) {
        val translation: TranslationAction = get {
            parametersOf(activity)
        }
        // The translation action's click runs the close listener.
        translation.actionClickListener = DeleteClickAction(listener)
        footerActions.add(translation)
    }

    override fun setOnOperateListener(listener: () -> Unit) {
        val copy: CopyTextAction = get {
            parametersOf(activity)
        }
        // The copy action's click runs the operate listener.
        copy.actionClickListener = ShareClickAction(listener)
        footerActions.add(copy)
    }

    override fun setOnDismissListener(listener: () -> Unit) {
        val selectAll: SelectAllAction = get {
            parametersOf(activity)
        }
        // The select-all action's click runs the dismiss listener.
        selectAll.actionClickListener = MoreClickAction(listener)
        footerActions.add(selectAll)
    }

    /**
     * This and the four classes below only forward to the listener, and do nothing when it is
     * null.
     */
    private class SelectClickAction(private val listener: (() -> Unit)?) : (() -> Unit) {
        override fun invoke() {
            listener?.invoke()
        }
    }

    private class CopyClickAction(private val listener: (() -> Unit)?) : (() -> Unit) {
        override fun invoke() {
            listener?.invoke()
        }
    }

    private class DeleteClickAction(private val listener: (() -> Unit)?) : (() -> Unit) {
        override fun invoke() {
            listener?.invoke()
        }
    }

    private class MoreClickAction(private val listener: (() -> Unit)?) : (() -> Unit) {
        override fun invoke() {
            listener?.invoke()
        }
    }

    private class ShareClickAction(private val listener: (() -> Unit)?) : (() -> Unit) {
        override fun invoke() {
            listener?.invoke()
        }
    }
}
