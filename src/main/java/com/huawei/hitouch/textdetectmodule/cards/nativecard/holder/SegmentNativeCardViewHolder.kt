/*
 * Builds and runs a word-segmentation card. bindData inflates the card and picks either a
 * plain-text input or grouped OCR lines. It hands that input to GroupInfoConverter on an IO
 * coroutine, and fillTextContent later awaits the result on the main thread to fill
 * SegmentCardView with chips. textProcessingJob carries the work between those two steps, so
 * initTextContent must run before fillTextContent in the same bind. Footer buttons take the
 * current selection, or every word when nothing is selected, and copy, search, share or translate
 * it; search and share wait for UnlockController. A Lottie guide dialog appears on chip-group
 * events until its button writes a preference flag.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.widget.ScrollView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.SegmentCardView
import com.huawei.base.ui.widget.segmentcardview.footer.CardFooterHost
import com.huawei.base.ui.widget.segmentcardview.state.SegmentState
import com.huawei.base.ui.widget.segmentcardview.state.TextState
import com.huawei.base.ui.widget.segmentcardview.state2.ToggleState
import com.huawei.base.util.WordJoiner
import com.huawei.base.util.isAppPackage
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hitouch.hitouchcommon.common.util.VibrationManager
import com.huawei.hitouch.ocrmodule.base.result.CvTextOcrResultConverter
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.converter.GroupInfoConverter
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.SheetControllableViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.SegmentCardBigDataReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.handler.ChipSpecialTypesHandler
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.headeraction.CeliaReadAction
import com.huawei.hitouch.textdetectmodule.reporter.ChipEventAnimationReporter
import com.huawei.hitouch.cardprocessmodule.servercontroll.iserverimpl.ShareServer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.resource.clipboard.ClipboardHelper
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.basicmodule.util.toast.ToastUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import ocr.textselect.util.getFullText
import app.search.AssociativeSearchStrategy
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * getView only works after bindData has inflated the layout. setController should come before
 * bindData, because setupSegmentCardView reads sheetController to choose the height ratio.
 */
class SegmentNativeCardViewHolder(private val context: Context) : NativeCardViewHolder, KoinComponent, ScrollStatusObservable, SheetControllableViewHolder {
    /**
     * Main-thread scope for UI work: both initTextContent variants, fillTextContent, the post-fill
     * report and the delayed guide dialog all launch here. Nothing in this class cancels it.
     */
    private val mainScope = CoroutineScope(Dispatchers.Main)

    private val reporter by lazy { get<NativeCardReporter>() }

    private var segmentRootLayout: View? = null

    private var segmentCardView: SegmentCardView? = null

    private val associativeSearchStrategy: AssociativeSearchStrategy by inject()

    private var segmentCardData: SegmentNativeCardData? = null

    /**
     * Runs chip conversion and share forwarding off the main thread.
     */
    private val ioScope = CoroutineScope(Dispatchers.IO)

    /**
     * Pending chip conversion result. Each initTextContent call cancels and replaces it, and
     * fillTextContent awaits it; null means there is nothing to show.
     */
    private var textProcessingJob: Deferred<List<SegmentState>>? = null

    private var translateButtonClickListener: ((String) -> Unit)? = null

    private var scrollStatusObserver: ((Boolean) -> Unit)? = null

    /**
     * Exists only after setChipSpecialTypesHandler gets a non-null bean. Its nlpOriginText adds
     * extra regex rules, read when initTextContent's coroutine runs, and it rewrites nodes when
     * special chip rules are requested.
     */
    internal var chipSpecialTypesHandler: ChipSpecialTypesHandler? = null

    private val chipEventAnimationReporter: ChipEventAnimationReporter by inject()

    internal val groupInfoConverter: GroupInfoConverter by inject()

    private var chipEventAnimation: View? = null

    private var lottieAnimationView: LottieAnimationView? = null

    private var selectContent: TextView? = null

    private var animateDialog: AlertDialog? = null

    private var sheetController: SheetController? = null

