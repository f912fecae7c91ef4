/*
 * Builds the feedback sub-sheet around a FeedbackViewHolder that is created on first use. Show and
 * hide events are reported as "normal" card events through a reporter from the fragment scope.
 * Feedback taps are forwarded to a FeedbackInterface resolved from that same scope.
 */
package com.huawei.hitouch.objectsheetcontent.feedback

import android.app.Activity
import android.view.View
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectAccurateReporter
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.ui.FeedbackViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

open class ObjectSubBottomSheetCreator(private val activity: Activity, private val fragmentScope: Scope) : SubBottomSheetCreator, KoinComponent {
    /**
     * Set in setShown and never cleared, so isShown stays true after setHide.
     */
    private var isAlreadyShown = false
    private val holder by lazy {
        FeedbackViewHolder(activity)
    }

    private val dataReporter: ObjectAccurateReporter? by lazy {
        fragmentScope.get<ObjectAccurateReporter?>(ObjectAccurateReporter::class, null, null)
    }

    override fun setShown() {
        dataReporter?.reportCardShow("normal")
        isAlreadyShown = true
    }

    override fun setHide() {
        dataReporter?.reportCardUnOperatedDisappear("normal")
    }

    override fun isShown(): Boolean {
        return isAlreadyShown
    }

    override fun getContentHeight(): Int {
        return holder.getViewHeight()
    }

    override fun createSubBottomSheet(refreshPanelCallback: (View) -> Unit): View? {
        // The scope is passed as the definition parameter. If the lookup yields null, feedback
        // taps do nothing.
        val feedbackInterface = fragmentScope.get<FeedbackInterface?>(FeedbackInterface::class, null) { parametersOf(fragmentScope) }
        holder.setFeedbackListener { z -> feedbackInterface?.doFeedback(z) }
        return holder.createView(refreshPanelCallback)
    }
}
