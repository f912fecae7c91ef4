/*
 * Drives the e-ink search translation result panel: it shows the origin and translated text,
 * switches the cancel button, copy button and footer actions between enabled and disabled, and
 * reports pixel heights that the bottom sheet uses for sizing. Results come in through
 * setTranslatedResult or showFail. showTextLoading disables the controls and setTranslatedResult
 * enables them again. The height methods share cached state, and centerShowHeight stays 0 until
 * updateCenterShowHeight runs. Clicks do nothing until attachActionForUi installs the footer,
 * button and spinner listeners. Several interface methods are empty here.
 */
package com.huawei.hitouch.texttranslate.eink

import android.text.StaticLayout
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.customaction.ToggleableItem
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.hitouch.texttranslate.footer.CopyTranslationsAction
import com.huawei.hitouch.texttranslate.footer.FullScreenTranslateAction
import com.huawei.base.ui.widget.segmentcardview.actions.ShareAction2 as ShareAction
import com.huawei.hitouch.texttranslate.sheetuikit.TranslateMainResultHolderInterface
import com.huawei.hitouch.texttranslate.sheetuikit.cancelTextLoading
import com.huawei.hitouch.texttranslate.sheetuikit.isTextLoading
import com.huawei.hitouch.texttranslate.sheetuikit.showTextLoading
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.qualifier
import org.koin.core.scope.Scope
import kotlin.math.max

/**
 * Views are looked up lazily from layout, and layout must already be inflated when the first
 * member is used; searchTranslate receives the clear action and refresh requests.
 */
