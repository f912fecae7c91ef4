/*
 * Drives the main result area of the text translate sheet: the origin EditText, the translated
 * TextView and the footer actions. A presenter, obtained lazily from the fragment scope, does the
 * actual work. Each edit cancels the pending translate job and launches a new one on the UI scope;
 * texts written back from a result are guarded by isSettingOriginText so they do not start another
 * request. Results and failures arrive through setTranslatedResult and showFail, which stop the
 * loading animation, fill both boxes and enable or disable the footer. The sheet pushes its
 * heights in through the setters, and the translation box is resized from them.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.content.res.Resources
import android.text.Editable
import android.text.StaticLayout
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.base.ui.widget.segmentcardview.actions.ShareAction2
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.hitouch.texttranslate.footer.CompareTranslationAction
import com.huawei.hitouch.texttranslate.footer.CopyTranslationsAction
import com.huawei.hitouch.texttranslate.footer.DictionariesAction
import com.huawei.hitouch.texttranslate.footer.FullScreenTranslateAction
import com.huawei.hitouch.texttranslate.footer.ScreenScrollTranslationsAction
import com.huawei.hitouch.texttranslate.helper.SoftKeyboardStateHelper
import com.huawei.hitouch.texttranslate.helper.SoftKeyboardStateListener
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.translate.language.TranslateLanguageView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.math.max

/**
 * Main result of the text translate sheet: the editable origin text, the translation and the
 * footer actions. Editing the origin translates it again after a short pause.
 */
