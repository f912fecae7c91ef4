/*
 * Builds a small yes/no feedback bar. createView wires both buttons and returns a view that is
 * inflated once. Either button swaps the title for a thanks string, hides both buttons, and passes
 * the view to refreshPanelCallback so the host can relayout. It then reports true for yes and
 * false for no to the listener. Both callbacks are read at click time, so setFeedbackListener may
 * be called before or after createView.
 */
package com.huawei.scanner.photoreporter.ui

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.photoreporter.R
import com.huawei.uikit.phone.hwtextview.widget.HwTextView

class FeedbackViewHolder(val activity: Activity) {

    private var refreshPanelCallback: ((View) -> Unit)? = null

    private var feedbackListener: ((boolean: Boolean) -> Unit)? = null

    /**
     * Inflated without a parent on first access. Every child lookup below resolves against this
     * one instance, so repeated createView calls return the same view.
     */
    private val feedbackView: View by lazy { LayoutInflater.from(activity).inflate(R.layout.sub_bottom_sheet_layout, null) }

    private val title: HwTextView by lazy { feedbackView.findViewById(R.id.feedback_text) }

    private val yesButton: View by lazy { feedbackView.findViewById(R.id.feedback_yes) }

    private val noButton: View by lazy { feedbackView.findViewById(R.id.feedback_no) }

    private val yesButtonText: View by lazy { feedbackView.findViewById(R.id.text_feedback_yes) }

    private val noButtonText: View by lazy { feedbackView.findViewById(R.id.text_feedback_no) }

    private val feedbackIcon: ImageView by lazy { feedbackView.findViewById(R.id.feedback_icon) }

    /**
     * Read from a dimension resource, so getViewHeight can answer without inflating the layout.
     */
    private val feedbackBarHeight: Int by lazy { activity.resources.getDimensionPixelSize(R.dimen.sheet_feedback_bar_height) }

    private fun hideButton() {
        yesButton.visibility = View.GONE
        noButton.visibility = View.GONE
    }

    private fun setAction() {
        yesButton.setOnClickListener {
            title.text = activity.getString(R.string.feedback_thanks)
            hideButton()
            refreshPanelCallback?.invoke(feedbackView)
            feedbackListener?.invoke(true)
        }

        noButton.setOnClickListener {
            title.text = activity.getString(R.string.feedback_thanks)
            hideButton()
            refreshPanelCallback?.invoke(feedbackView)
            feedbackListener?.invoke(false)
        }
    }

    /**
     * The icon changes only when both checks pass; otherwise the layout's default is kept.
     */
    private fun setXiaoYiIcon() {
        if (HiTouchEnvironmentUtil.isQversionOrHiger() && ProductUtils.isXiaoYiProduct()) {
            feedbackIcon.setBackgroundResource(R.drawable.ic_yoyo)
        }
    }

    fun createView(refreshPanelCallback: ((View) -> Unit)?): View {
        this.refreshPanelCallback = refreshPanelCallback
        setAction()
        BaseAppUtil.applyLargeFontSize(title, 14)
        BaseAppUtil.applyLargeFontSize(yesButtonText, 14)
        BaseAppUtil.applyLargeFontSize(noButtonText, 14)
        setXiaoYiIcon()
        if (BaseAppUtil.isDarkModeEnabled(activity)) {
            feedbackView.background.setTint(activity.getColor(R.color.emui_toast_bg))
        }
        return feedbackView
    }

    fun getViewHeight(): Int {
        return feedbackBarHeight
    }

    /**
     * Replaces any earlier listener; only the latest one is notified.
     */
    fun setFeedbackListener(listener: (boolean: Boolean) -> Unit) {
        this.feedbackListener = listener
    }
}