    /**
     * Wall-clock milliseconds when the guide dialog was shown; cancelAnimationDialog subtracts it.
     */
    private var animateDialogOpenTime: Long? = null

    /**
     * Holds how long the dialog stayed open, not a clock time. For example, shown at 1000 and
     * closed at 4500 stores 3500, which reportAnimationClosed receives.
     */
    private var animateDialogCloseTime: Long? = null

    companion object {
        private const val TAG = "SegmentNativeCardViewHolder"
        private const val CUSTOM_VIBRATION_TIME = 10L
        private const val SEARCH_URL_PREFIX_KEY = "segment_card_baidu_search_url"
        private const val SEARCH_URL_SUFFIX = "&sa=SOURCE_TAG_PLACEHOLDER&from=PARTNER_ID_PLACEHOLDER"
        /**
         * The fraction of display height used as the card's scroll max height when the sheet
         * allows region selection. A 2340 px display gives 960 px here, versus 1308 px with
         * DEFAULT_CARD_HEIGHT_RATIO.
         */
        private const val REGION_SELECT_CARD_HEIGHT_RATIO = 0.41025642f
        private const val DEFAULT_CARD_HEIGHT_RATIO = 0.5589744f
        private const val HAS_GUIDE_SHOW = "has_guide_show"
        /**
         * Milliseconds between a chip-group event and the guide dialog appearing.
         */
        private const val ANIMATION_DELAY_TIME: Long = 500
        const val ANIMATION_ASSETS_FOLDER = "chip_group_move_reminder_imgs"
        const val ANIMATION_LOADING_FILE = "chip_group_move_reminder.json"
        const val LOTTIE_SCALE = 0.1667f
    }

    /**
     * Throws IllegalStateException if called before bindData has inflated the root layout.
     */
    override fun getView(): View {
        return checkNotNull(segmentRootLayout)
    }

    /**
     * Ignores any other data type. The text path is used when the isAppPackage check is true or
     * there are no OCR lines. With the check true, the lines are flattened into one string;
     * otherwise the words are concatenated with no separator, so ["Hello", "world"] becomes
     * "Helloworld". The line path keeps OCR grouping and also adds the read header action.
     */
    override fun bindData(data: BaseNativeCardData) {
        if (data !is SegmentNativeCardData) {
            return
        }
        segmentCardData = data
        setupSegmentCardView()
        val inThirdPartyApp = isAppPackage(BaseAppUtil.getContext(), "com.huawei.scanner")
        val lineInfos = segmentCardData?.lines
        val needSpecialChipRules = segmentCardData?.needSpecialChipRules ?: false

        val useTextPath = inThirdPartyApp || lineInfos == null || lineInfos.isEmpty()
        if (useTextPath) {
            val text = if (inThirdPartyApp) {
                getLineString(data.lines)
            } else {
                data.words.joinToString("")
            }
            initTextContent(text, needSpecialChipRules)
        } else {
            initTextContent(segmentCardData?.lines, needSpecialChipRules)
            setCeliaReadHeadAction(segmentCardData)
        }
        // Both coroutines are queued on the main dispatcher in this order, so initTextContent has
        // stored textProcessingJob before fillTextContent awaits it.
        val fillJob = fillTextContent(needSpecialChipRules)
        if (useTextPath) {
            // The text-path count is reported only after the chips are filled, so getAllWordsCount
            // reflects the new content.
            mainScope.launch {
                fillJob.join()
                reporter.reportSegmentCardShowTextNum(data.words, segmentCardView?.getAllWordsCount(), context)
            }
        }
    }

    override fun setController(sheetController: SheetController) {
        this.sheetController = sheetController
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        reporter.reportShowServiceCard(getCardType(), "", getSourceType())
    }

    override fun getCardType(): String {
        return "word"
    }

    override fun addObserver(scrollStatusObserver: (Boolean) -> Unit) {
        this.scrollStatusObserver = scrollStatusObserver
    }

    fun setTranslateButtonClickListener(listener: (String) -> Unit) {
        this.translateButtonClickListener = listener
    }

