/*
 * Hosts a feedback screen with three tabs (function abnormal, suggestion and complaint) and serves
 * as the FeedbackView that the injected presenter drives. onCreate reads the trigger package and
 * the AR code scan flag from the intent. It then either restores presenter state from a saved
 * bundle or attaches a new image upload fragment, builds the views, wires the listeners and
 * reopens the page that matches the presenter's current feedback type. Clicks are forwarded to the
 * presenter, which calls back into the show and set methods to switch pages, fill in selector
 * texts and reflect upload progress. onSaveInstanceState and restoreData share the same bundle
 * keys, and onDestroy deletes the cached picture folders.
 */
package com.huawei.problemsandsuggestion

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import com.huawei.base.R as BaseR
import com.huawei.base.JitterClickFilter as SingleTapClickListener
import com.huawei.base.util.FileUtil2 as FileUtil
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchIntentExtraUtil
import com.huawei.plugin.BasePluginActivity
import com.huawei.problemsandsuggestion.di.problemsAndSuggestionModule
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.ExitHelper
import com.huawei.scanner.basicmodule.util.activity.FusionSwitchStatusReceiverHelper
import com.huawei.scanner.language.LanguageUtil
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.common.util.screen.ButtonWidthAdapter
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.basicmodule.util.toast.ToastUtil
import com.huawei.uikit.hwbutton.widget.HwButton
import huawei.android.widget.HwToolbar
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.module.Module
import org.koin.core.parameter.parametersOf

/**
 * Implements FeedbackView, and the presenter is handed this activity as its view through the
 * injection parameters.
 */
class ProblemsAndSuggestionActivity : BasePluginActivity(), FeedbackView {
    /**
     * Koin resolves the presenter lazily on first access and passes this activity and its
     * lifecycle scope, so any coroutines launched in that scope are cancelled when the activity is
     * destroyed.
     */
    private val presenter: ProblemAndSuggestionPresenter by inject { parametersOf(this, lifecycleScope) }

    /**
     * Receives the three title buttons. Each show page method calls select with the button of the
     * tab being opened.
     */
    private val complaintController: TitleSelectController by inject { parametersOf(this, buttonList) }

    /**
     * Resolved lazily with two lazily found views, so it must not be touched before setContentView
     * in onCreate. Its first access is in bindClickListeners.
     */
    private val inputPanelController: InputPanelController by inject {
        parametersOf(descriptionInput, problemTypeText)
    }

    /**
     * Injected with this activity and true. rasterizeButton uses it only on phones, to adapt the
     * upload button width.
     */
    private val screenshotUploadController: ButtonWidthAdapter by inject { parametersOf(this, true) }

    /**
     * Receives every reporting call made here: entrance, time selector click, upload, toasts,
     * complaint opening and back presses.
     */
    private val feedbackScreenshotController: FeedbackReporter by inject()

    private val toastHelper: ContextToast by inject { parametersOf(this) }

    private val exitHelper: ExitHelper by inject()

    private val fusionSwitchStatusReceiverHelper: FusionSwitchStatusReceiverHelper by inject()

    private val timeSelectHandler: TimeSelectHandler by inject { parametersOf(this) }

    private val problemTypeSelectHandler: ProblemTypeSelectHandler by inject { parametersOf(this) }

    /**
     * Set in onCreate when the feedback_from_ar_code_scan extra is non-blank. It picks the camera
     * or screenshot upload fragment and the upload hint height dimension.
     */
    private var isFromArCodeScan = false

    /**
     * Guards registration so that onDestroy only unregisters the exit receiver after onCreate has
     * registered it.
     */
    private var isExitReceiverRegistered = false

    /**
     * Created in showImageUploadFragment on a fresh start, or looked up by tag in restoreData
     * after recreation. It may stay null if the lookup finds nothing.
     */
    private var imageUploadFragment: Fragment? = null

    private val functionAbnormalTittle by lazy { findViewById<HwButton>(R.id.function_abnormal_title) }

    private val descriptionBadgeView by lazy { findViewById<View>(R.id.description_badge) }

    private val descriptionBadgeIcon by lazy { findViewById<ImageView>(R.id.description_badge_icon) }

    private val descriptionInput by lazy { findViewById<EditText>(R.id.description_input) }

    private val feedbackTitle by lazy { findViewById<HwButton>(R.id.feedback_title) }

    private val complaintTitle by lazy { findViewById<HwButton>(R.id.complaint_title) }

