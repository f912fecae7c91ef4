/*
 * Supplies a feedback sub-panel for text detection and reports when it appears or disappears
 * unoperated. The view and its height both come from one lazily built holder, so getContentHeight
 * measures the view that createSubBottomSheet returned.
 */
package com.huawei.hitouch.textdetectmodule.feedback

import android.app.Activity
import android.view.View
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.hitouch.textdetectmodule.reporter.TextDetectAccurateFeedbackReporter
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.ui.FeedbackViewHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

class TextDetectSubBottomSheetCreator(private val activity: Activity, private val fragmentScope: Scope) : SubBottomSheetCreator {

    private var isAlreadyShown = false

    private val holder: FeedbackViewHolder by lazy { FeedbackViewHolder(activity) }

    private val feedbackReporter: TextDetectAccurateFeedbackReporter? by lazy { fragmentScope.getOrNull<TextDetectAccurateFeedbackReporter>() }


    override fun createSubBottomSheet(refreshPanelCallback: (View) -> Unit): View {
        // Looked up again on each creation with the scope as its parameter; when absent, the
        // listener silently drops feedback.
        val feedbackInterface: FeedbackInterface? = fragmentScope.getOrNull<FeedbackInterface> { parametersOf(fragmentScope) }
        holder.setFeedbackListener { feedbackInterface?.doFeedback(it) }
        return holder.createView(refreshPanelCallback)
    }

    override fun getContentHeight(): Int = holder.getViewHeight()

    override fun setHide() {
        feedbackReporter?.reportCardUnOperatedDisappear("text")
    }

    override fun isShown(): Boolean = isAlreadyShown

    /**
     * Only this call sets the flag and nothing resets it, so isShown stays true afterwards;
     * without a reporter the show event is skipped.
     */
    override fun setShown() {
        feedbackReporter?.reportCardShow("text")
        isAlreadyShown = true
    }
}