    /**
     * A null bean leaves any earlier handler in place.
     */
    fun setChipSpecialTypesHandler(nlpResultBean: NlpResultBean?) {
        if (nlpResultBean != null) {
            chipSpecialTypesHandler = get { parametersOf(nlpResultBean, context) }
        }
    }

    /**
     * Re-inflates the layout on each bind, so views from an earlier bind are replaced rather than
     * reused. initFooter casts context to Activity, so this needs an Activity context.
     */
    private fun setupSegmentCardView() {
        segmentRootLayout = LayoutInflater.from(context).inflate(R.layout.native_segment_card_layout, null) as View
        segmentCardView = segmentRootLayout?.findViewById(R.id.native_segment_card)
        segmentCardView?.setAnimationStartCallback(::addVibrationEffect)
        segmentCardView?.setShadowEnabled(true)
        val segmentCardBigDataReporter = get<SegmentCardBigDataReporter>()
        segmentCardView?.setReporter(segmentCardBigDataReporter)
        initFooter()
        // Region selection both shortens the card and switches the card view into region-select
        // mode.
        val cardHeightRatio = if (sheetController?.isRegionSelectable() == true) {
            segmentCardView?.setRegionSelect(true)
            REGION_SELECT_CARD_HEIGHT_RATIO
        } else {
            DEFAULT_CARD_HEIGHT_RATIO
        }
        val cardHeight = ScreenUtil.getDisplayHeight(context) * cardHeightRatio
        segmentCardView?.setScrollViewMaxHeight(cardHeight.toInt())
        segmentCardView?.setHeader(context.getDrawable(R.drawable.ic_hitouch_split_words),
            context.getString(R.string.segment_card_title))
        segmentCardView?.visibility = View.VISIBLE
        segmentCardView?.setSwipeStateCallback {
            onTouchContent(it)
        }
        // Shows the guide on every chip-group event until HAS_GUIDE_SHOW is true. Only the
        // dialog's button writes that flag.
        segmentCardView?.setChipGroupEventListener {
            if (!PreferenceUtil.readBooleanOrDefault(HAS_GUIDE_SHOW, false)) {
                setAnimation()
                playAnimation()
            }
        }
    }

    /**
     * Null lines give an empty string, which initTextContent(String) treats as nothing to show.
     */
    private fun getLineString(lines: List<OcrTextResult.LineInfo>?): String {
        if (lines == null) {
            return ""
        }
        return OcrTextResult(lines).getFullText()
    }

    /**
     * Returns at once for null lines and keeps the earlier job. Lines that are not a MutableList
     * produce no prefixed words, so the converter receives an empty list.
     */
    private fun initTextContent(lines: List<OcrTextResult.LineInfo>?, needSpecialChipRules: Boolean):
        Job = mainScope.launch {
        Logger.logInfo(TAG, "initTextContent with lines")
        val linesInfo = lines ?: return@launch
        val extraRegexRules = ArrayList<String>()
        chipSpecialTypesHandler?.nlpOriginText?.let {
            extraRegexRules.addAll(it)
        }
        // Cancels the previous conversion so a stale result from an earlier bind is never awaited.
        textProcessingJob?.cancel()
        textProcessingJob = ioScope.async {
            val wordsWithId = if (linesInfo is MutableList) groupInfoConverter.getTextWithPrefixId(linesInfo)
            else emptyList()
            groupInfoConverter.processTextChipContent(context, wordsWithId, extraRegexRules, needSpecialChipRules)
        }
    }

    /**
     * An empty string clears the pending job, so fillTextContent finds nothing and leaves the card
     * untouched.
     */
    private fun initTextContent(text: String, needSpecialChipRules: Boolean): Job = mainScope.launch {
        Logger.logInfo(TAG, "initTextContent with text")
        if (text.isEmpty()) {
            textProcessingJob?.cancel()
            textProcessingJob = null
            return@launch
        }
        val extraRegexRules = ArrayList<String>()
        chipSpecialTypesHandler?.nlpOriginText?.let {
            extraRegexRules.addAll(it)
        }
        textProcessingJob?.cancel()
        textProcessingJob = ioScope.async {
            groupInfoConverter.processTextChipContent(context, mutableListOf(TextState(text)), extraRegexRules, needSpecialChipRules)
        }
    }