    private val optionsLayout by lazy { findViewById<LinearLayout>(R.id.options_layout) }

    private val problemTypeSelector by lazy { findViewById<ViewGroup>(R.id.problem_type_selector) }

    private val timeSelector by lazy { findViewById<ViewGroup>(R.id.time_selector) }

    private val problemTypeText by lazy { findViewById<TextView>(R.id.problem_type_text) }

    private val buttonBar by lazy { findViewById<LinearLayout>(R.id.title_layout) }

    private val tipsLayout by lazy { findViewById<LinearLayout>(R.id.tips_layout) }

    private val uploadButtonText by lazy { findViewById<HwButton>(R.id.upload_button) }

    private val uploadHintLayout by lazy { findViewById<RelativeLayout>(R.id.upload_hint_layout) }

    /**
     * Used only as the injection parameter for complaintController.
     */
    private val buttonList by lazy { listOf<HwButton>(functionAbnormalTittle, feedbackTitle, complaintTitle) }

    // Evaluated on each use
    private val isCheckBoxChecked: Boolean
        get() = run {
        // Only the screenshot upload fragment has a checkbox. The camera fragment, or no fragment
        // at all, counts as checked.
        if (imageUploadFragment is FeedbackScreenshotUploadFragment) {
            (imageUploadFragment as FeedbackScreenshotUploadFragment).isCheckBoxChecked
        } else {
            true
        }
    }

    private fun bindClickListeners() {
        // 上传按钮
        uploadButtonText.setOnClickListener(object : SingleTapClickListener() {
            override fun onSingleTap() {
                // The checkbox state goes to the presenter before startUpload triggers the upload.
                // The same value is read again for reporting.
                presenter.setUploadImageEnabled(isCheckBoxChecked)
                startUpload()
            }
        })

        // 功能异常按钮
        functionAbnormalTittle.setOnClickListener {
            presenter.openFunctionAbnormalPage()
        }

        // 功能建议按钮
        feedbackTitle.setOnClickListener {
            presenter.openFeedbackPage()
        }

        // 投诉按钮
        complaintTitle.setOnClickListener(object : SingleTapClickListener() {
            override fun onSingleTap() {
                presenter.openComplaintPage()
            }
        })

        // 问题发生时间按钮
        timeSelector.setOnClickListener(object : SingleTapClickListener() {
            override fun onSingleTap() {
                feedbackScreenshotController.reportTimeSelectorClicked()
                // The picker opens at the presenter's current problem time.
                timeSelectHandler.showTimePicker(presenter.getProblemTime())
            }
        })

        problemTypeSelector.setOnClickListener(object : SingleTapClickListener() {
            override fun onSingleTap() {
                // The dialog lists the presenter's current problem types.
                problemTypeSelectHandler.showProblemTypeDialog(presenter.getProblemTypes(), null)
            }
        })

        // This is the first access of inputPanelController, so it is resolved here with the
        // already inflated views.
        inputPanelController.init(presenter.getInputPanelConfig())
    }

    private fun adjustButtonLayout() {
        // Measured widths are only valid after layout, so the work is posted to the button bar's
        // queue.
        buttonBar.post {
            val barWidth = buttonBar.measuredWidth
            val layoutParams = feedbackTitle.layoutParams as LinearLayout.LayoutParams
            val titleMargin = resources.getDimension(BaseR.dimen.title_margin).toInt()
            val titleSpacing = resources.getDimension(BaseR.dimen.title_spacing).toInt()
            // For example, titles of 200, 180 and 220 px plus a spacing of 16 and two margins of
            // 24 need 664 px. A 720 px bar keeps them in a row, and a 600 px bar stacks them
            // vertically.
            val totalDemandWidth =
                feedbackTitle.measuredWidth + functionAbnormalTittle.measuredWidth + complaintTitle.measuredWidth +
                    titleSpacing + titleMargin + titleMargin
            // In a row, the margin goes on the start side: the right in RTL languages and the left
            // otherwise.
            if (totalDemandWidth <= barWidth) {
                buttonBar.orientation = LinearLayout.HORIZONTAL
                if (LanguageUtil.isRtlLanguage()) {
                    layoutParams.setMargins(0, 0, titleMargin, 0)
                } else {
                    layoutParams.setMargins(titleMargin, 0, 0, 0)
                }
            } else {
                buttonBar.orientation = LinearLayout.VERTICAL
                // When stacked, the margin becomes top spacing between the buttons.
                layoutParams.setMargins(0, titleMargin, 0, 0)
            }
            // The same params object is assigned to both the feedback and complaint titles, so
            // both get the margin while the function abnormal title keeps its own.
            feedbackTitle.layoutParams = layoutParams
            complaintTitle.layoutParams = layoutParams
        }
    }

