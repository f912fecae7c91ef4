/*
 * Base fragment for the text translation sheet: it builds the sheet content view, keeps result,
 * loading, error and extra-info areas in step with the presenter, and reacts to sheet height
 * changes. The presenter and language presenter come from a Koin scope created with each instance
 * and closed in onDestroy. Height values from DrawerViewModel flow through the
 * onContent*HeightChanged methods into fields that decide resizing, full-show mode, keyboard
 * closing and whether the outer sheet may move. Debounced selections from ContentSelectionState
 * reach the presenter, whose callbacks such as setTranslatedResult or showFail swap which views
 * are visible. Subclasses supply the layout resource and the main result holder.
 */
package com.huawei.hitouch.texttranslate.sheetuikit

import android.content.Context
import android.content.res.Resources
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.huawei.scanner.basicmodule.util.toast.ToastUtil
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.customaction.BaseCustomAction
import com.huawei.base.ui.widget.hwscrollerview.HwScrollerView
import com.huawei.base.util.FlagHolder
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.sheetuikit.content.innercontent.InnerSheetContentContract
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceType
import com.huawei.hitouch.sheetuikit.selectionevent.ServiceUpdateState
import com.huawei.hitouch.sheetuikit.view.TopImageBottomTextView
import com.huawei.hitouch.sheetuikit.viewmodel.ContentSelectionState
import com.huawei.hitouch.texttranslate.R
import com.huawei.hitouch.texttranslate.TextTranslateContract
import com.huawei.hitouch.texttranslate.TextTranslateExtraInfoViewHolder
import com.huawei.hitouch.texttranslate.cloudrequest.bean.TextTranslateResult
import com.huawei.hitouch.texttranslate.eink.EinkTranslateReporter
import com.huawei.hitouch.texttranslate.reporter.TextTranslateBigDataReporter
import com.huawei.hitouch.texttranslate.repository.TextTranslateRepository
import com.huawei.hitouch.texttranslate.util.SoftKeyboardUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.drawerlayoutmodule.viewmodel.DrawerViewModel
import com.huawei.translate.language.LanguagePresenterContract
import com.huawei.translate.language.TranslateLanguageView
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.launch

/**
 * The optional constructor selection is stored so that showInitialContent can translate it once
 * the view is created.
 */
