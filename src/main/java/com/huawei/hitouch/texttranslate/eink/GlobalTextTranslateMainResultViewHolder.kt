/*
 * Shows the translated text of a text translation in a bottom sheet's main result container, sizes
 * that text view to the sheet's height, and switches it between an ellipsized, clickable mode and
 * a scrolling mode. The parent view feeds in the center and full-show heights. setTranslatedResult
 * caches the text, resets line count and text size, ellipsizes it, then posts two tasks that
 * adjust the sheet's default center height and the text view height once layout has run.
 * updateContentHeight reruns the sizing as the sheet moves, but only for sentence content. Footer
 * actions, the copy button and text-area clicks are forwarded to a presenter resolved from the
 * fragment's Koin scope.
 */
package com.huawei.hitouch.texttranslate.eink

import android.content.res.Resources
import android.graphics.Point
import android.text.Spanned
import android.text.StaticLayout
import android.text.TextUtils
import android.text.method.ScrollingMovementMethod
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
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
import com.huawei.hitouch.texttranslate.helper.SlideAreaEnum
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.sheetuikit.TranslateMainResultHolderInterface
import com.huawei.hitouch.texttranslate.sheetuikit.cancelTextLoading
import com.huawei.hitouch.texttranslate.sheetuikit.isTextLoading
import com.huawei.hitouch.texttranslate.sheetuikit.showTextLoading
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.commonutil.TextEllipsisUtil
import com.huawei.translate.language.TranslateLanguageView
import kotlinx.coroutines.CoroutineScope
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import kotlin.math.max
import kotlin.math.min

/**
 * Every view lookup goes through layout. parentHolder supplies the fragment, the sheet state and
 * the language view, and fragmentScope is used to resolve the presenter with parentHolder as its
 * parameter.
 */
