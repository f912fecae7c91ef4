/*
 * Builds the text translation feedback sub bottom sheet around a lazily created
 * FeedbackViewHolder, and resolves its collaborators from a Koin fragment scope.
 * createSubBottomSheet wires the holder's listener to an optional FeedbackInterface and returns
 * the holder's view. setShown and setHide report card events under the "trans" tag.
 */
package com.huawei.hitouch.texttranslate.feedback

import android.app.Activity
import android.view.View
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.hitouch.texttranslate.reporter.TextTranslateAccurateReporter
import com.huawei.scanner.photoreporter.FeedbackInterface
import com.huawei.scanner.photoreporter.ui.FeedbackViewHolder
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * text translate sub bottom sheet
 *
 * @param activity the activity to use
 * @param fragmentScope the fragment scope
 */
class TextTranslateSubBottomSheetCreator(private val activity: Activity, private val fragmentScope: Scope) : SubBottomSheetCreator {

    private val holder: FeedbackViewHolder by lazy {
        FeedbackViewHolder(activity)
    }

    /**
     * getOrNull yields null when the scope has no reporter, and every report call is then skipped.
     */
    private val feedbackReporter: TextTranslateAccurateReporter? by lazy {
        fragmentScope.getOrNull<TextTranslateAccurateReporter>()
    }

    /**
     * Only setShown sets this, and setHide leaves it true, so isShown tells whether the sheet was
     * ever shown.
     */
    private var isAlreadyShown = false

    override fun createSubBottomSheet(refreshPanelCallback: (View) -> Unit): View {
        // the feedback implementation is resolved with the fragment scope as its parameter
        val feedback = fragmentScope.getOrNull<FeedbackInterface> {
            parametersOf(fragmentScope)
        }
        // When no FeedbackInterface was resolved, the listener runs but sends nothing.
        holder.setFeedbackListener {
            feedback?.doFeedback(it)
        }
        return holder.createView(refreshPanelCallback)
    }

    override fun getContentHeight() = holder.getViewHeight()

    override fun isShown() = isAlreadyShown

    override fun setHide() {
        feedbackReporter?.reportCardUnOperatedDisappear("trans")
    }

    override fun setShown() {
        feedbackReporter?.reportCardShow("trans")
        isAlreadyShown = true
    }

}