    private fun adjustHeaderHeight() {
        // Depends on isFromArCodeScan, which onCreate sets before initView calls this.
        val headerHeight = if (isFromArCodeScan) {
            resources.getDimension(BaseR.dimen.upload_hint_height_ar_scan)
        } else {
            resources.getDimension(BaseR.dimen.upload_hint_height)
        }
        uploadHintLayout.layoutParams.height = headerHeight.toInt()
    }

    /**
     * Called from onDestroy, so both picture folders are deleted whether or not an upload took
     * place.
     */
    private fun clearPictureCache() {
        val originalPicturePath = application.filesDir.path + "originalPicture/"
        FileUtil.deleteFile(originalPicturePath)
        val resultPicturePath = application.filesDir.path + "resultPicture/"
        FileUtil.deleteFile(resultPicturePath)
    }

    private fun initView() {
        // Runs in onCreate after restoreData or showImageUploadFragment, and before
        // bindClickListeners.
        setupHwToolbar()
        rasterizeButton()
        presenter.initHappenTime(this)
        updateEnterCountViews()
        adjustButtonLayout()
        adjustHeaderHeight()
        updateIconForQVersion()
    }

    private fun rasterizeButton() {
        Logger.info("ProblemsAndSuggestionActivity", "rasterize")
        // Phones use the injected width adapter. Other devices get a minimum width from
        // ScreenUtil's suggested width for one button.
        if (ScreenUtil.isPhone()) {
            screenshotUploadController.adaptWidth(1, uploadButtonText)
        } else {
            val width = ScreenUtil.getSuggestWidth2(1, this)
            uploadButtonText.minimumWidth = width
        }
    }

    private fun restoreData(bundle: Bundle) {
        // Reads back the keys written in onSaveInstanceState. Missing strings become empty, and a
        // missing problem_time reads as 0 from getLong.
        Logger.info("ProblemsAndSuggestionActivity", "restoreData")
        presenter.updateProblemType(bundle.getString("problem_type") ?: "")
        presenter.updateHappenTime(bundle.getLong("problem_time"))
        presenter.updateProblemContent(bundle.getString("triggerPackage") ?: "")
        // Any value other than SUGGESTION, including null, restores as FUNCTION_ABNORMAL.
        val feedbackType = when (bundle.getString("feedback_type")) {
            "SUGGESTION" -> "SUGGESTION"
            else -> "FUNCTION_ABNORMAL"
        }
        presenter.setFeedbackType(feedbackType)
        val suggestion = bundle.getString("desc_suggestion")
        // Both descriptions are handed back by type, not just the one for the tab that was open.
        presenter.saveFeedbackContent("SUGGESTION", suggestion ?: "")
        val functionAbnormal = bundle.getString("desc_function_abnormal")
        presenter.saveFeedbackContent("FUNCTION_ABNORMAL", functionAbnormal ?: "")

        // No new fragment is created on recreation. The fragment manager restores the old one, and
        // it is found under the tag used in showImageUploadFragment.
        imageUploadFragment = supportFragmentManager.findFragmentByTag("image_upload_fragment_tag")
    }

    private fun setFragmentViewsVisible(visibility: Boolean) {
        // Only the complaint page passes false. The other two pages show the upload button, the
        // hint and the tips.
        if (visibility) {
            uploadButtonText.visibility = View.VISIBLE
            uploadHintLayout.visibility = View.VISIBLE
            tipsLayout.visibility = View.VISIBLE
        } else {
            uploadButtonText.visibility = View.GONE
            uploadHintLayout.visibility = View.GONE
            tipsLayout.visibility = View.GONE
        }
    }

    private fun showImageUploadFragment() {
        // Called only on a fresh start. AR code scan entry gets the camera fragment and puts the
        // presenter into AR scan mode. Any other entry gets the screenshot fragment, whose
        // checkbox feeds isCheckBoxChecked.
        if (isFromArCodeScan) {
            imageUploadFragment = get<FeedbackCameraUploadFragment>()
            presenter.initArCodeScanMode()
        } else {
            imageUploadFragment = get<FeedbackScreenshotUploadFragment>()
        }
        if (imageUploadFragment != null) {
            val transaction = supportFragmentManager.beginTransaction()
            // The tag is the one restoreData looks up after recreation.
            transaction.u(R.id.image_upload_container, imageUploadFragment!!, "image_upload_fragment_tag")
            transaction.j()
        }
    }