class TextTranslateMainResultViewHolder(
    val layout: View,
    private val parentHolder: TextTranslateContract.View,
    private val fragmentScope: Scope
) : TranslateMainResultHolderInterface, KoinComponent {

    /**
     * Read through the fragment on each access, so it is null while the fragment has no activity.
     * The click handlers check it before calling the presenter.
     */
    private val activity: FragmentActivity?
        get() = parentHolder.getFragment().activity

    private val appResources: Resources by lazy(TextTranslateMainResultViewHolderAppResources)

    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    /**
     * Resolved on first use with this holder and the scope as parameters. If the scope has no
     * presenter, null is cached and every presenter call here does nothing.
     */
    val textTranslatePresenter: TextTranslateContract.Presenter? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        fragmentScope.getOrNull<TextTranslateContract.Presenter> { parametersOf(parentHolder, fragmentScope) }
    }

    /**
     * Looked up once, at construction, from the activity's Koin scope. It is null if there is no
     * activity at that moment and is never looked up again.
     */
    val textTranslateBigDataReporter: TextTranslateBigDataReporter? =
        parentHolder.getFragment().activity?.getKoinScope()?.getOrNull<TextTranslateBigDataReporter>()

    private val keyboardStateHelper: SoftKeyboardStateHelper by inject(parameters = KeyboardStateHelperProvider(this))

    private val mainResultContainer: View by lazy { layout.findViewById(R.id.main_text_translate_result_container) }
    private val originEditText: EditText by lazy { layout.findViewById(R.id.origin_text_view) }
    private val originCancelButton: ImageView by lazy { layout.findViewById(R.id.origin_content_cancel) }
    private val targetTextView: TextView by lazy { layout.findViewById(R.id.target_text_view) }
    private val targetCopyButton: ImageView by lazy { layout.findViewById(R.id.target_content_copy) }

    private val spinnerViewHolder: TranslateLanguageView
        get() = parentHolder.getTranslateLanguageView()

    private val emptyHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_main_container_empty_height) }
    private val spinnerHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_spinner_height) }
    private val dividerHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_divider_height) }
    private val copyBarHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_copy_bar_height) }
    private val spaceUnitWidth by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_space_unit_horizontal) }

    /**
     * The origin text shown, as last typed by the user or set from a result; null until either
     * happens. The dictionary looks it up.
     */
    var cachedEditText: String? = null

    /**
     * Set by the sheet. Together with fullShowContainerHeight it decides what
     * getRealShowContainerHeight returns.
     */
    var isFullShow = false
        private set

    private var fullShowContainerHeight = 0
    private var centerShowHeight = 0
    private var contentHeight = 0
    private var footerBarHeight = 0
    /**
     * Picks the line cap in calculateMaxLineTextViewHeight: 6 lines for sentences, 2 for words.
     */
    private var isSentenceContent = false
    private var isMultiWindow = false
    /**
     * True only while setOriginText runs, so afterTextChanged can tell a text set from code apart
     * from typing.
     */
    private var isSettingOriginText = false
    /**
     * The translation last shown, and what getTargetText returns. The TextView itself may be
     * showing the failure message instead, so it cannot be used for this.
     */
    private var cachedTranslateResult = ""
    private var footerActionList: List<BaseCustomAction>? = null
    /**
     * The pending translation started by the text watcher. It is cancelled on each new edit and by
     * the clear button, so only the latest text is translated.
     */
    private var translateJob: Job? = null

    init {
        originEditText.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(text: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {}

            override fun afterTextChanged(text: Editable?) {
                // Texts set from a translation result are not translated again.
                if (isSettingOriginText) {
                    return
                }
                cachedEditText = text?.toString()
                translateJob?.cancel()
                // Emptying the box clears the origin on the presenter instead of asking for a
                // translation of nothing.
                if (text.isNullOrEmpty()) {
                    textTranslatePresenter?.clearOriginText()
                    return
                }
                translateJob = uiScope.launch { afterTextChangedTranslate(this@TextTranslateMainResultViewHolder, text) }
            }
        })
        keyboardStateHelper.setSoftKeyboardStateListener(object : SoftKeyboardStateListener {
            override fun onSoftKeyboardOpened(keyboardHeight: Int) {
                Logger.logInfo(TAG, "soft keyboard opened")
            }

            // Closing the keyboard drops focus from the origin box, as resetEditViewStatus does.
            override fun onSoftKeyboardClosed() {
                originEditText.clearFocus()
            }
        })
    }

    private fun setOriginText(text: String) {
        // The flag must be set before setText, because setText calls afterTextChanged
        // synchronously. Resetting it afterwards lets later typing through again.
        isSettingOriginText = true
        cachedEditText = text
        originEditText.setText(text)
        isSettingOriginText = false
    }

    private fun setButtonsEnabled(enabled: Boolean) {
        footerActionList?.forEach {
            // Only actions that implement ToggleableItem are switched; any others are left as they
            // are.
            if (enabled) (it as? ToggleableItem)?.enableItem() else (it as? ToggleableItem)?.disableItem()
        }
        targetCopyButton.isClickable = enabled
        // The copy button stays visible, dimmed with the platform disabled alpha, and stops taking
        // clicks.
        targetCopyButton.alpha = if (enabled) 1F else appResources.getFloat(R.dimen.emui_disabled_alpha)
    }

    private fun hideSoftKeyboard() {
        val manager = originEditText.context.getSystemService(InputMethodManager::class.java)
        manager?.hideSoftInputFromWindow(originEditText.windowToken, 0)
    }

    private fun setTextViewHeight(containerHeight: Int) {
        // The translation gets whatever height the container leaves after the fixed parts and the
        // capped origin text. For example, a container of 1200 with a no-text height of 700 and an
        // origin of 120 gives 380. A result of zero or less keeps the old height.
        val targetHeight = containerHeight - getNoTextHeight() - calculateMaxLineTextViewHeight(originEditText)
        if (targetHeight > 0) {
            targetTextView.height = targetHeight
        }
    }

    /**
     * Sizes the translation for the last content height once the new text is laid out.
     */
    fun finalJobForSetTextViewHeightWithAnimation() {
        // Uses the contentHeight last stored by updateContentHeight. Until that has been called it
        // is 0, so centerShowHeight or the full-show height decides.
        targetTextView.post { setTextViewHeight(getRealShowContainerHeight(contentHeight)) }
    }

    override suspend fun setTranslatedResult(resultBean: TextTranslateResult) {
        Logger.logInfo(TAG, "setTranslatedResult")
        cancelTextLoading()
        mainResultContainer.visibility = View.VISIBLE
        val originText = resultBean.origin?.text.orEmpty()
        // An empty origin in the result keeps the user's text, and an identical text is not
        // written again, so the box is not rewritten for nothing.
        if (originText.isNotEmpty() && originText != originEditText.text.toString()) {
            setOriginText(originText)
        }
        cachedTranslateResult = resultBean.target?.text.orEmpty()
        targetTextView.text = cachedTranslateResult
        // The footer and copy button are enabled only when the result carries translated text.
        setButtonsEnabled(cachedTranslateResult.isNotEmpty())
        finalJobForSetTextViewHeightWithAnimation()
    }

    override fun initSpinnerRelatedView() {
        spinnerViewHolder.resetSpinners()
    }

    override fun attachActionForUi(actions: List<BaseCustomAction>) {
        footerActionList = actions
        textTranslatePresenter?.clearSoundCache()
        actions.forEach {
            // Each action gets its click handler by type. Copy and share need the activity and do
            // nothing without one; the scroll and compare actions share one handler.
            when (it) {
                is CopyTranslationsAction -> it.actionClickListener = { activity?.let { context -> textTranslatePresenter?.copyTranslatedText(context) } }
                is ShareAction2 -> it.actionClickListener = { activity?.let { context -> textTranslatePresenter?.shareResult(context) } }
                is FullScreenTranslateAction -> it.actionClickListener = { textTranslatePresenter?.goToFullScreenTranslate() }
                is ScreenScrollTranslationsAction, is CompareTranslationAction ->
                    it.actionClickListener = { textTranslatePresenter?.startCompareScrollTranslate() }
                is DictionariesAction -> it.actionClickListener = DictionariesClickAction(it, this)
            }
        }
        targetCopyButton.setOnClickListener { activity?.let { textTranslatePresenter?.copyTranslatedText(it) } }
        // Clearing first cancels any pending translation of the old text. setOriginText then
        // empties the box without the watcher starting a new request.
        originCancelButton.setOnClickListener {
            translateJob?.cancel()
            cachedEditText = ""
            setOriginText("")
            textTranslatePresenter?.clearOriginText()
        }
        spinnerViewHolder.bindSpinnerListeners()
    }

    override fun rasterizeMainResultView() {
        spinnerViewHolder.setupSpinners()
    }

    override suspend fun showFail(originText: String) {
        Logger.logInfo(TAG, "showFail")
        cancelTextLoading()
        mainResultContainer.visibility = View.VISIBLE
        // Cleared so that getTargetText does not return the previous translation after a failure.
        cachedTranslateResult = ""
        // The text that could not be translated stays in the origin box; the target says why.
        if (originText != originEditText.text.toString()) {
            setOriginText(originText)
        }
        targetTextView.text = appResources.getString(R.string.translate_not_support)
        setButtonsEnabled(false)
    }

    override fun setBottomSheetStatus(show: Boolean) {
        if (!show) {
            resetEditViewStatus()
        }
    }

    override fun getTargetLanguageIndex(): Int = spinnerViewHolder.getTargetLanguageIndex()

    override fun getOriginLanguageIndex(): Int = spinnerViewHolder.getOriginLanguageIndex()

    override fun getTargetText(): String = cachedTranslateResult

    override fun getOriginText(): String = originEditText.text.toString()

    override fun resetEditViewStatus() {
        hideSoftKeyboard()
        originEditText.clearFocus()
    }

    override fun showTextLoading() {
        setButtonsEnabled(false)
        targetTextView.showTextLoading(uiScope)
    }

    override fun cancelTextLoading() {
        targetTextView.cancelTextLoading()
    }

    override fun isTextLoading(): Boolean = targetTextView.isTextLoading()

    override fun updateLanguageSpinnerSelect(originIndex: Int, targetIndex: Int) {
        spinnerViewHolder.updateLanguageSpinnerSelect(originIndex, targetIndex)
    }

    override fun setFooterBarHeight(footerBarHeight: Int) {
        this.footerBarHeight = footerBarHeight
    }

    override fun setFullShow(fullShow: Boolean) {
        isFullShow = fullShow
    }

    override fun setFullShowContainerHeight(fullShowHeight: Int) {
        fullShowContainerHeight = fullShowHeight
    }

    override fun updateCenterShowHeight(centerShowHeight: Int) {
        this.centerShowHeight = centerShowHeight
    }

    override fun updateContentHeight(contentHeight: Int) {
        this.contentHeight = contentHeight
        setTextViewHeight(getRealShowContainerHeight(contentHeight))
    }

    override fun getFullShowContainerHeight(): Int = fullShowContainerHeight

    /**
     * In full show with a known height, that height wins. Otherwise the larger of the given height
     * and centerShowHeight is used; for example, 600 and 800 give 800.
     */
    override fun getRealShowContainerHeight(defaultRealHeight: Int): Int =
        if (isFullShow && fullShowContainerHeight > 0) fullShowContainerHeight else max(defaultRealHeight, centerShowHeight)

    override fun getMainContainerTextViewHeight(): Int =
        calculateMaxLineTextViewHeight(originEditText) + calculateMaxLineTextViewHeight(targetTextView)

    override fun calculateMaxLineTextViewHeight(targetTextView: TextView): Int {
        // The text width is the holder's measured width less six horizontal space units, never
        // below 0. Before the first measure pass it is 0.
        val width = max(layout.measuredWidth - HORIZON_TEXT_VIEW_SPACE_COUNT * spaceUnitWidth, 0)
        val text = targetTextView.text ?: ""
        val staticLayout = StaticLayout.Builder.obtain(text, 0, text.length, targetTextView.paint, width).build()
        val maxLines = if (isSentenceContent) MAX_LINES_SENTENCE else MAX_LINES_WORDS
        // A text taller than the line cap is cut at the top of the first hidden line. For example,
        // a 3-line word result with cap 2 returns getLineTop(2), the height of two lines.
        return if (staticLayout.lineCount > maxLines) staticLayout.getLineTop(maxLines) else staticLayout.height
    }

    override fun setSentenceTranslateView() {
        isSentenceContent = true
    }

    override fun setWordsTranslateView() {
        isSentenceContent = false
    }

    override fun setMultiWindowStatus(isMultiWindow: Boolean) {
        this.isMultiWindow = isMultiWindow
        // Entering multi-window closes the keyboard and drops focus; leaving it changes nothing
        // here.
        if (isMultiWindow) {
            resetEditViewStatus()
        }
    }

    /**
     * Two spinner heights plus the empty, divider and copy-bar heights. getNoTextHeight returns
     * this same sum.
     */
    override fun getJustWrapContentNoTextHeight(): Int = emptyHeight + spinnerHeight * 2 + dividerHeight + copyBarHeight

    override fun getBottomStateHeight(): Int = spinnerHeight + footerBarHeight

    override fun getNoTextHeight(): Int = getJustWrapContentNoTextHeight()

    override fun finishAllMediaPlayAnimation() {
        // This layout has no play buttons, so only the playing sound is stopped.
        textTranslatePresenter?.stopPlayingSound()
    }

    companion object {
        private const val TAG = "TextTranslateMainResultViewHolder"
        private const val HORIZON_TEXT_VIEW_SPACE_COUNT = 6
        private const val MAX_LINES_WORDS = 2
        private const val MAX_LINES_SENTENCE = 6
    }
}
