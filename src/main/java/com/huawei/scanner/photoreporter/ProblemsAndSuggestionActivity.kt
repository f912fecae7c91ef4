/*
 * Runs a feedback form with two modes, function abnormal and suggestion, switched by two toggle
 * buttons; only the function-abnormal mode shows the problem-type section. One FeedbackInfo record
 * is filled in from the problem-type and time dialogs and from the text box. The upload button is
 * enabled only when the form passes the rules in refreshButtonStatus. Upload is handed to the
 * presenter, which reports back through the Contract.View methods: showUploadingView, then
 * success, fail or network error. Each mode keeps its own cached description, and the mode, time,
 * problem type and both descriptions are saved and restored when the activity is recreated.
 */
package com.huawei.scanner.photoreporter

import android.app.Activity
import android.os.Bundle
import android.text.format.DateUtils
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchIntentExtraUtil
import com.huawei.base.JitterClickFilter as SingleTapListener
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.screen.ScreenUtil2
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.photoreporter.bean.FeedbackInfo
import com.huawei.uikit.hwcolumnlayout.widget.HwColumnRelativeLayout
import com.huawei.uikit.hwprogressbar.widget.HwProgressBar
import huawei.android.widget.HwToolbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class ProblemsAndSuggestionActivity : Activity(), ProblemsAndSuggestionContract.View, KoinComponent {
    /**
     * Trimmed text for the function-abnormal mode. refreshButtonStatus writes it while that mode
     * is active, and it is loaded back into the edit box when the user returns to that mode.
     */
    private var cachedFunctionAbnormalDescription: String = ""

    private var cachedSuggestionDescription: String = ""

    private val submitButtonLayout by lazy { findViewById<HwColumnRelativeLayout>(R.id.layout_upload) }

    /**
     * The presenter receives this activity as its Koin parameter and reports upload progress back
     * through the View methods.
     */
    private val problemAndSuggestionPresenter by inject<ProblemAndSuggestionPresenter> { parametersOf(this) }

    private val functionAbnormalTittle by lazy { findViewById<ToggleButton>(R.id.btn_function_abnormal) }

    private val feedbackTitle by lazy { findViewById<ToggleButton>(R.id.btn_suggest) }

    private val titleList by lazy { listOf<ToggleButton>(functionAbnormalTittle, feedbackTitle) }

    private val functionAbnormalPage by lazy { findViewById<LinearLayout>(R.id.function_abnormal_layout) }

    private val problemTypeSelector by lazy { findViewById<ViewGroup>(R.id.layout_problem_type) }

    private val timeSelector by lazy { findViewById<ViewGroup>(R.id.layout_select_time) }

    private val dataReporter by inject<FeedbackReporter>()

    private val timeSelectDialog by inject<TimeSelectDialog> { parametersOf(this) }

    private val problemTypeSelectorContent by inject<ProblemTypeListDialog> { parametersOf(this) }

    /**
     * Resolving this looks up descContent and textWordCount, so it must not be touched before
     * setContentView; its first use is in initClickListener.
     */
    private val userInputPanel by inject<CustomDescriptionViewHolder> { parametersOf(descContent, textWordCount) }

    private val toggleButtonsHandler by inject<FeedbackTypeSelector> { parametersOf(this, titleList) }

    private val toast by lazy { ContextToast(this) }

    private val uploadButton by lazy { findViewById<ViewGroup>(R.id.layout_upload) }

    private val descContent by lazy { findViewById<EditText>(R.id.edit_content) }

    private val textWordCount by lazy { findViewById<TextView>(R.id.desc_word_count) }

    /**
     * The single mutable record for the form. Dialog callbacks and text refreshes fill it step by
     * step, and it is passed to the presenter and to the reporter.
     */
    private val feedBackInfo = FeedbackInfo.createEmpty()

    private val progressBar by lazy { findViewById<HwProgressBar>(R.id.progress_upload) }

    private val uploadButtonText by lazy { findViewById<TextView>(R.id.text_feedback_upload) }

    companion object {
        const val ALPHA_LAYOUT_UPLOAD = 0.3f

        private const val TAG = "ProblemsAndSuggestionActivity"

        private const val SAVED_PROBLEM_TYPE = "problem_type"

        private const val SAVED_PROBLEM_TIME = "problem_time"

        private const val SAVED_DESC_SUGGESTION = "desc_suggestion"

        private const val SAVED_DESC_FUNCTION_ABNORMAL = "desc_function_abnormal"

        private const val SAVED_FEEDBACK_TYPE = "feedback_type"

        /**
         * Intent extra key read in setupTitle to choose the tip text or hide the title.
         */
        const val USER_ENTER_COUNT = "user_enter_count"

        const val ALPHA_ENABLE = 1.0f
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_feedback)
        // Falls back to function abnormal when there is no saved state or the saved value is not
        // recognised.
        var feedBackType = FeedBackType.FUNCTION_ABNORMAL
        // State is restored before initView so that setUpProblemType and setupTimeSelector show
        // the restored values. A missing time reads as 0, which setupTimeSelector treats as not
        // set.
        savedInstanceState?.run {
            Logger.log(TAG, "life cycle recreated")
            feedBackInfo.problemType = getString(SAVED_PROBLEM_TYPE) ?: ""
            feedBackInfo.time = getLong(SAVED_PROBLEM_TIME)
            cachedSuggestionDescription = getString(SAVED_DESC_SUGGESTION) ?: ""
            cachedFunctionAbnormalDescription = getString(SAVED_DESC_FUNCTION_ABNORMAL) ?: ""
            val feedBackTypeValue = getString(SAVED_FEEDBACK_TYPE)
            // The type was saved with toString, so it is matched against each enum's string form.
            feedBackType = when (feedBackTypeValue) {
                FeedBackType.FUNCTION_ABNORMAL.toString() -> FeedBackType.FUNCTION_ABNORMAL
                FeedBackType.SUGGESTION.toString() -> FeedBackType.SUGGESTION
                else -> FeedBackType.FUNCTION_ABNORMAL
            }
        }
        // The order matters. Views are set up first, then the listeners (which also call
        // initPanel). Only then is the mode layout shown, which loads the cached text and
        // refreshes the button.
        this.initView()
        this.initClickListener()

        when (feedBackType) {
            FeedBackType.FUNCTION_ABNORMAL -> {
                this.showFunctionAbnormalLayout()
            }
            FeedBackType.SUGGESTION -> {
                this.showFeedBackLayout()
            }
            else -> {
            }
        }
        this.refreshButtonStatus()
        // Sent on every onCreate, recreation included.
        this.dataReporter.reportEnterProblemAndSuggestion()
    }

    /**
     * Descriptions are saved from the caches, so the edit box contributes whatever
     * refreshButtonStatus last copied from it.
     */
    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.log(TAG, "onSaveInstanceState")
        outState.run {
            putString(SAVED_PROBLEM_TYPE, feedBackInfo.problemType)
            putLong(SAVED_PROBLEM_TIME, feedBackInfo.time)
            putString(SAVED_DESC_SUGGESTION, cachedSuggestionDescription)
            putString(SAVED_DESC_FUNCTION_ABNORMAL, cachedFunctionAbnormalDescription)
            putString(SAVED_FEEDBACK_TYPE, feedBackInfo.feedbackType.toString())
        }
    }

    /**
     * The options-panel feature is handled as a back press, and the call still goes on to super.
     */
    override fun onMenuItemSelected(featureId: Int, item: MenuItem?): Boolean {
        if (featureId == Window.FEATURE_OPTIONS_PANEL) {
            onBackPressed()
        }
        return super.onMenuItemSelected(featureId, item)
    }

    private fun initView() {
        setupHwToolbar()
        rasterize()
        setupTimeSelector()
        setUpProblemType()
        setupTitle()
    }

    private fun setUpProblemType() {
        // An empty problem type means none was chosen, so the button keeps its layout text.
        if (feedBackInfo.problemType.isEmpty()) {
            return
        }
        showSelectedContentOnButton(problemTypeSelector, feedBackInfo.problemType)
    }

    private fun setupTitle() {
        val feedBackText = findViewById<TextView>(R.id.feed_back_title_text)
        val feedbackTitle = findViewById<ViewGroup>(R.id.feedback_title)
        // The count defaults to 0. A count of 0 shows the first tip and 1 shows the second; any
        // other value, such as 2 or more, hides the whole title group.
        val intExtra = HiTouchIntentExtraUtil.getIntExtra(intent, USER_ENTER_COUNT,
            0)
        Logger.log(TAG, "enter count is $intExtra")
        when (intExtra) {
            0 -> {
                feedBackText.setText(R.string.feedback_text_tips)
            }
            1 -> {
                feedBackText.setText(R.string.feedback_text_tips_second)
            }
            else -> {
                feedbackTitle.visibility = View.GONE
            }
        }
    }

    private fun setupTimeSelector() {
        val timeText: String
        // A time of 0 means none was chosen. The current time is used and stored, so an upload
        // always carries a time. The date and time are shown without the year.
        if (feedBackInfo.time == 0L) {
            val time = System.currentTimeMillis()
            timeText = DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_DATE or
                    DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
            feedBackInfo.time = time
        } else {
            timeText = DateUtils.formatDateTime(this, feedBackInfo.time, DateUtils.FORMAT_SHOW_DATE or
                    DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
        }
        showSelectedContentOnButton(timeSelector, timeText)
    }

    private fun rasterize() {
        // uploadButton and submitButtonLayout both resolve R.id.layout_upload, so the background
        // and the minimum width are applied to the same view.
        val reportWidth = ScreenUtil2.getLayoutWidth(1, this)
        uploadButton.setBackgroundResource(R.drawable.feedback_btn_upload)
        submitButtonLayout.minimumWidth = reportWidth
    }

    private fun setupHwToolbar() {
        val hwToolbar = findViewById<HwToolbar>(R.id.hw_toolbar)
        if (hwToolbar != null) {
            hwToolbar.background = resources.getDrawable(R.color.emui_color_subbg)
        }
        // Called even when hwToolbar is null; only the background step is skipped.
        ActivityUtil.setupHwToolbar(this, R.string.suggestion_footer_content, hwToolbar, false)
        ActivityUtil.setWindowBackgroundTransparent(this)
    }

    override fun onPause() {
        Logger.log(TAG, "onPause:")
        // Pausing cancels any upload in progress. Which callback follows, if any, is up to the
        // presenter.
        problemAndSuggestionPresenter.cancelUpload()
        super.onPause()
    }

    private fun initClickListener() {
        functionAbnormalTittle.setOnClickListener {
            showFunctionAbnormalLayout()
        }
        feedbackTitle.setOnClickListener {
            showFeedBackLayout()
        }
        problemTypeSelector.setOnClickListener(object : SingleTapListener() {
            override fun onSingleTap() {
                // The dialog gets two callbacks: showProblemType for the chosen value and
                // refreshButtonStatus.
                problemTypeSelectorContent.popUp(::showProblemType, ::refreshButtonStatus)
            }
        })
        timeSelector.setOnClickListener(object : SingleTapListener() {
            override fun onSingleTap() {
                // Records that the time selector was used before the dialog opens.
                dataReporter.setTimeSelected()
                timeSelectDialog.popUp(::showSelectTime)
            }
        })
        uploadButton.setOnClickListener(object : SingleTapListener() {
            override fun onSingleTap() {
                upLoadContent()
            }
        })
        // Passes refreshButtonStatus to the text panel so the panel can call it back.
        userInputPanel.initPanel(::refreshButtonStatus)
    }

    /**
     * First caches the trimmed text under the current mode, then decides whether upload is
     * allowed. Function-abnormal mode needs a problem type. Both modes need at least 10
     * characters, counted on the untrimmed text: "abc" followed by eight spaces is 11 characters
     * and enables the button.
     */
    internal fun refreshButtonStatus() {
        if (feedBackInfo.feedbackType == FeedBackType.FUNCTION_ABNORMAL) {
            cachedFunctionAbnormalDescription = descContent.text.toString().trim()
        } else {
            cachedSuggestionDescription = descContent.text.toString().trim()
        }
        if (feedBackInfo.feedbackType == FeedBackType.FUNCTION_ABNORMAL && feedBackInfo.problemType.isEmpty()) {
            uploadButton.isEnabled = false
            uploadButton.alpha = ALPHA_LAYOUT_UPLOAD
            return
        }
        if (descContent.text.length < 10) {
            uploadButton.isEnabled = false
            uploadButton.alpha = ALPHA_LAYOUT_UPLOAD
        } else {
            uploadButton.isEnabled = true
            uploadButton.alpha = ALPHA_ENABLE
        }
    }

    /**
     * Locks every input while the presenter uploads so FeedbackInfo cannot change mid-upload.
     * showUploadFinished reverses this.
     */
    override fun showUploadingView() {
        uploadButton.isEnabled = false
        uploadButton.alpha = ALPHA_LAYOUT_UPLOAD
        progressBar.visibility = View.VISIBLE
        uploadButtonText.setText(R.string.feedback_uploading)
        descContent.isEnabled = false
        functionAbnormalTittle.isEnabled = false
        feedbackTitle.isEnabled = false
        problemTypeSelector.isEnabled = false
        timeSelector.isEnabled = false
    }

    /**
     * Copies the current text into desc so the back report includes what was typed.
     */
    override fun onBackPressed() {
        feedBackInfo.desc = descContent.text.toString().trim()
        dataReporter.reportBack(feedBackInfo)
        super.onBackPressed()
    }

    override fun showNetworkError() {
        // Callbacks can arrive after the activity has started finishing; reporting and the toast
        // are then skipped.
        if (isFinishing) {
            return
        }
        dataReporter.reportResult("network")
        showUploadFinished()
        toast.showRes(R.string.tony_net_error, Toast.LENGTH_SHORT)
    }

    override fun showUploadSuccess() {
        if (isFinishing) {
            return
        }
        dataReporter.reportResult("success")
        showUploadFinished()
        toast.showRes(R.string.feedback_upload_success, Toast.LENGTH_SHORT)
        // Closes the screen through onBackPressed, which also sends the back report.
        onBackPressed()
    }

    /**
     * Re-enables the inputs, then lets refreshButtonStatus decide the upload button's state
     * instead of enabling it outright.
     */
    override fun showUploadFinished() {
        progressBar.visibility = View.GONE
        uploadButtonText.setText(R.string.suggestion_submit_button_content)
        descContent.isEnabled = true
        functionAbnormalTittle.isEnabled = true
        feedbackTitle.isEnabled = true
        problemTypeSelector.isEnabled = true
        timeSelector.isEnabled = true
        refreshButtonStatus()
    }

    override fun showUploadFail() {
        if (isFinishing) {
            return
        }
        dataReporter.reportResult("fail")
        showUploadFinished()
        toast.showRes(R.string.feedback_upload_fail, Toast.LENGTH_SHORT)
    }

    /**
     * The type is set before the text is loaded and refreshed, so the loaded text is cached under
     * this mode. Text typed in the previous mode is already in that mode's cache from earlier
     * refreshes.
     */
    private fun showFunctionAbnormalLayout() {
        toggleButtonsHandler.onButtonClicked(functionAbnormalTittle)
        functionAbnormalPage.visibility = View.VISIBLE
        feedBackInfo.feedbackType = FeedBackType.FUNCTION_ABNORMAL
        if (cachedFunctionAbnormalDescription.isNotEmpty()) {
            descContent.setText(cachedFunctionAbnormalDescription)
        } else {
            descContent.setText("")
        }
        refreshButtonStatus()
    }

    private fun showFeedBackLayout() {
        toggleButtonsHandler.onButtonClicked(feedbackTitle)
        functionAbnormalPage.visibility = View.GONE
        feedBackInfo.feedbackType = FeedBackType.SUGGESTION
        if (cachedSuggestionDescription.isNotEmpty()) {
            descContent.setText(cachedSuggestionDescription)
        } else {
            descContent.setText("")
        }
        refreshButtonStatus()
    }

    /**
     * Sends the trimmed text. The submit report follows the hand-off to the presenter.
     */
    private fun upLoadContent() {
        feedBackInfo.desc = descContent.text.toString().trim()
        problemAndSuggestionPresenter.upload(feedBackInfo)
        dataReporter.reportSubmit(feedBackInfo)
    }

    /**
     * Callback from the time dialog. It uses the same date format as setupTimeSelector and then
     * stores the chosen time.
     */
    internal fun showSelectTime(time: Long) {
        val timeText = DateUtils.formatDateTime(this, time, DateUtils.FORMAT_SHOW_DATE or
                DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_SHOW_TIME)
        showSelectedContentOnButton(timeSelector, timeText)
        feedBackInfo.time = time
        refreshButtonStatus()
    }

    /**
     * Expects the group's first child to be a RelativeLayout whose first child is a TextView. With
     * any other layout nothing changes.
     */
    private fun showSelectedContentOnButton(buttonViewGroup: ViewGroup, content: String) {
        val buttonContent = buttonViewGroup.getChildAt(0)
        if (buttonContent is RelativeLayout) {
            val buttonTitle = buttonContent.getChildAt(0)

            if (buttonTitle is TextView) {
                buttonTitle.text = content
            }
        }
    }

    /**
     * Callback from the problem-type dialog. It refreshes the button because, in function-abnormal
     * mode, a problem type is required before upload.
     */
    internal fun showProblemType(problemType: String) {
        feedBackInfo.problemType = problemType
        showSelectedContentOnButton(problemTypeSelector, problemType)
        refreshButtonStatus()
    }
}