abstract class BaseTextTranslateFragment(initialSelectData: SelectData? = null) : Fragment(),
    TextTranslateContract.View, KoinComponent {

    /**
     * Shared with the activity; the selection collector only runs an update while the chosen
     * service type is text selection translation.
     */
    private val serviceUpdateState: ServiceUpdateState by activityViewModels()

    internal val drawerStateViewModel: DrawerViewModel by activityViewModels()

    protected val backData: FlagHolder by inject()

    /**
     * Kept as its own property because the constructor parameter is only readable while the
     * instance is being built.
     */
    private val initialSelectData = initialSelectData

    /**
     * Registers the height observers and the selection collector; it is called from onCreateView,
     * so the observers follow the view lifecycle owner.
     */
    private fun bindData() {
        // Null or zero heights are dropped so the stored heights and view sizes never go to zero
        // from an unset value.
        drawerStateViewModel.expandProgressLive.observe(viewLifecycleOwner) { centerHeight ->
            Logger.logInfo(TAG, "onContentCenterHeightChanged")
            if ((centerHeight != null) && (centerHeight != 0)) {
                onContentCenterHeightChanged(centerHeight)
            }
        }
        drawerStateViewModel.collapseProgressLive.observe(viewLifecycleOwner) { firstHeight ->
            Logger.logInfo(TAG, "onContentCurrentHeightChanged")
            if ((firstHeight != null) && (firstHeight != 0)) {
                onContentCurrentHeightChanged(firstHeight)
            }
        }
        drawerStateViewModel.hideProgressLive.observe(viewLifecycleOwner) { fullHeight ->
            Logger.logInfo(TAG, "onContentFullHeightChanged")
            if ((fullHeight != null) && (fullHeight != 0)) {
                onContentFullHeightChanged(fullHeight)
            }
        }
        // Launched in the fragment's lifecycleScope, so collection stops when the fragment is
        // destroyed.
        lifecycleScope.launch {
            // debounce(1000) passes on a selection only after 1000 ms with no newer one; three
            // selections 400 ms apart lead to a single update with the last one.
            contentSelectionState.getSelectionDataFlow().debounce(1000).collect {
                if (it !is TextSelectData) {
                    Logger.logError(TAG, "select data wrong type")
                    return@collect
                }
                // A null selected service also ends here, because its service type is null and so
                // does not match.
                if (serviceUpdateState.selectedServiceObservable.value?.serviceType != ServiceType.TEXT_SELECTION_TRANSLATION) return@collect
                textTranslatePresenter.updateContent(it)
                drawerStateViewModel.setSheetState(4)
            }
        }
    }

    /**
     * Latest translation shown; resetResultJob redraws it after layout or screen changes, and
     * clearExtraInfo replaces it with an empty result.
     */
    private var cachedResult: TextTranslateResult = TextTranslateResult()

    /**
     * True in sentence mode; it hides the extra info container and makes isContentNeedScrollFirst
     * false.
     */
    private var isSentenceContent = false
    private var canBottomSheetDragOrMove: Boolean = true
    /**
     * These two flags are set only by the scroll listener from setCanScrollListener and start as
     * "at top, not at bottom".
     */
    private var isScrollContentAtTop: Boolean = true
    private var isScrollContentAtBottom: Boolean = false

    /**
     * Set in onCreateView; every lazy view below depends on it through layout.
     */
    private var inflater: LayoutInflater? = null

    /**
     * Last heights reported by the drawer; comparing currentHeight with the other two tells
     * whether the sheet is at its center or full state.
     */
    private var fullShowHeight: Int = 0
    private var centerShowHeight: Int = 0
    private var currentHeight: Int = 0

    private val contentSelectionState: ContentSelectionState by activityViewModels()

    private val textTranslateDataRepo : TextTranslateRepository by activityViewModels()

    /**
     * Before layout exists this returns a new empty View on each read.
     */
    val contentView: View
        get() = layout ?: View(requireContext())

    internal abstract val mainResultViewHolder: TranslateMainResultHolderInterface

    /**
     * The lazy views cache their first result, so reading any of them before onCreateView sets
     * inflater fixes it at null for good.
     */
    private val loadingView by lazy {
        layout?.findViewById<View>(R.id.sheet_content_loading)
    }

    private val networkErrorView: TopImageBottomTextView? by lazy {
        layout?.findViewById(R.id.sheet_content_net_error)
    }

    private val noOriginTextView: TopImageBottomTextView? by lazy {
        layout?.findViewById(R.id.sheet_content_unrecognized_layout)
    }

    private val mainResultContainer: LinearLayout? by lazy {
        layout?.findViewById(R.id.main_text_translate_result_container)
    }

    private val extraResultContainer: LinearLayout? by lazy {
        layout?.findViewById(R.id.text_extra_info_container)
    }

    private val extraProgressBarContainer: RelativeLayout? by lazy {
        layout?.findViewById(R.id.sheet_content_loading_dictionaries)
    }

    private val extraErrorMsg: HwTextView? by lazy {
        layout?.findViewById(R.id.basic_error_msg)
    }

    /**
     * Stored and returned for the outer sheet; nothing in this class calls it.
     */
    internal var outerSheetAutoAdaptFunction: ((Int) -> Unit)? = null

    /**
     * Null when the extra container or inflater is missing at first access, and then every
     * bindView call is skipped.
     */
    private val extraInfoViewHolder: TextTranslateExtraInfoViewHolder? by lazy {
        val view = extraResultContainer
        val inflater = inflater
        if (view != null && inflater != null) {
            TextTranslateExtraInfoViewHolder(view, inflater)
        } else {
            null
        }
    }

    private val themedResources: Resources by lazy {
        // Falls back to application resources when the fragment has no context.
        context?.resources ?: BaseAppUtil.getAppContext().resources
    }

    private val textTranslateBigDataReporter: TextTranslateBigDataReporter? by lazy {
        // Looked up once in the activity's Koin scope; null when no activity is attached or no
        // reporter is registered, and then every report call is skipped.
        activity?.getKoinScope()?.getOrNull<TextTranslateBigDataReporter>()
    }

    /**
     * Resolved on first access with the layout and activity at that moment, so it needs the view
     * already inflated.
     */
    private val spinnerViewHolder: TranslateLanguageView by inject {
        parametersOf(layout, activity)
    }

    /**
     * A fresh scope with a random id per instance, so each fragment gets its own scoped objects;
     * onDestroy closes it.
     */
    internal val fragmentScope = getKoin().createScope(UUID.randomUUID().toString(), named(TAG))

    /**
     * Resolved lazily and may be null; getTranslateLanguageView attaches it to the spinner only
     * when present.
     */
    private val textTranslateLanguagePresenter: LanguagePresenterContract? by fragmentScope.injectOrNull {
        parametersOf(spinnerViewHolder, textTranslatePresenter)
    }

    // TextTranslatePresenter是单例模式，避免多次创建，统一在基类中进行初始化。
    internal val textTranslatePresenter: TextTranslateContract.Presenter = fragmentScope.get {
        // Resolved while the instance is built, passing this fragment as the view and the scope,
        // so it exists before any lifecycle callback.
        parametersOf(this, fragmentScope)
    }

    /**
     * Inflated without a parent, so MATCH_PARENT layout params are set here because no container
     * supplies them.
     */
    private val layout: View? by lazy {
        inflater?.inflate(getFragmentLayoutRes(), null)?.apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
    }

    private val scrollView: HwScrollerView? by lazy {
        layout?.findViewById(R.id.text_translate_scroll_view)
    }

    /**
     * Status views that stand in for a result; entries may be null, and both isResultViewShow and
     * updateViewItemHeight skip nulls.
     */
    private val notResultViewList by lazy {
        listOf(
            loadingView,
            networkErrorView,
            noOriginTextView
        )
    }

    /**
     * Fetched from global Koin with no qualifier or parameters on first use; showFail,
     * showNetworkError, setTranslatedResult and the mode setters all touch it.
     */
    private val einkTranslateReporter by lazy {
        get<EinkTranslateReporter>(null, null)
    }

    /**
     * 屏幕宽度发生变化，重新调整文字布局
     */
    override fun adaptViewWhenScreenChange() {
        // Skipped when the fragment is not attached, because the redraw launches in lifecycleScope
        // and uses the holder's views.
        if (isAdded) {
            mainResultViewHolder.rasterizeMainResultView()
            resetResultJob()
        }
    }

    override fun attachActionForUi(actionList: List<BaseCustomAction>) {
        Logger.logInfo(TAG, "attachActionForUi")
        mainResultViewHolder.attachActionForUi(actionList)
        // 设置网络异常点击刷新监听
        networkErrorView?.setImageClickListener {
            textTranslatePresenter.retryTranslate()
        }
    }

    override fun canBottomSheetTitleAreaDrag(): Boolean {
        return canBottomSheetDragOrMove
    }

    override fun canBottomTitleBarDrag(): Boolean {
        return canBottomSheetDragOrMove
    }

    /**
     * Returns false when dragging is turned off, or when content is scrolled away from the top in
     * word mode while the sheet is at full height, so scrolling gets the gesture first; e.g.
     * scrolled down with currentHeight equal to fullShowHeight gives false.
     */
    override fun canOuterSheetMove(): Boolean {
        Logger.logInfo(TAG, "canOuterSheetMove: $canBottomSheetDragOrMove")
        if (!canBottomSheetDragOrMove) {
            return false
        }
        val isContentNeedScrollFirst = isContentNeedScrollFirst()
        return !(isContentNeedScrollFirst && (currentHeight == fullShowHeight))
    }

    override fun isContentNeedScrollFirst(): Boolean {
        // Sentence content never claims the gesture first; word content does whenever it is not
        // scrolled to the top.
        return !isSentenceContent && !isScrollContentAtTop
    }

    override fun isContentValidForScroll(): Boolean {
        // Scrolling counts only while the main result is visible and no inline text loading runs.
        val isTextLoading = mainResultViewHolder.isTextLoading()
        return mainResultContainer?.visibility == View.VISIBLE && !isTextLoading
    }

    /**
     * Does nothing in sentence mode; in word mode it binds an empty result to the extra holder and
     * then switches to sentence view, which sets isSentenceContent, so a second call does nothing.
     */
    override suspend fun clearExtraInfo() {
        if (!isSentenceContent) {
            cachedResult = TextTranslateResult()
            extraInfoViewHolder?.bindView(cachedResult)
            setSentenceTranslateView()
        }
    }

    override fun finishAllMediaPlayAnimation() {
        mainResultViewHolder.finishAllMediaPlayAnimation()
    }

    override fun getBottomSheetMoveStatus(): Boolean {
        return canBottomSheetDragOrMove
    }

    override fun getBottomSheetState(): Int {
        return textTranslatePresenter.getBottomSheetState()
    }

    override fun getOriginLanguageIndex(): Int {
        return mainResultViewHolder.getOriginLanguageIndex()
    }

    override fun getOriginText(): String {
        return mainResultViewHolder.getOriginText()
    }

    override fun getOuterSheetAutoAdaptFunction(): ((Int) -> Unit)? {
        return outerSheetAutoAdaptFunction
    }

    override fun getPresenter(): InnerSheetContentContract.Presenter {
        return textTranslatePresenter
    }

    override fun getSheetDefaultCenterHeight(): Int {
        return textTranslatePresenter.getSheetDefaultCenterStateHeight()
    }

    override fun getTargetLanguageIndex(): Int {
        return mainResultViewHolder.getTargetLanguageIndex()
    }

    override fun getTargetText(): String {
        return mainResultViewHolder.getTargetText()
    }

    /**
     * Subclasses override this with the layout that layout inflates.
     */
    internal open fun getFragmentLayoutRes(): Int = 0

    override fun getFragment(): Fragment {
        return this
    }

    /**
     * Base value used by setTranslatedResult and showFail for the drawer position and state.
     */
    override fun getBottomStateHeight(): Int {
        // 虚函数子类实现
        return 0
    }

    override fun getTranslateLanguageView(): TranslateLanguageView {
        // Attaches the language presenter on each call when one was resolved.
        textTranslateLanguagePresenter?.let { spinnerViewHolder.setPresenter(it) }
        return spinnerViewHolder
    }

    fun hideAll() {
        mainResultContainer?.visibility = View.GONE
        loadingView?.visibility = View.GONE
        networkErrorView?.visibility = View.GONE
        mainResultContainer?.visibility = View.GONE
        extraResultContainer?.visibility = View.GONE
        noOriginTextView?.visibility = View.GONE
    }

    internal open fun initFooter() {}

    fun isResultViewShow(): Boolean {
        // True when no non-null status view is visible; with all entries null it is true too.
        return !notResultViewList.any { it != null && it.visibility == View.VISIBLE }
    }

    /**
     * Passes the center height to the holder and resizes the status views to match.
     */
    override fun onContentCenterHeightChanged(centerShowHeight: Int) {
        Logger.logInfo(TAG, "setCenterShowHeight: $centerShowHeight")
        this.centerShowHeight = centerShowHeight
        mainResultViewHolder.updateCenterShowHeight(this.centerShowHeight)
        this.centerShowHeight = centerShowHeight
        updateViewItemHeight(centerShowHeight)
    }

    override fun onContentCurrentHeightChanged(currentHeight: Int) {
        Logger.logInfo(TAG, "setCurrentHeight: $currentHeight")
        this.currentHeight = currentHeight
        // When the sheet falls back to its center height, the content scrolls back to the top.
        if (this.currentHeight == centerShowHeight) {
            scrollView?.smoothScrollTo(0, 0)
        }
        // The reporter records 4 at the center height and 3 at the full height; other heights
        // leave its value as it was.
        if (this.currentHeight == centerShowHeight) {
            textTranslateBigDataReporter?.bottomSheetNewStatus = 4
        } else if (this.currentHeight == fullShowHeight) {
            textTranslateBigDataReporter?.bottomSheetNewStatus = 3
        }
        // Keyboard, full-show flag, extra area and status view sizes are all refreshed from the
        // new height.
        updateSoftKeyboardByVisibleHeight()
        updateMainResultContainerByVisibleHeight()
        updateExtraResultContainerByVisibleHeight()
        updateViewItemHeight(currentHeight)
    }

    override fun onContentFullHeightChanged(fullShowHeight: Int) {
        Logger.logInfo(TAG, "setFullShowContainerHeight: $fullShowHeight")
        // An unchanged full height returns early, so the holder and scroll view are not resized
        // and the cached result is not redrawn again.
        if (this.fullShowHeight == fullShowHeight) {
            return
        }
        this.fullShowHeight = fullShowHeight
        mainResultViewHolder.setFullShowContainerHeight(this.fullShowHeight)
        // The scroll view is resized only for holders other than
        // TextTranslateMainResultViewHolder.
        if (mainResultViewHolder !is TextTranslateMainResultViewHolder) {
            updateScrollViewWhenLayoutChanged(this.fullShowHeight)
        }
        onGlobalLayoutChanged()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView")
        activity?.let { textTranslateBigDataReporter?.setReporterJumpSource(it) }
        // inflater is set before anything reads layout or the lazy views, and the repository is
        // handed over before the default language is chosen.
        this.inflater = inflater
        textTranslatePresenter.setTranslateDataRepository(textTranslateDataRepo)
        mainResultViewHolder.initSpinnerRelatedView()
        textTranslatePresenter.initDefaultLanguageSelect()
        setCanScrollListener()
        initFooter()
        // The initial selection is sent before the observers and selection collector are
        // registered.
        showInitialContent()
        bindData()
        return layout
    }

    override fun onDestroy() {
        super.onDestroy()
        mainResultViewHolder.finishAllMediaPlayAnimation()
        textTranslatePresenter.stopPlayingSound()
        // The scope is closed after media and sound are stopped, since the presenter was resolved
        // from it.
        fragmentScope.close()
    }

    override fun onGetScrollView(): ScrollView? {
        return scrollView
    }

    override fun onGlobalLayoutChanged() {
        if (!isAdded) {
            return
        }
        // Only a visible result is redrawn; error and loading states are left as they are.
        if (mainResultContainer?.visibility == View.VISIBLE) {
            resetResultJob()
        }
    }

    override fun onMultiWindowModeToFullScreenMode() {}

    override fun onPause() {
        super.onPause()
        mainResultViewHolder.resetEditViewStatus()
        mainResultViewHolder.finishAllMediaPlayAnimation()
        textTranslatePresenter.stopPlayingSound()
    }

    /**
     * Re-applies the cached result on the main thread only when it is valid, so an empty result
     * never overwrites the holder.
     */
    private fun resetResultJob() = lifecycleScope.launch(Dispatchers.Main) {
        cachedResult.takeIf { it.isValid }?.let {
            mainResultViewHolder.setTranslatedResult(it)
        }
    }

    /**
     * The flag is read by the drag and move checks and mirrored to the holder.
     */
    override fun setBottomSheetMoveStatus(canMove: Boolean) {
        Logger.logInfo(TAG, "setBottomSheetStatus: $canMove")
        canBottomSheetDragOrMove = canMove
        mainResultViewHolder.setBottomSheetStatus(canBottomSheetDragOrMove)
    }

    override fun showCopySuccess(context: Context) {
        ToastUtil.showCenterToast(context, R.string.toast_copied)
    }

    override fun setMultiWindowStatus(isMultiWindow: Boolean) {
        mainResultViewHolder.setMultiWindowStatus(isMultiWindow)
    }

    override fun setOuterSheetAutoAdaptFunction(function: (Int) -> Unit) {
        outerSheetAutoAdaptFunction = function
    }

    override fun setSentenceTranslateView() {
        Logger.logInfo(TAG, "setSentenceTranslateView")
        extraResultContainer?.visibility = View.GONE
        mainResultViewHolder.setSentenceTranslateView()
        isSentenceContent = true
        // Tags later reports with the paragraph type.
        einkTranslateReporter.type = "paragraph_trans"
    }

    override fun setSheetDefaultCenterHeight(sheetCenterStateHeight: Int) {
        textTranslatePresenter.setSheetCenterStateHeight(sheetCenterStateHeight)
        // Stored in the presenter and also sent to the drawer as its anchor.
        drawerStateViewModel.setAnchorValue(sheetCenterStateHeight)
    }

    override suspend fun setTranslatedResult(translateResult: TextTranslateResult?) {
        // A null result returns before anything changes, so any loading state stays on screen.
        val result = translateResult ?: return
        Logger.logInfo(TAG, "setTranslatedResult")
        // Cached before display so resetResultJob can redraw it later.
        cachedResult = result
        mainResultViewHolder.cancelTextLoading()
        loadingView?.visibility = View.GONE
        extraProgressBarContainer?.visibility = View.GONE
        networkErrorView?.visibility = View.GONE
        noOriginTextView?.visibility = View.GONE
        mainResultViewHolder.setTranslatedResult(result)
        extraInfoViewHolder?.bindView(result)
        updateExtraResultContainerByVisibleHeight()
        textTranslatePresenter.getTranslateLanguagePresenter()?.let {
            // Elapsed time is now minus the reporter's startTranslateTime, in milliseconds as
            // text; success carries an empty code.
            einkTranslateReporter.reportEinkTranslateResultAppear(
                it.getOriginLanguage(),
                it.getTargetLanguage(),
                "success",
                "",
                (System.currentTimeMillis() - einkTranslateReporter.startTranslateTime).toString(),
            )
        }
        // Position and state both take getBottomStateHeight, which is 0 unless a subclass
        // overrides it.
        drawerStateViewModel.setPosition(getBottomStateHeight())
        drawerStateViewModel.state = getBottomStateHeight()
    }

    override fun setWordsTranslateView() {
        Logger.logInfo(TAG, "setWordsTranslateView")
        mainResultViewHolder.setWordsTranslateView()
        extraResultContainer?.visibility = View.VISIBLE
        isSentenceContent = false
        // Tags later reports with the word type.
        einkTranslateReporter.type = "word_trans"
    }

    /**
     * Only the extra area's spinner is shown; the main result stays visible.
     */
    override suspend fun showExtraContainerLoading() {
        Logger.logInfo(TAG, "showExtraContainerLoading")
        extraErrorMsg?.visibility = View.GONE
        extraProgressBarContainer?.visibility = View.VISIBLE
    }

    override suspend fun showFail(displayMessage: String) {
        Logger.logInfo(TAG, "showFail")
        loadingView?.visibility = View.GONE
        extraProgressBarContainer?.visibility = View.GONE
        networkErrorView?.visibility = View.GONE
        extraResultContainer?.visibility = View.GONE
        noOriginTextView?.visibility = View.GONE
        mainResultViewHolder.cancelTextLoading()
        // The failure text is shown through the main holder after its inline loading is cancelled.
        mainResultViewHolder.showFail(displayMessage)
        textTranslatePresenter.getTranslateLanguagePresenter()?.let {
            // Reported as "fail" with code "2"; showNetworkError uses code "1", so the two failure
            // paths can be told apart.
            einkTranslateReporter.reportEinkTranslateResultAppear(
                it.getOriginLanguage(),
                it.getTargetLanguage(),
                "fail",
                "2",
                (System.currentTimeMillis() - einkTranslateReporter.startTranslateTime).toString(),
            )
        }
        drawerStateViewModel.setPosition(getBottomStateHeight())
        drawerStateViewModel.state = getBottomStateHeight()
    }

    private fun showInitialContent() {
        // 初始文本内容默认展示
        initialSelectData?.let {
            Logger.logInfo(TAG, "showInitialContent")
            textTranslatePresenter.updateContent(it)
        }
    }

    override suspend fun showLoading() {
        Logger.logInfo(TAG, "showLoading")
        // First load, with the result container still gone, shows the full-size loading view;
        // otherwise the holder shows inline loading and the earlier result stays visible.
        if (mainResultContainer?.visibility == View.GONE) {
            loadingView?.visibility = View.VISIBLE
            networkErrorView?.visibility = View.GONE
            mainResultContainer?.visibility = View.GONE
            extraResultContainer?.visibility = View.GONE
            noOriginTextView?.visibility = View.GONE
        } else {
            mainResultViewHolder.showTextLoading()
        }
    }

    override fun showNetworkError() {
        Logger.logInfo(TAG, "showNetworkError")
        loadingView?.visibility = View.GONE
        extraProgressBarContainer?.visibility = View.GONE
        networkErrorView?.visibility = View.VISIBLE
        mainResultContainer?.visibility = View.GONE
        extraResultContainer?.visibility = View.GONE
        noOriginTextView?.visibility = View.GONE
        textTranslatePresenter.getTranslateLanguagePresenter()?.let {
            einkTranslateReporter.reportEinkTranslateResultAppear(
                it.getOriginLanguage(),
                it.getTargetLanguage(),
                "fail",
                "1",
                (System.currentTimeMillis() - einkTranslateReporter.startTranslateTime).toString(),
            )
        }
        // Unlike showFail, the drawer keeps its state and only its position is raised.
        updateExtraBottomHeight()
    }

    override fun showNoOriginText(errorRes: Int) {
        Logger.logInfo(TAG, "showNoOriginText")
        loadingView?.visibility = View.GONE
        extraProgressBarContainer?.visibility = View.GONE
        networkErrorView?.visibility = View.GONE
        mainResultContainer?.visibility = View.GONE
        extraResultContainer?.visibility = View.GONE
        // With -1 every status view stays hidden and the drawer position is not changed.
        if (errorRes == -1) {
            return
        }
        noOriginTextView?.run {
            setBigTextAndVisible(activity?.getString(errorRes) ?: "")
        }
        noOriginTextView?.visibility = View.VISIBLE
        updateExtraBottomHeight()
    }

    private fun updateExtraBottomHeight() {
        // New position is current state plus the navigation bar height when that bar is shown;
        // e.g. state 800 and bar 120 give 920.
        val bottomNavigationBarHeight = if (ScreenUtil.isNavigationBarShown()) {
            BaseAppUtil.getNavigationBarHeight(context)
        } else {
            0
        }
        drawerStateViewModel.setPosition(drawerStateViewModel.state +
            bottomNavigationBarHeight)
    }

    private fun updateExtraResultContainerByVisibleHeight() {
        // Word mode shows the extra info area and sentence mode hides it; the height itself is not
        // used.
        if (!isSentenceContent) {
            extraResultContainer?.visibility = View.VISIBLE
        } else {
            extraResultContainer?.visibility = View.GONE
        }
    }

    private fun updateMainResultContainerByVisibleHeight() {
        // Full-show mode is on only when the current height equals the full height; the holder
        // then gets the current height.
        if (currentHeight == fullShowHeight) {
            mainResultViewHolder.setFullShow(true)
        } else {
            mainResultViewHolder.setFullShow(false)
        }
        mainResultViewHolder.updateContentHeight(currentHeight)
    }

    private fun updateScrollViewWhenLayoutChanged(fullShowHeight: Int) {
        val safeScrollView = scrollView
        if (safeScrollView == null) {
            Logger.logError(TAG, "scroll view is null")
            return
        }
        // With no layout params the old height reads as 0 and the new height is not applied.
        val currentLayoutParams = safeScrollView.layoutParams
        val currentHeight = currentLayoutParams?.height ?: 0
        currentLayoutParams?.height = fullShowHeight
        safeScrollView.layoutParams = currentLayoutParams
        // The content is scrolled by minus the change so the visible text keeps its place: going
        // from 1000 to 800 scrolls by 200, going from 1000 to 1200 scrolls by -200 unless the
        // content is already at the bottom. post waits until the new size is laid out.
        val heightChanged = fullShowHeight - currentHeight
        if (heightChanged < 0 || (heightChanged > 0 && !isScrollContentAtBottom)) {
            safeScrollView.post { scrollView?.smoothScrollBy(0, -heightChanged) }
        }
    }

    private fun updateSoftKeyboardByVisibleHeight() {
        // The keyboard is closed whenever the sheet is at or below its center height.
        if (currentHeight <= centerShowHeight) {
            SoftKeyboardUtil.closeSoftKeyBoard(activity, layout)
        }
    }

    /**
     * Makes each status view as tall as the given height so it fills the visible part of the
     * sheet.
     */
    private fun updateViewItemHeight(height: Int) {
        notResultViewList.forEach { item ->
            item?.let {
                val currentLayoutParams = it.layoutParams
                currentLayoutParams?.height = height
                it.layoutParams = currentLayoutParams
            }
        }
    }

    private fun setCanScrollListener() {
        // The three callbacks keep the top and bottom flags apart, so at most one of them is true.
        scrollView?.setScrollChangedListener(object : HwScrollerView.ScrollStateListener {
            override fun onScrolledToBottom() {
                isScrollContentAtTop = false
                isScrollContentAtBottom = true
            }

            override fun onScrolledToTop() {
                isScrollContentAtTop = true
                isScrollContentAtBottom = false
            }

            override fun onScrollingCenter() {
                isScrollContentAtTop = false
                isScrollContentAtBottom = false
            }
        })
    }

    companion object {
        const val TAG = "BaseTextTranslateFragment"
    }
}