    private fun updateEnterCountViews() {
        val uploadHintTextView = findViewById<TextView>(R.id.upload_hint_text)
        val hintLayout = findViewById<ViewGroup>(R.id.hint_layout)
        // A missing extra counts as 0.
        val userEnterCount = HiTouchIntentExtraUtil.getIntExtra(intent, "user_enter_count", 0)
        Logger.info("ProblemsAndSuggestionActivity", "enter count is $userEnterCount")
        // A count of 0 shows the first hint and 1 shows the second. Any other value, such as 2 or
        // -1, hides the whole hint layout.
        if (userEnterCount == 0) {
            uploadHintTextView.setText(R.string.upload_hint_first)
        } else if (userEnterCount == 1) {
            uploadHintTextView.setText(R.string.upload_hint_second)
        } else {
            hintLayout.visibility = View.GONE
        }
    }

    private fun updateIconForQVersion() {
        // The badge icon is replaced only when both the OS version check and the product check
        // pass.
        if (HiTouchEnvironmentUtil.isQversionOrHiger() && ProductUtils.needReplaceBadgeIcon()) {
            descriptionBadgeIcon.setImageResource(BaseR.drawable.ic_description_badge)
        }
    }

    private fun setSelectorText(selector: ViewGroup, text: String) {
        // Expects the selector's first child to be a RelativeLayout whose first child is the
        // TextView. Any other structure leaves the text unchanged.
        val selectorChild = selector.getChildAt(0)
        if (selectorChild is RelativeLayout) {
            val textView = selectorChild.getChildAt(0)
            if (textView is TextView) {
                textView.text = text
                // The selected text colour is applied only outside dark mode.
                if (!BaseAppUtil.isDarkModeEnabled(this)) {
                    textView.setTextColor(resources.getColor(R.color.selector_text_color))
                }
            }
        }
    }

    private fun startUpload() {
        presenter.upload()
        // The current info is read right after the upload call, together with the checkbox state.
        feedbackScreenshotController.reportUpload(presenter.getCurrentInfo(), isCheckBoxChecked)
    }

    private fun setupHwToolbar() {
        val hwToolbar = findViewById<HwToolbar>(R.id.hw_toolbar)
        // Null-checked calls allow for a layout without the toolbar. The window background is made
        // transparent and then given the feedback colour.
        hwToolbar?.background = resources.getDrawable(R.color.feedback_background)
        ActivityUtil.setupHwToolbarBackIcon(this, hwToolbar)
        ActivityUtil.setupHwToolbar(this, BaseR.string.problems_and_suggestions, hwToolbar, false)
        hwToolbar?.setPadding(0, 0, 0, 0)
        ActivityUtil.setWindowBackgroundTransparent(this)
        window.setBackgroundDrawable(resources.getDrawable(R.color.feedback_background))
    }

    override fun getInjectModues(): List<Module> {
        // Supplies the Koin module that resolves the injected members above.
        return listOf(problemsAndSuggestionModule)
    }

    override fun getSourceType(): String {
        // A missing source_type extra defaults to NORMAL, which onCreate reports as entrance type
        // 1.
        return HiTouchIntentExtraUtil.getStringExtra(intent, SOURCE_TYPE) ?: "NORMAL"
    }

    override fun hideDescriptionLabelBadge() {
        descriptionBadgeView.visibility = View.GONE
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Cancelled or failed results are only logged, so the complaint tab stays selected.
        if (resultCode != Activity.RESULT_OK) {
            Logger.error("ProblemsAndSuggestionActivity", "result code is not ok: $resultCode")
            return
        }
        when (requestCode) {
            // A successful return from the complaint activity brings the screen back to the
            // function abnormal page.
            COMPLAINT_ACTIVITY_REQUEST_CODE -> presenter.openFunctionAbnormalPage()
        }
    }