public class GlobalTextTranslateMainResultViewHolder(
    private val layout: View,
    private val parentHolder: TextTranslateContract.View,
    private val fragmentScope: Scope
) : TranslateMainResultHolderInterface, KoinComponent {
    private val mainResultContainer: LinearLayout by lazy {
        layout.findViewById<LinearLayout>(R.id.main_text_translate_result_container)
    }

    /**
     * One term of the sum in getJustWrapContentNoTextHeight, together with the spinner, divider
     * and copy bar heights.
     */
    private val emptyHeight: Int by lazy {
        appResources.getDimensionPixelSize(R.dimen.text_translate_main_container_empty_height)
    }

    private val spaceUnitWidth: Int by lazy {
        appResources.getDimensionPixelSize(R.dimen.text_translate_space_unit_horizontal)
    }

    private val cachedSpinnerHeight: Int by lazy {
        appResources.getDimensionPixelSize(R.dimen.text_translate_spinner_height)
    }

    private val dividerHeight: Int by lazy {
        appResources.getDimensionPixelSize(R.dimen.text_translate_divider_height)
    }

    private val copyBarHeight: Int by lazy {
        appResources.getDimensionPixelSize(R.dimen.text_translate_copy_bar_height)
    }

    private val mainContainerBottomMargin: Int by lazy {
        appResources.getDimensionPixelSize(R.dimen.text_translate_main_container_bottom_margin)
    }

    private val textSizeForLargeShow by lazy {
        appResources.getDimensionPixelSize(R.dimen.emui_text_size_body3).toFloat()
    }

    /**
     * Read lazily from the view's current size. setTranslatedResult reads it before the task
     * posted by adaptSheetHeightOnSelectTranslate can change the size, so it keeps the layout's
     * size and restores it for each new result.
     */
    private val defaultTargetTextSize: Float by lazy {
        targetTextView.textSize
    }

    /**
     * Stays 0 until the parent sets it. setTextViewHeight uses it to cap the origin share of the
     * text area.
     */
    private var fullShowContainerHeight: Int = 0

    override fun getFullShowContainerHeight(): Int = fullShowContainerHeight

    override fun setFullShowContainerHeight(fullShowHeight: Int) {
        fullShowContainerHeight = fullShowHeight
    }

    // 中屏高度
    private var centerShowHeight: Int = 0

    private var cachedHalfScreenOriginHeight: Int = 0
    /**
     * Rewritten on every call to getMainContainerTextViewHeight with the measured height of the
     * translated text plus padding.
     */
    private var cachedHalfScreenTargetHeight: Int = 0

    // 设置文本时暂存最后一次收到的高度
    private var currentContainerHeight: Int = 0

    // 暂存当前内容的wrapContent高度
    private var cachedMainContainerTextViewHeight: Int = 0

    private val activity: FragmentActivity? by lazy {
        parentHolder.getFragment().activity
    }

    /**
     * Posted so that mainResultContainer.height is measured. It only acts when the sheet state
     * equals 4. If the container is taller than the sheet's default center height, that height
     * grows to the container's height, capped at maxCenterStateHeight. When the cap applies, the
     * text drops to one line at textSizeForLargeShow. Example: screen 2400 gives a cap of 1600, so
     * a 1800 px container sets the center height to 1600 and realMaxLines to 1.
     */
    private fun adaptSheetHeightOnSelectTranslate() {
        mainResultContainer.post {
            if (parentHolder.getBottomSheetState() != 4) {
                return@post
            }

            if (parentHolder.getSheetDefaultCenterHeight() < mainResultContainer.height) {
                if (maxCenterStateHeight > mainResultContainer.height) {
                    parentHolder.setSheetDefaultCenterHeight(mainResultContainer.height)
                } else {
                    parentHolder.setSheetDefaultCenterHeight(maxCenterStateHeight)
                    realMaxLines = 1
                    targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizeForLargeShow)
                }
            }
        }
    }


    /**
     * 在下一帧按容器高度设置译文高度，并在超过中屏高度时允许滚动。
     * @param containerHeight 总高度
     */
    private fun setTextViewHeightWhenAnimation(containerHeight: Int, animated: Boolean) {
        targetTextView.post() {
            setTextViewHeight(containerHeight)

            // Scrolling is turned on only when the container is taller than the center height.
            // Otherwise the text is limited to realMaxLines and ellipsized.
            setTextViewScrollable(containerHeight > centerShowHeight)
        }
    }

    /**
     * Drops any scroll-mode touch listener and installs a click listener that passes the current
     * full-show and sentence flags to the presenter. The click is only reported as an expand for
     * the main translation view when its text is a Spanned.
     */
    private fun ellipseTargetTextViewIfNeeded(targetTextView: TextView) {
        targetTextView.setOnTouchListener(null)
        targetTextView.setOnClickListener{
            Logger.logInfo(TAG, "expand clicked")
            textTranslatePresenter?.clickTextArea(isFullShow, isSentenceContent)
            if(targetTextView == this.targetTextView && (targetTextView.text is Spanned)) {
                activity?.let { textTranslateBigDataReporter?.reportExpandTranslatedResult(it) }
            }
        }

        // The click listener is already installed at this point, so clicks still reach the
        // presenter when there is no activity. Only the ellipsizing is skipped.
        val activity = activity ?: return

        // Ellipsizes from cachedTranslateResult rather than the view's current text, appending the
        // unfold label in the dark end color.
        if (targetTextView == this.targetTextView && isNeedEllipse) {
            Logger.logInfo(TAG, "process ellipse")
            TextEllipsisUtil.ellipsizeText(
                    targetTextView,
                    cachedTranslateResult,
                    activity.resources.getString(R.string.translate_unfold),
                    activity.resources.getColor(R.color.emui_end_color_dark)
            ) {
                Logger.logInfo(TAG, "inner expand clicked")
            }
        }
    }

    /**
     * Picks the slide area by which view was touched. The translation view is reported as the
     * translated article and any other view as the source article.
     */
    private fun reportSlidingActionToBigData(targetTextView: TextView) {
        if (targetTextView == this.targetTextView) {
            textTranslateBigDataReporter?.reportSlidingUnderFullScreen(SlideAreaEnum.TRANSLATED_ARTICLE)
        } else {
            textTranslateBigDataReporter?.reportSlidingUnderFullScreen(SlideAreaEnum.SOURCE_ARTICLE)
        }
    }

    private fun setTextViewScroll(targetTextView: TextView) {
        Logger.logInfo(TAG, "setTextViewScroll")
        targetTextView.setOnClickListener(null)
        // Records the down position. On up, it lets the ScrollView intercept again and reports the
        // slide. Every other action asks the ScrollView not to intercept, so the TextView scrolls
        // its own content.
        targetTextView.setOnTouchListener { _: View, motionEvent: MotionEvent ->
            when (motionEvent.action) {
                MotionEvent.ACTION_DOWN -> {
                    textAreaDownPoint.x = motionEvent.x.toInt()
                    textAreaDownPoint.y = motionEvent.y.toInt()
                }
            }

            when (motionEvent.action) {
                MotionEvent.ACTION_UP -> {
                    scrollView.requestDisallowInterceptTouchEvent(false)
                    reportSlidingActionToBigData(targetTextView)
                    // A downward drag that ends while the text is scrolled to its top counts as a
                    // state-change click. Example: down at y=100, up at y=140 with scrollY 0 calls
                    // clickTextArea.
                    if (motionEvent.y.toInt() > textAreaDownPoint.y) {
                        // to change state
                        if (targetTextView.scrollY == 0) {
                            textTranslatePresenter?.clickTextArea(isFullShow, isSentenceContent)
                        }
                    }
                }

                else -> scrollView.requestDisallowInterceptTouchEvent(true)
            }

            // Returning false leaves the event for the TextView's own handling, including
            // ScrollingMovementMethod.
            return@setOnTouchListener false
        }

        // ScrollingMovementMethod.getInstance() returns a shared instance, so the identity check
        // skips reassigning the same movement method.
        if (targetTextView.movementMethod != ScrollingMovementMethod.getInstance()) {
            targetTextView.movementMethod = ScrollingMovementMethod.getInstance()
        }
    }

    private fun setTextViewScrollable(enable: Boolean) {
        if (enable) {
            setTextViewScroll(targetTextView)
        } else {
            setTextViewUnScroll(targetTextView)
        }
    }

    private fun setTextViewUnScroll(targetTextView: TextView) {
        Logger.logInfo(TAG, "setTextViewUnScroll")
        targetTextView.maxLines = realMaxLines
        targetTextView.movementMethod = null
        targetTextView.ellipsize = TextUtils.TruncateAt.END
        // Setting the same text again makes the view lay it out under the new maxLines and
        // ellipsize settings before ellipsizing runs.
        targetTextView.text = targetTextView.text
        ellipseTargetTextViewIfNeeded(targetTextView)
    }

    /**
     * Only footer actions that implement ToggleableItem are disabled. The translation text and
     * copy button are dimmed with the disabled alpha resource, and the copy button also stops
     * taking clicks.
     */
    private fun setButtonUnClickable() {
        footerActionList?.forEach {
            (it as? ToggleableItem)?.disableItem()
        }
        targetTextView.alpha = appResources.getFloat(R.dimen.emui_disabled_alpha)
        setCopyButtonUnClickable(targetCopyButton)
    }

    /**
     * The reverse of setButtonUnClickable, setting the text and copy button back to full opacity.
     */
    private fun setButtonClickable() {
        footerActionList?.forEach {
            (it as? ToggleableItem)?.enableItem()
        }
        targetTextView.alpha = 1F
        setCopyButtonClickable(targetCopyButton)
    }

    private fun setCopyButtonUnClickable(copyButton: ImageView) {
        copyButton.isClickable = false
        copyButton.alpha = appResources.getFloat(R.dimen.emui_disabled_alpha)
    }

    private fun setCopyButtonClickable(copyButton: ImageView) {
        copyButton.isClickable = true
        copyButton.alpha = 1F
    }

    private fun setCopyButtonAction() {
        targetCopyButton.setOnClickListener {
            targetCopyAction()
        }
    }

    /**
     * Does nothing when the fragment has no activity or no presenter was resolved.
     */
    private fun targetCopyAction() {
        activity?.let { textTranslatePresenter?.copyTranslatedText(it) }
    }

    /**
     * Posted so the title has been measured, then the button is centered vertically on the title
     * and shifted by one space unit. Example: title 60 px, button 40 px gives a top margin of 10 +
     * spaceUnitWidth.
     */
    private fun updatePlayButtonMarginByTitleHeight(playButton: View, titleView: View) {
        titleView.post {
            val titleHeight = titleView.height
            val playButtonHeight = appResources.getDimensionPixelSize(R.dimen.text_translate_media_play_button_size)
            Logger.logInfo(TAG, "titleView height: $titleHeight playButtonHeight: $playButtonHeight")
            val newTopMargin = (titleHeight - playButtonHeight) / HALF_DIVIDER
            (playButton.layoutParams as? RelativeLayout.LayoutParams)?.run {
                this.topMargin = newTopMargin + spaceUnitWidth
                playButton.layoutParams = this
            }
        }
    }

    // 按缓存的原文/译文高度分配文本区域，并设置译文高度
    private fun setTextViewHeight(containerHeight: Int) {
        currentContainerHeight = containerHeight
        // Read noTextHeight first. Its getter goes through getMainContainerTextViewHeight(), which
        // refreshes cachedHalfScreenTargetHeight before it is used below.
        val noTextHeight = getNoTextHeight()
        // The height left for text once the non-text parts of the center layout are taken out.
        val totalTextViewHeight = containerHeight - noTextHeight
        // TextView shows at most ORIGIN_TEXT_RATE % * text's real height on full screen
        val halfDividerHeight =
                ((fullShowContainerHeight - noTextHeight) * ORIGIN_TEXT_RATE).toInt()

        val originHeight: Int
        val totalOriginAndTargetHeight =
                max(cachedHalfScreenOriginHeight, cachedHalfScreenTargetHeight) * HALF_DIVIDER
        Logger.logInfo(TAG, "totalTextViewHeight: $totalTextViewHeight " + "cachedMaxDouble:$totalOriginAndTargetHeight")

        // When the text area is smaller than twice the larger cached height, the smaller part
        // keeps its cached height. Example: origin 0, target 200, total 300 < 400, so origin = 300
        // - 200 = 100 and the target gets 200.
        if (totalTextViewHeight < totalOriginAndTargetHeight) {
            originHeight = if (cachedHalfScreenOriginHeight < cachedHalfScreenTargetHeight) {
                totalTextViewHeight - cachedHalfScreenTargetHeight
            } else {
                cachedHalfScreenOriginHeight
            }
        } else if (containerHeight > centerShowHeight) {
            val preOriginHeight = (totalTextViewHeight / HALF_DIVIDER)
            originHeight = min(preOriginHeight, halfDividerHeight)
        } else {
            originHeight = cachedHalfScreenOriginHeight
        }

        val targetHeight = totalTextViewHeight - originHeight
        Logger.logInfo(TAG, "originHeight: $originHeight targetHeight:$targetHeight")

        // Only the translation view's height is applied. originHeight only decides how much of the
        // area the translation loses.
        targetTextView.height = targetHeight
    }

    /**
     * Measures the text at the layout's width minus six space units, floored at 0. If the text has
     * more than realMaxLines lines, it measures again on the text up to the start of line
     * realMaxLines minus one character. The result is the height of the first realMaxLines lines.
     */
    override fun calculateMaxLineTextViewHeight(textView: TextView): Int {
        val textHorizonMargin = HORIZON_TEXT_VIEW_SPACE_COUNT * spaceUnitWidth
        val textViewWidth = max(this.layout.measuredWidth - textHorizonMargin, 0)

        val textViewContent = textView.text
        val staticLayout = StaticLayout.Builder.obtain(textViewContent, 0, textViewContent.length, textView.paint, textViewWidth).build()

        return if (staticLayout.lineCount > realMaxLines) {
            val subText = textViewContent.subSequence(0, staticLayout.getLineStart(realMaxLines) - 1).toString()
            StaticLayout.Builder.obtain(subText, 0, subText.length, textView.paint, textViewWidth).build().height
        } else {
            staticLayout.height
        }
    }

    private val appResources: Resources by lazy {
        BaseAppUtil.getAppContext().resources
    }

    private val activityResources: Resources by lazy {
        parentHolder.getFragment().context?.resources ?: appResources
    }

    private val targetTextTitleView: TextView by lazy {
        layout.findViewById<TextView>(R.id.target_translate_content)
    }

    private val spinnerViewHolder: TranslateLanguageView by lazy {
        parentHolder.getTranslateLanguageView()
    }

    private val targetTextView: TextView by lazy {
        layout.findViewById<TextView>(R.id.target_text_view)
    }

    private val targetCopyButton: ImageView by lazy {
        layout.findViewById<ImageView>(R.id.target_content_copy)
    }

    private val scrollView: ScrollView by lazy {
        layout.findViewById<ScrollView>(R.id.text_translate_scroll_view)
    }

    private var footerActionList: List<BaseCustomAction>? = null

    /**
     * The fixed non-text height: empty area, two spinner rows, one divider and the copy bar.
     */
    override fun getJustWrapContentNoTextHeight(): Int {
        return emptyHeight + cachedSpinnerHeight * 2 + dividerHeight + copyBarHeight
    }

    private val activityScope: Scope? by lazy {
        parentHolder.getFragment().activity?.getKoinScope()
    }

    /**
     * Two thirds of the screen height, the cap used by adaptSheetHeightOnSelectTranslate.
     */
    private val maxCenterStateHeight: Int by lazy {
        val maxSheetCenterState = MAX_SHEET_CENTER_STATE_RATIO
        (ScreenUtil.getScreenHeight(activity) * maxSheetCenterState).toInt()
    }

    /**
     * The UI coroutine scope injected by name and passed to the text-loading animation.
     */
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    /**
     * Resolved once, under synchronization. When the fragment scope has no presenter it stays
     * null, and every presenter call here is skipped.
     */
    private val textTranslatePresenter: TextTranslateContract.Presenter? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        fragmentScope.getOrNull<TextTranslateContract.Presenter> {
            parametersOf(parentHolder)
        }
    }

    /**
     * Unlike the lazy fields, this is resolved during construction through activityScope. When it
     * is null, all big-data reports are skipped.
     */
    private val textTranslateBigDataReporter: TextTranslateBigDataReporter? =
            activityScope?.getOrNull<TextTranslateBigDataReporter>()

    // 是否为句子翻译
    private var isSentenceContent: Boolean = false

    /**
     * Line limit for the non-scrolling mode and for calculateMaxLineTextViewHeight. Reset to
     * MAX_LINES_WORDS per result and lowered to 1 by adaptSheetHeightOnSelectTranslate.
     */
    private var realMaxLines = 2

    private var textAreaDownPoint = Point()

    /**
     * The full, untruncated translation. Ellipsizing works from it and getTargetText returns it.
     */
    private var cachedTranslateResult: String = ""

    /**
     * Calling this also refreshes cachedHalfScreenTargetHeight, through
     * getMainContainerTextViewHeight.
     */
    override fun getNoTextHeight(): Int =
        // 中屏布局总高度 - 文本在中屏下的显示高度
        centerShowHeight - getMainContainerTextViewHeight()

    override fun rasterizeMainResultView() {
        spinnerViewHolder.setupSpinners()
    }

    override fun initSpinnerRelatedView() {
        spinnerViewHolder.resetSpinners()
    }

    /**
     * Keeps the list so the buttons can be enabled and disabled later, clears the presenter's
     * sound cache, and routes copy, share and full-screen clicks to the presenter. Each type check
     * is independent.
     */
    override fun attachActionForUi(actionList: List<BaseCustomAction>) {
        footerActionList = actionList
        textTranslatePresenter?.clearSoundCache()
        actionList.forEach {
            if (it is CopyTranslationsAction) {
                it.actionClickListener = {
                    activity?.let { textTranslatePresenter?.copyTranslatedText(it) }
                }
            }
            if (it is ShareAction) {
                it.actionClickListener = {
                    activity?.let { activity -> textTranslatePresenter?.shareResult(activity) }
                }
            }
            if (it is FullScreenTranslateAction) {
                it.actionClickListener = {
                    textTranslatePresenter?.goToFullScreenTranslate()
                }
            }
        }
        setCopyButtonAction()
        spinnerViewHolder.bindSpinnerListeners()
    }

    override fun setMultiWindowStatus(isEinkMultiWindow: Boolean) {}

    override fun updateCenterShowHeight(centerShowHeight: Int) {
        this.centerShowHeight = centerShowHeight
    }

    /**
     * Words content returns at once. At or above the center height the full text is restored and
     * marked for ellipsizing. The height is then raised to at least the center height, so
     * scrolling only applies when it is strictly greater. Example: center 800 and container 600
     * give 800, not scrollable.
     */
    override fun updateContentHeight(containerHeight: Int) {
        val startTime = System.currentTimeMillis()
        if (!isSentenceContent) {
            return
        }
        if (containerHeight >= centerShowHeight) {
            // Restores the untruncated text so a later relayout starts from the whole translation
            // rather than an earlier ellipsized span.
            targetTextView.text = cachedTranslateResult
            isNeedEllipse = true
        } else {
            isNeedEllipse = false
        }

        val realShowContainerHeight = getRealShowContainerHeight(containerHeight)
        Logger.logInfo(TAG, "realShowContainerHeight: $realShowContainerHeight")
        setTextViewHeight(realShowContainerHeight)
        setTextViewScrollable(realShowContainerHeight > centerShowHeight)
        val endTime = System.currentTimeMillis()
        Logger.logDebug(TAG, "updateContentHeight cost: ${endTime - startTime}")
    }

    override fun getRealShowContainerHeight(containerHeight: Int): Int {
        return maxOf(containerHeight, centerShowHeight)
    }

    /**
     * The buttons are disabled before the loading animation starts, and setTranslatedResult
     * enables them again.
     */
    override fun showTextLoading() {
        Logger.logInfo(TAG, "showTextLoading")
        setButtonUnClickable()
        targetTextView.showTextLoading(uiScope)
    }

    override fun isTextLoading(): Boolean {
        return targetTextView.isTextLoading()
    }

    override fun cancelTextLoading() {
        Logger.logInfo(TAG, "cancelTextLoading")
        targetTextView.cancelTextLoading()
    }

    override fun setFullShow(fullShow: Boolean) {
        isFullShow = fullShow
    }

    override fun setSentenceTranslateView() {
        Logger.logInfo(TAG, "setSentenceTranslateView")
        isSentenceContent = true
    }

    override fun setWordsTranslateView() {
        Logger.logInfo(TAG, "setWordsTranslateView")
        isSentenceContent = false
    }

    override fun setFooterBarHeight(footerBarHeight: Int) {
        Logger.logInfo(TAG, "setFooterBarHeight")
    }

    /**
     * Shows the unsupported-language message in the translation view and leaves the buttons
     * disabled.
     */
    override suspend fun showFail(originText: String) {
        Logger.logInfo(TAG, "showFail")
        mainResultContainer.visibility = View.VISIBLE
        targetTextView.text = appResources.getString(R.string.translate_not_support)
        setButtonUnClickable()
    }

    override fun updateLanguageSpinnerSelect(index: Int, select: Int) {
        spinnerViewHolder.updateLanguageSpinnerSelect(index, select)
    }

    override fun setBottomSheetStatus(bottomSheetStatus: Boolean) {}

    override fun getBottomStateHeight(): Int {
        return 0
    }

    private var isNeedEllipse: Boolean = true

    override fun getOriginLanguageIndex(): Int =
            spinnerViewHolder.getOriginLanguageIndex()

    override fun getTargetLanguageIndex(): Int =
            spinnerViewHolder.getTargetLanguageIndex()

    override fun getMainContainerTextViewHeight(): Int {
        // Padding is added only while realMaxLines equals MAX_LINES_WORDS. Example: two measured
        // lines of 96 px give 106, while a single line after the cap gives no padding.
        val textViewPadding = if (realMaxLines == MAX_LINES_WORDS) EXTRA_TEXT_HEIGHT_SENTENCE else 0
        cachedHalfScreenTargetHeight = calculateMaxLineTextViewHeight(targetTextView) + textViewPadding
        cachedMainContainerTextViewHeight = cachedHalfScreenOriginHeight + cachedHalfScreenTargetHeight
        Logger.logInfo(TAG, "cachedMainContainerTextViewHeight: $cachedMainContainerTextViewHeight")
        return cachedMainContainerTextViewHeight
    }

    private var isFullShow = false

    override fun getOriginText(): String = ""

    override fun getTargetText(): String = cachedTranslateResult

    /**
     * The order matters. Lines and text size are reset before any measuring, and the text is
     * cached before ellipsizing reads it. The sheet adjustment and the height update are then
     * posted in that order, sizing with the last container height that was received.
     */
    override suspend fun setTranslatedResult(translateResult: TextTranslateResult) {
        Logger.logInfo(TAG, "setTranslatedResult")
        realMaxLines = MAX_LINES_WORDS
        targetTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, defaultTargetTextSize)
        mainResultContainer.visibility = View.VISIBLE
        setButtonClickable()
        cachedTranslateResult = translateResult.target?.text.orEmpty()
        targetTextView.text = translateResult.target?.text.orEmpty()
        isNeedEllipse = true
        ellipseTargetTextViewIfNeeded(targetTextView)
        adaptSheetHeightOnSelectTranslate()
        setTextViewHeightWhenAnimation(currentContainerHeight, true)
        updatePlayButtonMarginByTitleHeight(targetCopyButton, targetTextTitleView)
    }

    override fun finishAllMediaPlayAnimation() {}

    override fun resetEditViewStatus() {}

    /**
     * ORIGIN_TEXT_RATE and EXTRA_TEXT_HEIGHT_SENTENCE are public, while the other constants stay
     * private to this holder.
     */
    companion object {
        private const val TAG = "GlobalTextTranslateMainResultViewHolder"
        private const val MAX_SHEET_CENTER_STATE_RATIO = 2.0f / 3.0f
        private const val MAX_LINES_WORDS = 2
        const val ORIGIN_TEXT_RATE = 0.3F
        private const val HALF_DIVIDER = 2

        const val EXTRA_TEXT_HEIGHT_SENTENCE = 10
        private const val HORIZON_TEXT_VIEW_SPACE_COUNT = 6
    }
}
