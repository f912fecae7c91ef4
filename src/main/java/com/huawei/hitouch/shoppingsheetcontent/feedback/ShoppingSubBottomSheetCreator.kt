/*
 * Builds the feedback panel shown under the shopping bottom sheet and reports when it is shown or
 * hidden. createSubBottomSheet connects the holder's listener to a FeedbackInterface resolved from
 * the fragment scope, so the holder's answers reach that implementation.
 */
package com.huawei.hitouch.shoppingsheetcontent.feedback

import android.app.Activity
import android.view.View
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAccurateFeedbackReporter
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.ui.FeedbackViewHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class ShoppingSubBottomSheetCreator(
    private val activity: Activity,
    private val fragmentScope: Scope
) : SubBottomSheetCreator {
    /**
     * Set to true only by setShown; setHide never resets it.
     */
    private var isAlreadyShown = false
    /**
     * Lazy, so calling getContentHeight before createSubBottomSheet also creates the holder.
     */
    private val holder: FeedbackViewHolder by lazy { FeedbackViewHolder(activity) }
    /**
     * Nullable, so with no reporter bound in the scope the show and hide reports are skipped.
     */
    private val reporter: ShoppingAccurateFeedbackReporter? by lazy<ShoppingAccurateFeedbackReporter?> {
        fragmentScope.getOrNull(ShoppingAccurateFeedbackReporter::class, null, null)
    }

    override fun createSubBottomSheet(refreshPanelCallback: (View) -> Unit): View {
        val receiver = fragmentScope
        // The feedback implementation is resolved with the fragment scope as its parameter
        val scope: FeedbackInterface? =
            receiver.getOrNull(FeedbackInterface::class, null) { parametersOf(fragmentScope) }
        // With no FeedbackInterface bound, the listener does nothing.
        holder.setFeedbackListener { scope?.doFeedback(it) }
        return holder.createView(refreshPanelCallback)
    }

    override fun getContentHeight(): Int {
        return holder.getViewHeight()
    }

    override fun isShown(): Boolean {
        return isAlreadyShown
    }

    override fun setHide() {
        reporter?.reportCardUnOperatedDisappear("shopping")
    }

    override fun setShown() {
        reporter?.reportCardShow("shopping")
        isAlreadyShown = true
    }
}