    override fun onBackPressed() {
        // Reports before the default back handling. Exits through the back key, the toolbar menu
        // item and upload success are all reported here.
        feedbackScreenshotController.reportFeedback(presenter.getCurrentInfo())
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info("ProblemsAndSuggestionActivity", "onCreate")
        super.onCreate(savedInstanceState)
        if (ProductUtils.isFlexibleScreen()) {
            NotchSupportUtil.enableDisplayCutout(this)
        }
        setContentView(R.layout.activity_problems_and_suggestion)

        // Taken from the intent first. On recreation, restoreData overwrites it with the saved
        // value.
        presenter.updateProblemContent(
            HiTouchIntentExtraUtil.getStringExtra(
                intent,
                "triggerPackage"
            ) ?: ""
        )
        // Must be set before showImageUploadFragment and initView, which both branch on it.
        isFromArCodeScan =
            !intent.getStringExtra("feedback_from_ar_code_scan").isNullOrBlank()

        if (savedInstanceState != null) {
            Logger.info("ProblemsAndSuggestionActivity", "life cycle recreated")
            restoreData(savedInstanceState)
        } else {
            showImageUploadFragment()
        }

        initView()
        bindClickListeners()
        // Reopens the page for the presenter's type. Any other value opens no page.
        when (presenter.currentFeedbackType()) {
            "FUNCTION_ABNORMAL" -> presenter.openFunctionAbnormalPage()
            "SUGGESTION" -> presenter.openFeedbackPage()
        }

        if (!isExitReceiverRegistered) {
            exitHelper.registerExitReceiver(this)
            isExitReceiverRegistered = true
        }

        fusionSwitchStatusReceiverHelper.registerActivity(this)
        // For example, SCREENSHOT_TEXT reports 3, browser reports 4, and a missing extra (NORMAL)
        // reports 1.
        val type = when (getSourceType()) {
            "PHOTO" -> "2"
            "SCREENSHOT", "LONG_SCREEN_SHOT", "SCREENSHOT_MOSAIC", "SCREENSHOT_TEXT" -> "3"
            "browser" -> "4"
            else -> "1"
        }
        feedbackScreenshotController.reportEntrance(type)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Runs on every destroy, including recreation, so cached pictures do not survive a
        // configuration change.
        clearPictureCache()
        if (isExitReceiverRegistered) {
            exitHelper.unregisterExitReceiver(this)
        }
        fusionSwitchStatusReceiverHelper.unregisterActivity(this)
    }

    override fun onMenuItemSelected(featureId: Int, item: MenuItem): Boolean {
        // Feature id 0 is the options panel. Such an item reports and goes back through
        // onBackPressed, and the super call still runs afterwards.
        if (featureId == 0) {
            onBackPressed()
        }
        return super.onMenuItemSelected(featureId, item)
    }

    override fun onPause() {
        Logger.info("ProblemsAndSuggestionActivity", "onPause:")
        // Any running upload is cancelled whenever the activity leaves the foreground, not only
        // when it exits.
        presenter.cancelUpload()
        super.onPause()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        Logger.info("ProblemsAndSuggestionActivity", "onSaveInstanceState")
        val problemInfo = presenter.getProblemInfo()
        val suggestionFeedbackInfo = presenter.getSuggestionInfo()
        // Keys must match those read in restoreData. Each tab's description is saved in its
        // display form.
        outState.putString("problem_type", problemInfo.getProblemType())
        outState.putLong("problem_time", problemInfo.getTime())
        outState.putString("desc_suggestion", suggestionFeedbackInfo.getDescriptionForShow())
        outState.putString(
            "desc_function_abnormal",
            problemInfo.getDescriptionForShow()
        )
        // The value is converted to a string so that it matches the strings compared in
        // restoreData.
        outState.putString("feedback_type", presenter.currentFeedbackType().toString())
        outState.putString("triggerPackage", problemInfo.getTriggerPackage())
    }

    override fun setDescription(description: String) {
        descriptionInput.setText(description)
    }

    override fun setShownProblemHappenTime(time: String) {
        setSelectorText(timeSelector, time)
    }

    override fun setShownProblemType(problemType: String) {
        // An empty type shows the select prompt instead of a blank selector.
        if (problemType.isEmpty()) {
            setSelectorText(problemTypeSelector, getString(R.string.feedback_select))
        } else {
            setSelectorText(problemTypeSelector, problemType)
        }
    }

    override fun setSubmitButtonStatus(isEnable: Boolean) {
        uploadButtonText.isEnabled = isEnable
    }

    override fun setUserInputPanelHintLimit() {
        inputPanelController.setLimitEnabled(true)
    }

    override fun setUserInputPanelHintNoLimit() {
        inputPanelController.setLimitEnabled(false)
    }