    /**
     * Waits for the IO conversion. If there is no job, or the nodes are empty or fail
     * isContentValid, the card keeps its current chips and nothing is reported.
     */
    private fun fillTextContent(needSpecialChipRules :Boolean): Job = mainScope.launch {
        Logger.logInfo(TAG, "fillTextContent")
        val nodes = textProcessingJob?.await() ?: ArrayList()
        if (nodes.isEmpty() || !groupInfoConverter.isContentValid(nodes)) {
            Logger.logInfo(TAG, "nlu result is null")
            return@launch
        }
        val wrappedNodes = if (needSpecialChipRules) preprocessSpecialChips(nodes) else nodes

        segmentCardView?.setChipData(wrappedNodes, ResourceUtil.getScrimColor(context))
        reportSegmentCardShow(wrappedNodes)
    }

    /**
     * Returns an empty list when there is no handler or it yields nothing; fillTextContent still
     * passes that empty list to setChipData.
     */
    private suspend fun preprocessSpecialChips(nodes: List<SegmentState>): List<SegmentState> {
        val specialNodes = chipSpecialTypesHandler?.bindSpecialChipType(nodes)
        return if (specialNodes.isNullOrEmpty()) ArrayList() else specialNodes
    }

    /**
     * Set as the card's animation-start callback: it enables vibration, then fires a 10 ms
     * one-shot pulse.
     */
    private fun addVibrationEffect() {
        VibrationManager.setVibrate(true)
        VibrationManager.makeDeviceVibrationOneShot(context, CUSTOM_VIBRATION_TIME)
    }

    /**
     * Copies the selection, or all words if none are selected, then reports with the selected
     * count and major source type.
     */
    private fun onClickCopyButton() {
        Logger.logInfo(TAG, "copy select words")
        copyToClipboard(getSelectText())
        segmentCardView?.let {
            get<NativeCardReporter>().reportClickCopy(it.getSelectWordsCount(),
                SourceTypeUtil.toMajorSourceType(getSourceType()), 1)
        }
    }

    private fun copyToClipboard(text: String) {
        get<ClipboardHelper>().copy(HiTouchEnvironmentUtil.getAppContext(), text, text)
        ToastUtil.showCenterToast(context, R.string.toast_copied)
    }

    /**
     * The search runs only when unlockWithActivity calls onContinue. The click is reported right
     * after requesting the unlock, without waiting for it.
     */
    private fun onSearchButtonClick() {
        Logger.logInfo(TAG, "search select words")
        val unlockController: UnlockController = get()
        unlockController.unlockWithActivity(context as Activity, object : ContinueCallback {
            override fun onContinue() {
                associativeSearchStrategy.search(context, getSelectText())
            }
        })
        segmentCardView?.let {
            get<NativeCardReporter>().reportClickSearch(it.getSelectWordsCount(),
                SourceTypeUtil.toMajorSourceType(getSourceType()), 1)
        }
    }

    /**
     * Works like search: the share is gated on the unlock, while the report is sent immediately.
     */
    private fun onShareButtonClick() {
        Logger.logInfo(TAG, "share select words")
        val unlockController: UnlockController = get()
        unlockController.unlockWithActivity(context as Activity, object : ContinueCallback {
            override fun onContinue() {
                shareSelectText(getSelectText())
            }
        })
        segmentCardView?.let {
            get<NativeCardReporter>().reportClickShare(it.getSelectWordsCount(),
                SourceTypeUtil.toMajorSourceType(getSourceType()), 1)
        }
    }

    /**
     * Wraps the text as a JSON object with a description field; if building it throws, an empty
     * string is forwarded. parseMessage gets -1 for both numeric arguments, and the forward result
     * is only logged.
     */
    private fun shareSelectText(text: String): Job = ioScope.launch {
        var content = ""
        try {
            content = JSONObject().put("description", text).toString()
        } catch (e: JSONException) {
            // do nothing
        }
        val shareServer = get<ShareServer> { parametersOf(context) }
        shareServer.parseMessage(-1, -1, content)
        shareServer.forwardServer { ret, _, _ ->
            Logger.logInfo(TAG, "share select words, ret: $ret")
        }
    }