class SearchTextTranslateMainResultViewHolder(private val layout: View, private val parentHolder: TextTranslateContract.View, private val searchTranslate: SearchTranslate, private val fragmentScope: Scope) : KoinComponent, TranslateMainResultHolderInterface {
    private val mainResultContainer by lazy { layout.findViewById<LinearLayout>(R.id.main_text_translate_result_container) }
    private val spinnerViewHolder by lazy { parentHolder.getTranslateLanguageView() }
    private val originCancelButton by lazy { layout.findViewById<ImageView>(R.id.origin_content_cancel) }
    private val targetCopyButton by lazy { layout.findViewById<ImageView>(R.id.target_content_copy) }
    private val originTextView by lazy { layout.findViewById<TextView>(R.id.origin_text_view) }
    private val originTextTitleView by lazy { layout.findViewById<TextView>(R.id.origin_translate_content) }
    private val targetTextView by lazy { layout.findViewById<TextView>(R.id.target_text_view) }
    private val targetTextTitleView by lazy { layout.findViewById<TextView>(R.id.target_translate_content) }
    /**
     * Null once the fragment is detached, and every action that needs it is then skipped without
     * error.
     */
    private val activity: FragmentActivity? by lazy { parentHolder.getFragment().activity }
    private val appResources by lazy { BaseAppUtil.getAppContext().resources }
    /**
     * Counted twice in getJustWrapContentNoTextHeight, once for each of the two language spinners.
     */
    private val cachedSpinnerHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_spinner_height) }
    private val dividerHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_divider_height) }
    private val copyBarHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_copy_bar_height) }
    private val emptyHeight by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_main_container_empty_height) }
    private val spaceUnitWidth by lazy { appResources.getDimensionPixelSize(R.dimen.text_translate_space_unit_horizontal) }
    private val activityScope by lazy { parentHolder.getFragment().activity?.getKoinScope() }
    private val uiScope: CoroutineScope by inject(qualifier("Coroutine_Scope_Ui"))
    /**
     * Caps the lines measured by calculateMaxLineTextViewHeight and is reset to MAX_LINES_WORDS on
     * every new result.
     */
    private var realMaxLines = MAX_LINES_WORDS
    private var cachedMainContainerTextViewHeight = 0
    /**
     * Held apart from targetTextView's text, so getTargetText and updateContentHeight use the last
     * translation even while the view shows something else.
     */
    private var cachedTranslateResult = ""
    /**
     * Set by setSentenceTranslateView and cleared by setWordsTranslateView; updateContentHeight
     * only acts when it is true.
     */
    private var isSentenceContent = false
    private var footerActionList: List<BaseCustomAction>? = null
    /**
     * Lower bound for the shown container height and the base of getNoTextHeight; it is 0 until
     * updateCenterShowHeight is called.
     */
    private var centerShowHeight = 0
    private var fullShowContainerHeight = 0
    private var cachedHalfScreenOriginHeight = 0
    private var cachedHalfScreenTargetHeight = 0
    /**
     * Resolved from the fragment scope with parentHolder as parameter; getOrNull yields null when
     * no binding exists, and every caller uses ?. so presenter actions then silently do nothing.
     */
    private val textTranslatePresenter: TextTranslateContract.Presenter? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { fragmentScope.getOrNull<TextTranslateContract.Presenter> { parametersOf(parentHolder) } }

    override fun initSpinnerRelatedView() {
        Logger.logInfo(TAG, "initSpinnerRelatedView")
        spinnerViewHolder.resetSpinners()
    }

    private fun copyTargetAction() {
        activity?.let { textTranslatePresenter?.copyTranslatedText(it) }
    }

    /**
     * Reverses setButtonUnClickable; only footer actions that implement ToggleableItem are
     * toggled, and the others keep their state.
     */
    private fun setButtonClickable() {
        footerActionList?.forEach {
            if (it is ToggleableItem) it.enableItem()
        }
        targetTextView.alpha = 1f
        setPlayButtonClickable(originCancelButton)
        setPlayButtonClickable(targetCopyButton)
    }

    private fun setButtonUnClickable() {
        footerActionList?.forEach {
            if (it is ToggleableItem) it.disableItem()
        }
        // The dimmed alpha is read as a float resource, so the disabled look follows the theme
        // value.
        targetTextView.alpha = appResources.getFloat(R.dimen.emui_disabled_alpha)
        setPlayButtonUnClickable(originCancelButton)
        setPlayButtonUnClickable(targetCopyButton)
    }

    private fun setPlayButtonClickable(button: ImageView) {
        button.isClickable = true
        button.alpha = 1f
    }

    private fun setPlayButtonUnClickable(button: ImageView) {
        button.isClickable = false
        button.alpha = appResources.getFloat(R.dimen.emui_disabled_alpha)
    }

    private fun setPlayButtonAction() {
        originCancelButton.setOnClickListener { cancelOriginAction() }
        targetCopyButton.setOnClickListener { copyTargetAction() }
    }

    private fun cancelOriginAction() {
        // Reports "no" when the target view holds the not-supported message set by showFail,
        // otherwise "yes", and then returns the search view to its default state.
        get<EinkTranslateReporter>().reportEinkTranslateClear(if (targetTextView.text == appResources.getString(R.string.translate_not_support)) "no" else "yes")
        searchTranslate.showDefault()
    }

    private fun updatePlayButtonMarginByTitleHeight(playButton: View, titleView: View) {
        // Posted so the title height is read after layout; read directly it could still be 0.
        titleView.post {
            val titleViewHeight = titleView.height
            val playButtonHeight = appResources.getDimensionPixelSize(R.dimen.text_translate_media_play_button_size)
            Logger.logInfo(TAG, "titleView height: $titleViewHeight playButtonHeight: $playButtonHeight")
            // Centers the button against the title and shifts it down one space unit, using
            // integer division, e.g. title 60, button 40, unit 8 gives (60-40)/2+8 = 18.
            val topMargin = (titleViewHeight - playButtonHeight) / HALF_DIVIDER + spaceUnitWidth
            val buttonParams = playButton.layoutParams
            // Only RelativeLayout parameters carry this margin, and other parent layouts leave the
            // button unchanged.
            if (buttonParams is RelativeLayout.LayoutParams) {
                buttonParams.topMargin = topMargin
                playButton.layoutParams = buttonParams
            }
        }
    }

    override fun updateLanguageSpinnerSelect(originPositionId: Int, targetPositionId: Int) {
        spinnerViewHolder.updateLanguageSpinnerSelect(originPositionId, targetPositionId)
    }

    /**
     * Copy is disabled because there is no translation, while cancel stays usable so the user can
     * clear the failed query; footer actions are not touched here.
     */
    override suspend fun showFail(originText: String) {
        Logger.logInfo(TAG, "showFail")
        mainResultContainer.visibility = View.VISIBLE
        originTextView.text = originText
        targetTextView.text = appResources.getString(R.string.translate_not_support)
        setPlayButtonUnClickable(targetCopyButton)
        setPlayButtonClickable(originCancelButton)
    }

    override suspend fun setTranslatedResult(result: TextTranslateResult) {
        Logger.logInfo(TAG, "setTranslatedResult")
        searchTranslate.refreshSearchView()
        // Restores the two-line cap before the new text is measured.
        realMaxLines = MAX_LINES_WORDS
        mainResultContainer.visibility = View.VISIBLE
        // Re-enables everything that showTextLoading disabled.
        setButtonClickable()
        // A missing origin or target becomes an empty string, so the views are cleared instead of
        // keeping old text.
        originTextView.text = result.origin?.text ?: ""
        cachedTranslateResult = result.target?.text ?: ""
        targetTextView.text = result.target?.text ?: ""
        // Margins are recomputed for each result because the title heights are measured again
        // after layout.
        updatePlayButtonMarginByTitleHeight(originCancelButton, originTextTitleView)
        updatePlayButtonMarginByTitleHeight(targetCopyButton, targetTextTitleView)
    }

    override fun finishAllMediaPlayAnimation() {
        // no-op in eink
    }

    override fun showTextLoading() {
        Logger.logInfo(TAG, "showTextLoading")
        setButtonUnClickable()
        targetTextView.showTextLoading(uiScope)
    }

    override fun cancelTextLoading() {
        Logger.logInfo(TAG, "cancelTextLoading")
        targetTextView.cancelTextLoading()
    }

    override fun resetEditViewStatus() {
        // no-op in eink
    }

    override fun getMainContainerTextViewHeight(): Int {
        Logger.logInfo(TAG, "getMainContainerTextViewHeight")
        // The extra pixels go to each of the two views, e.g. origin 80 and target 120 give 90 +
        // 130 = 220.
        val extraHeight = if (realMaxLines == MAX_LINES_WORDS) EXTRA_TEXT_HEIGHT_SENTENCE else 0
        cachedHalfScreenOriginHeight = calculateMaxLineTextViewHeight(originTextView) + extraHeight
        cachedHalfScreenTargetHeight = calculateMaxLineTextViewHeight(targetTextView) + extraHeight
        // Caches both half-screen heights and their sum as a side effect, so callers of
        // getNoTextHeight also refresh them.
        cachedMainContainerTextViewHeight = cachedHalfScreenOriginHeight + cachedHalfScreenTargetHeight
        Logger.logInfo(TAG, "cachedMainContainerTextViewHeight: $cachedMainContainerTextViewHeight")
        return cachedMainContainerTextViewHeight
    }

    override fun getRealShowContainerHeight(bottomSheetShowHeight: Int): Int {
        Logger.logInfo(TAG, "getRealShowContainerHeight bottomSheetShowHeight$bottomSheetShowHeight")
        // Acts as a floor, e.g. centerShowHeight 600 with a sheet height of 400 returns 600, while
        // 700 returns 700.
        return if (bottomSheetShowHeight < centerShowHeight) centerShowHeight else bottomSheetShowHeight
    }

    /**
     * Recomputes the text heights on every call, and the result is negative when the text is
     * taller than centerShowHeight.
     */
    override fun getNoTextHeight(): Int = centerShowHeight - getMainContainerTextViewHeight()

    override fun getJustWrapContentNoTextHeight(): Int {
        // Two spinner rows plus the copy bar, the empty area and one divider give the height of
        // the panel without any text.
        return cachedSpinnerHeight * 2 + copyBarHeight + emptyHeight + dividerHeight
    }

    override fun getBottomStateHeight(): Int = 0

    override fun calculateMaxLineTextViewHeight(textView: TextView): Int {
        // Six horizontal space units are taken from the measured width and the result is clamped
        // at 0, so an unmeasured layout lays the text out at width 0.
        val horizontalSpace = spaceUnitWidth * HORIZON_TEXT_VIEW_SPACE_COUNT
        val contentWidth = max(layout.measuredWidth - horizontalSpace, 0)
        val currentText = textView.text
        val staticLayout = StaticLayout.Builder.obtain(currentText, 0, currentText.length, textView.paint, contentWidth).build()
        return if (staticLayout.lineCount > realMaxLines) {
            val lastLineEnd = staticLayout.getLineStart(realMaxLines) - 1
            val realText = currentText.subSequence(0, lastLineEnd).toString()
            StaticLayout.Builder.obtain(realText, 0, realText.length, textView.paint, contentWidth).build().height
        } else staticLayout.height
    }

    override fun setMultiWindowStatus(inMultiWindow: Boolean) {
        // no-op in eink
    }

    override fun setFullShow(show: Boolean) {
        // no-op in eink
    }

    override fun setBottomSheetStatus(show: Boolean) {
        // no-op in eink
    }

    /**
     * Only stores the value the sheet passes in through setFullShowContainerHeight and returns it;
     * this class does not compute it.
     */
    override fun getFullShowContainerHeight(): Int = fullShowContainerHeight

    override fun setFullShowContainerHeight(fullShowContainerHeight: Int) {
        this.fullShowContainerHeight = fullShowContainerHeight
    }

    override fun rasterizeMainResultView() {
        Logger.logInfo(TAG, "rasterizeMainResultView")
        // In e-ink this only builds the language spinners.
        spinnerViewHolder.setupSpinners()
    }

    override fun setSentenceTranslateView() {
        Logger.logInfo(TAG, "setSentenceTranslateView")
        isSentenceContent = true
    }

    override fun setWordsTranslateView() {
        Logger.logInfo(TAG, "setWordsTranslateView")
        isSentenceContent = false
    }

    override fun updateCenterShowHeight(centerShowHeight: Int) {
        Logger.logInfo(TAG, "updateCenterShowHeight$centerShowHeight")
        this.centerShowHeight = centerShowHeight
    }

    override fun setFooterBarHeight(height: Int) {
        Logger.logInfo(TAG, "setFooterBarHeight")
    }

    /**
     * Ignored for word content; for sentence content the full cached translation is written back
     * once the content reaches centerShowHeight.
     */
    override fun updateContentHeight(contentHeight: Int) {
        Logger.logInfo(TAG, "updateContentHeight")
        if (!isSentenceContent) {
            return
        }
        if (contentHeight >= centerShowHeight) {
            targetTextView.text = cachedTranslateResult
        }
    }

    override fun attachActionForUi(actionList: List<BaseCustomAction>) {
        footerActionList = actionList
        // Sound cache is cleared each time actions are attached.
        textTranslatePresenter?.clearSoundCache()
        actionList.forEach {
            if (it is CopyTranslationsAction) {
                // Each listener reads the presenter and activity at click time, so a later detach
                // skips the action instead of using stale references.
                it.actionClickListener = {
                    activity?.let { textTranslatePresenter?.copyTranslatedText(it) }
                }
            }
            if (it is ShareAction) {
                it.actionClickListener = {
                    activity?.let { currentActivity -> textTranslatePresenter?.shareResult(currentActivity) }
                }
            }
            if (it is FullScreenTranslateAction) {
                it.actionClickListener = { textTranslatePresenter?.goToFullScreenTranslate() }
            }
        }
        // The image-button and spinner listeners are bound only here, so they stay inactive until
        // actions are attached.
        setPlayButtonAction()
        spinnerViewHolder.bindSpinnerListeners()
    }

    override fun getOriginText(): String = originTextView.text.toString()

    override fun getTargetText(): String = cachedTranslateResult

    override fun getOriginLanguageIndex(): Int = spinnerViewHolder.getOriginLanguageIndex()

    override fun getTargetLanguageIndex(): Int = spinnerViewHolder.getTargetLanguageIndex()

    override fun isTextLoading(): Boolean = targetTextView.isTextLoading()

    /**
     * MAX_LINES_WORDS is the line cap for word results, HORIZON_TEXT_VIEW_SPACE_COUNT the number
     * of space units removed from the width, and HALF_DIVIDER the divisor that centers the
     * buttons.
     */
    companion object {
        private const val TAG = "SearchTextTranslateMainResultViewHolder"
        private const val MAX_LINES_WORDS = 2
        private const val HORIZON_TEXT_VIEW_SPACE_COUNT = 6
        private const val HALF_DIVIDER = 2
        private const val AUTO_SCALE_FRAME = 20
        private const val AUTO_SCALE_INTERVAL = 10L
        private const val MAX_SHEET_CENTER_STATE_RATIO = 2f / 3
        const val EXTRA_TEXT_HEIGHT_SENTENCE = 10
        const val ORIGIN_TEXT_RATE = 0.3f
    }
}