    override fun showComplaintPage() {
        // Hides the options and upload views. It then launches the complaint activity only when a
        // network is connected and shows a toast otherwise. The opening is reported in both cases.
        // Unlike the other two pages, it does not set the presenter's feedback type.
        complaintController.select(complaintTitle)
        optionsLayout.visibility = View.GONE
        if (imageUploadFragment != null) {
            supportFragmentManager.beginTransaction().q(imageUploadFragment!!).l()
        }
        setFragmentViewsVisible(false)
        if (NetworkUtil2.isNetworkConnected()) {
            val intent = Intent()
            intent.setClass(this, ComplaintActivity::class.java)
            startActivityForResult(intent, COMPLAINT_ACTIVITY_REQUEST_CODE)
        } else {
            toastHelper.showRes(R.string.network_unavailable, Toast.LENGTH_SHORT)
        }
        feedbackScreenshotController.reportOpened()
    }

    override fun showDescriptionLabelBadge() {
        descriptionBadgeView.visibility = View.VISIBLE
    }

    override fun showFeedBackPage() {
        // Options are hidden but the upload views are shown. The type is set before the content
        // for that type is saved.
        complaintController.select(feedbackTitle)
        if (imageUploadFragment != null) {
            supportFragmentManager.beginTransaction().q(imageUploadFragment!!).l()
        }
        optionsLayout.visibility = View.GONE
        setFragmentViewsVisible(true)
        presenter.setFeedbackType("SUGGESTION")
        presenter.saveContentByType("SUGGESTION")
    }

    override fun showFunctionAbnormalPage() {
        complaintController.select(functionAbnormalTittle)
        // Only this page shows the options layout.
        optionsLayout.visibility = View.VISIBLE
        if (imageUploadFragment != null) {
            supportFragmentManager.beginTransaction().z(imageUploadFragment!!).l()
        }
        setFragmentViewsVisible(true)
        presenter.setFeedbackType("FUNCTION_ABNORMAL")
        presenter.saveContentByType("FUNCTION_ABNORMAL")
    }

    override fun showNetworkError() {
        // The isFinishing guard stops late upload callbacks from touching a screen that is
        // closing.
        if (isFinishing) {
            return
        }

        feedbackScreenshotController.reportToast("network")
        // Restores the views before the toast, so the user can retry at once.
        showUploadFinished()
        toastHelper.showRes(R.string.network_unavailable, Toast.LENGTH_SHORT)
    }

    override fun showUploadFail() {
        if (isFinishing) {
            return
        }

        feedbackScreenshotController.reportToast("fail")
        showUploadFinished()
        toastHelper.showRes(R.string.upload_fail, Toast.LENGTH_SHORT)
    }

    fun showUploadFinished() {
        // Undoes showUploadingView: it ends the waiting state, restores the submit label and
        // re-enables the input, the tabs and the selectors.
        uploadButtonText.setWaitingEnable(false, null)
        uploadButtonText.setText(R.string.submit)
        descriptionInput.isEnabled = true
        functionAbnormalTittle.isEnabled = true
        feedbackTitle.isEnabled = true
        complaintTitle.isEnabled = true
        problemTypeSelector.isEnabled = true
        timeSelector.isEnabled = true
    }

    override fun showUploadSuccess() {
        if (isFinishing) {
            return
        }

        feedbackScreenshotController.reportToast("success")
        showUploadFinished()
        ToastUtil.showCenterToast(context, R.string.upload_success)
        // Goes back through onBackPressed, which reports the feedback once more before the default
        // back handling.
        onBackPressed()
    }

    override fun showUploadingView() {
        // The upload button stays enabled while it is in its waiting state. Every other control
        // the user could change is disabled until showUploadFinished.
        uploadButtonText.isEnabled = true
        uploadButtonText.setWaitingEnable(true, getText(R.string.uploading).toString())
        descriptionInput.isEnabled = false
        functionAbnormalTittle.isEnabled = false
        feedbackTitle.isEnabled = false
        complaintTitle.isEnabled = false
        problemTypeSelector.isEnabled = false
        timeSelector.isEnabled = false
    }

    override fun getContext(): Context {
        // Returns the activity itself, which showUploadSuccess uses for the centred toast.
        return this
    }

    companion object {
        const val ALPHA_ENABLE = 1.0f

        /**
         * Shared by startActivityForResult in showComplaintPage and the check in onActivityResult.
         */
        const val COMPLAINT_ACTIVITY_REQUEST_CODE = 8023

        /**
         * Intent extra key read by getSourceType.
         */
        const val SOURCE_TYPE = "source_type"
    }
}