    /**
     * Without a registered listener, only the report happens.
     */
    private fun onTranslationButtonClick() {
        Logger.logInfo(TAG, "translate select words")
        translateButtonClickListener?.invoke(getSelectText())
        segmentCardView?.let {
            get<NativeCardReporter>().reportClickTranslate(it.getSelectWordsCount(),
                SourceTypeUtil.toMajorSourceType(getSourceType()), 1)
        }
    }

    /**
     * With zero selected words it falls back to all the card's words. WordJoiner then merges the
     * list into one string. A null card view yields an empty string.
     */
    private fun getSelectText(): String {
        val selectWords = if (segmentCardView?.getSelectWordsCount() == 0) {
            segmentCardView?.getAllWordsText()
        } else {
            segmentCardView?.getSelectText()
        } ?: return ""
        return WordJoiner().joinWords(selectWords)
    }

    /**
     * Defaults to NORMAL unless the Activity intent carries a source_key extra.
     */
    private fun getSourceType(): String {
        var sourceType = "NORMAL"
        if (context is Activity) {
            sourceType = IntentExtraUtils.getStringExtra((context as Activity).intent, "source_key")
                ?: sourceType
        }
        return sourceType
    }

    /**
     * Wires the footer callbacks: select-all runs search, operate runs copy, close runs translate
     * and unselect-all runs share. Dismiss activates the injected ToggleState. The config must be
     * set on the card before addFooter.
     */
    private fun initFooter() {
        val activity = context as Activity
        val footerActionConfig: CardFooterHost = get { parametersOf(activity) }
        val segmentCardDataReporterHelper: ToggleState by inject()
        footerActionConfig.setOnDismissListener {
            segmentCardDataReporterHelper.activate()
        }
        footerActionConfig.setOnSelectAllListener {
            this.onSearchButtonClick()
        }
        footerActionConfig.setOnOperateListener {
            this.onClickCopyButton()
        }
        footerActionConfig.setOnCloseListener {
            this.onTranslationButtonClick()
        }
        footerActionConfig.setOnUnselectAllListener {
            this.onShareButtonClick()
        }

        segmentCardView?.setFooterActionConfig(footerActionConfig)
        segmentCardView?.addFooter(activity)
    }

    /**
     * wordNum counts only the TextState nodes among the chips. The screen mode falls back to
     * full-screen mode when context is not an Activity.
     */
    private fun reportSegmentCardShow(nodes: List<SegmentState>) {
        val wordNum = nodes.filterIsInstance<TextState>().size
        var screenMode = ScreenModeUtil.getFullScreenMode()
        if (context is Activity) {
            screenMode = ScreenModeUtil.getScreenMode(context)
        }
        reporter.reportSegmentCardShow(wordNum,
            SourceTypeUtil.toMajorSourceType(getSourceType()),
            screenMode, segmentCardView?.getAllWordsCount())
    }

    /**
     * Inflates a fresh guide layout each time. initAnimation needs that layout to find the Lottie
     * view, and initDialog then puts the layout into the dialog.
     */
    private fun setAnimation() {
        val inflater = LayoutInflater.from(context)
        chipEventAnimation = inflater.inflate(R.layout.chip_event_layout, null, false)
        initAnimation()
        initDialog()
    }

    /**
     * After 500 ms the dialog shows, the animation starts and the open time is recorded;
     * cancelAnimationDialog depends on that time.
     */
    private fun playAnimation() {
        mainScope.launch {
            delay(ANIMATION_DELAY_TIME)
            animateDialog?.show()
            lottieAnimationView?.playAnimation()
            animateDialogOpenTime = System.currentTimeMillis()
            chipEventAnimationReporter.reportAnimationOpened()
        }
    }

    /**
     * Must run after playAnimation, since the open time it subtracts is set there.
     */
    private fun cancelAnimationDialog() {
        lottieAnimationView?.cancelAnimation()
        chipEventAnimation = null
        animateDialog?.dismiss()
        animateDialog = null
        animateDialogCloseTime = System.currentTimeMillis() - animateDialogOpenTime!!
    }

    /**
     * The button marks the guide as shown and reports "know". The back key only closes the dialog
     * and reports "return", and returning false leaves the key event unconsumed.
     */
    private fun initDialog() {
        val builder: AlertDialog.Builder = get { parametersOf(context) }
        builder.setNeutralButton(R.string.chip_move_animation_button_okay)
        { _, _ ->
            PreferenceUtil.writeBooleanFlag(HAS_GUIDE_SHOW, true)
            cancelAnimationDialog()
            chipEventAnimationReporter.reportAnimationClosed("know", animateDialogCloseTime!!)
        }
        animateDialog = builder.create()
        animateDialog?.setCancelable(false)
        animateDialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                cancelAnimationDialog()
                chipEventAnimationReporter.reportAnimationClosed("return", animateDialogCloseTime!!)
            }
            false
        }
        // In portrait or on non-tablets, the layout is cast to ScrollView and every touch is
        // consumed, so it cannot scroll. Otherwise its vertical scroll bar is enabled.
        if (ScreenUtil.isPortrait() || !ScreenUtil.isTablet()) {
            (chipEventAnimation as ScrollView).setOnTouchListener { _, _ ->
                true // 返回true，表示事件被消费，不继续向下传递
            }
        } else {
            chipEventAnimation?.isVerticalScrollBarEnabled = true
        }
        animateDialog?.setView(chipEventAnimation)
    }

    /**
     * Loops the asset animation indefinitely at reduced scale on both axes; only
     * cancelAnimationDialog stops it.
     */
    private fun initAnimation() {
        lottieAnimationView =
            chipEventAnimation?.findViewById<LottieAnimationView>(R.id.animation_view) as LottieAnimationView
        lottieAnimationView?.setAnimation(ANIMATION_LOADING_FILE)
        lottieAnimationView?.setImageAssetsFolder(ANIMATION_ASSETS_FOLDER)
        lottieAnimationView?.isClickable = false
        lottieAnimationView?.repeatCount = LottieDrawable.INFINITE
        lottieAnimationView?.scaleX = LOTTIE_SCALE
        lottieAnimationView?.scaleY = LOTTIE_SCALE
    }

    /**
     * Forwards the card's swipe state to the observer from addObserver, if one is set.
     */
    private fun onTouchContent(isSwiping: Boolean) {
        Logger.logInfo(TAG, "onTouchContent: $isSwiping")
        scrollStatusObserver?.let {
            it(isSwiping)
        }
    }

    /**
     * Inflates a header action view whose content text starts invisible but still takes up layout
     * space.
     */
    private fun getSelectAction(): View {
        val action = LayoutInflater.from(context).inflate(R.layout.card_head_action, null)
        selectContent = action.findViewById(R.id.head_action_content)
        selectContent?.visibility = View.INVISIBLE
        return action
    }

    /**
     * Used as the read action's click callback. It hands the given lambda to setSheetToHide and
     * does nothing if no controller was set.
     */
    private fun hideSheet(runOnCloseAnimationStart: () -> Unit) {
        sheetController?.setSheetToHide(runOnCloseAnimationStart)
    }

    /**
     * The read text is built from the card's original OCR data, not from the segmented chips.
     */
    private fun setCeliaReadHeadAction(data: SegmentNativeCardData?) {
        val converter = get<CvTextOcrResultConverter>()
        val text = converter.convertOcrResultToText(data?.originData)
        val action = get<CeliaReadAction> { parametersOf(context, text) }
        action.setActionClickCallback(this::hideSheet)
        segmentCardView?.setAction(action)
    }

    /**
     * Clears the chips now on the card; it has no effect before bindData.
     */
    fun updatePreviousChip() {
        segmentCardView?.clearChips()
    }
}
