/*
 * Classifies a selected image region to show calorie details in a bottom sheet, then renders and
 * attaches a result card. updateContent cancels any running update and starts updateContentJob on
 * the main dispatcher. That job checks the selection and the network, classifies on the IO
 * dispatcher, and either reports a no-result outcome or goes on to showFloatText and showCard.
 * showCard renders through the engine, binds the holder's view, waits for cloud holders to finish
 * rendering and attaches the view. State shared across calls is the saved selection (replayed by
 * retryRequest), the source key used in every report, and the list of shown holders that
 * dismissSheet releases.
 */
package com.huawei.scanner.calorie

import android.app.Activity
import android.graphics.Rect
import android.view.View
import d.b.source.SourceTypeUtil
import com.huawei.base.log.Logger
import com.huawei.hitouch.objectsheetcontent.model.CacheableCompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.CompleteObjectClassifier
import com.huawei.hitouch.objectsheetcontent.model.GeneralOnCardFirstClickListener
import com.huawei.hitouch.sheetuikit.EmptySubBottomSheetCreator
import com.huawei.hitouch.sheetuikit.ShareSaveTipActivity
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.innercontent.LaterExtraInfoHandler
import com.huawei.hitouch.sheetuikit.content.innercontent.MaskControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenter
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.sheetuikit.mask.extraInfo.EmptyExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.scanner.calorie.data.CalorieResultBuilder
import com.huawei.scanner.calorie.extra.CalorieExtraInfo
import com.huawei.scanner.calorie.extra.CalorieExtraInfoViewHolder
import com.huawei.scanner.calorie.sheet.CalorieBottomSheetCreator
import com.huawei.scanner.settings2.ScanStateListener
import com.huawei.scanner.settings2.ThemeStyle
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.classify.engine.ViewHolderCallback
import com.huawei.scanner.check.ConditionChecker
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.awaitSingle
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.hwclassify.bean.HagCalorieViewBean
import com.huawei.scanner.hwclassify.bean.HwClassifyResult
import com.huawei.scanner.hwclassify.bean.HwRenderResult
import com.huawei.scanner.hwclassify.bean.UnknownViewBean
import com.huawei.scanner.hwclassify.viewholder.ActivitySuppliedHolder
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder
import com.huawei.scanner.hwclassify.viewholder.HagViewHolder
import com.huawei.scanner.hwclassify.viewholder.HwCloudViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope
import java.lang.ref.WeakReference
import kotlin.coroutines.resume
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.TimeoutCancellationException
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeout

/**
 * The view supplies the fragment and its activity, fragmentScope resolves the action adapter and
 * feeds the sub-sheet creator's parameters, and coroutineScope hosts the single update job.
 */
class CaloriePresenter(
    private val view: SheetView,
    private val fragmentScope: Scope,
    private val coroutineScope: CoroutineScope
) : SheetPresenter, SheetControllablePresenter, KoinComponent, MaskControllablePresenter {
    companion object {
        private const val TAG = "CaloriePresenter"

        /**
         * Koin qualifier under which the classifier is looked up in the activity's scope.
         */
        private const val CALORIE = "calorie"

        /**
         * Compared with ImageSelectData.tag in showFloatText to choose the weight-based extra
         * info.
         */
        private const val KIRIN_CALORIE = "kirinCalorie"

        /**
         * Intent extra read at the start of every update; when it is absent, NORMAL_SOURCE is
         * used.
         */
        private const val SCAN_PAGE_KEY: String = "source_key"

        private const val NORMAL_SOURCE = "NORMAL"
    }

    /**
     * Resolved on first access from the activity's Koin scope. It is null when the fragment has no
     * activity or nothing is bound, and lazy keeps that first value, null included, for the
     * presenter's lifetime.
     */
    private val classifier: CompleteObjectClassifier? by lazy {
        view.getFragment().activity?.getKoinScope()?.getOrNull<CompleteObjectClassifier>(named(CALORIE))
    }

    private val engine: HwClassifyEngine by inject()

    /**
     * Its build() result decides in showFloatText whether heat and weight are shown.
     */
    private val calorieState: CalorieResultBuilder by inject()

    /**
     * Receives each rendered holder and, on failures, the unknown-type holder.
     */
    private val holderContainer: ViewHolderCallback by inject()

    private val reporter : SheetBigDataReporter by inject()

    /**
     * Set through setLaterExtraInfoHandler; while it is null, every float-text update is skipped
     * by the safe calls.
     */
    private var laterExtraInfoHandler: LaterExtraInfoHandler? = null

    /**
     * Assigned only for an ImageSelectData with a non-empty rect, so other selections never
     * replace the one retryRequest replays.
     */
    private var selectData: SelectData? = null

    /**
     * Refreshed at the start of each update before any report, so every report in that update maps
     * the current source.
     */
    private var sourceKey: String = NORMAL_SOURCE

    /**
     * Holds at most one running update; both updateContent and loadContent cancel it.
     */
    private var updateJob: Job? = null

    private var sheetController: SheetController? = null

    /**
     * showCard clears this list just before adding, with no suspension in between, so it holds at
     * most the newest bound holder.
     */
    private val showingHolders = mutableListOf<BaseViewHolder>()

    private val uiState: ScanStateListener by inject()

    /**
     * The common no-result path: it clears the float text, hides loading, offers the share tip and
     * reports reason 0. Callers add the unknown holder themselves.
     */
    private fun reportNoResultsAndReset(data: SelectData) {
        hideFloatText()
        view.hideLoading()
        showShareSaveTip2()
        reporter.reportPanelNoResults(data, 0, SourceTypeUtil.toMajorSourceType(sourceKey))
    }

    /**
     * The kirin branch wins whenever the tag matches and the weight is actual, even if the bean is
     * a HagCalorieViewBean. Only the bean branch passes a calorie without a weight. Both showing
     * branches set a theme and then pass the screen mode to uiState.
     */
    private fun showFloatText(data: ImageSelectData, result: HwClassifyResult) {
        Logger.logInfo(TAG, "showFloatText")
        val calorieResult = calorieState.build()
        val resultBean = result.result
        val radio = ScreenModeUtil.getScreenMode(view.getFragment().activity)
        if (data.tag == KIRIN_CALORIE && calorieResult.isActualWeight) {
            Logger.logInfo(TAG, "updateContent, it is kirin calorie item")
            laterExtraInfoHandler?.laterExtraInfo(
                CalorieExtraInfo(
                    calorieResult.heat,
                    calorieResult.weight
                ), get<CalorieExtraInfoViewHolder>()
            )
            uiState.onStyleChanged(ThemeStyle.HAI_SI)
            uiState.onMessageReceived(radio)
        } else if (resultBean is HagCalorieViewBean) {
            laterExtraInfoHandler?.laterExtraInfo(
                CalorieExtraInfo(resultBean.calorie, null),
                get<CalorieExtraInfoViewHolder>()
            )
            uiState.onStyleChanged(ThemeStyle.JIAN_YUE)
            uiState.onMessageReceived(radio)
        } else {
            Logger.logInfo(TAG, "updateContent, it is not kirin calorie item, selected rect is ${data.rect}")
            hideFloatText()
        }
    }

    /**
     * A null activity or one that does not implement ShareSaveTipActivity shows nothing.
     */
    private fun showShareSaveTip2() {
        val activity = view.getFragment().activity
        if (activity is ShareSaveTipActivity) {
            activity.showShareSaveTip()
        }
    }

    // 匹配失败时，显示未知类型卡片
    private fun showUnknownHolder() {
        // Off this preset, no card is bound on failure at all.
        if (DeviceConfig.isOptbPreset()) {
            val bean = UnknownViewBean()
            val holder = HagViewHolder(null)
            bean.title = "Unknown"
            holder.data = bean
            holderContainer.bindViewHolder(holder)
        }
    }

    /**
     * Runs on the main dispatcher from updateContent. Each exit path hides or replaces the loading
     * state before returning.
     */
    private suspend fun updateContentJob(data: SelectData) {
        Logger.logInfo(TAG, "updateContent: $data")
        view.showLoading()
        // Read before the branch below, so even the non-image path reports the current source.
        sourceKey = IntentExtraUtils.getStringExtra(view.getFragment().activity?.intent, SCAN_PAGE_KEY) ?: NORMAL_SOURCE
        when {
            // Rect.isEmpty is true when the width or height is zero or less. For example, Rect(10,
            // 10, 10, 50) is empty and takes the non-image path.
            data is ImageSelectData && !data.rect.isEmpty -> {
                selectData = data
            }
            else -> {
                handleNotImageData(data)
                return
            }
        }
        when {
            // When offline, the classifier is never called.
            NetworkUtil2.isNetworkConnected() -> {
                // Classification runs off the main thread. A missing classifier or a null classify
                // result both give a null classifyResult.
                val classifyResult = withContext(Dispatchers.IO) {
                    classifier?.classify(data)
                }?.hwClassifyResult
                Logger.logInfo(TAG, "updateContentJob hwClassifyResult")
                val errorCode = classifyResult?.errorCode
                // A missing classifier, a null result or a nonzero error code all end here without
                // showing a card. Any code but 2 counts as "no result" (reported as 0); 2 counts as
                // a network error (reported as 2).
                if (classifyResult == null || errorCode != 0) {
                    // For example, error code 5 reaches else, which reports and resets and then
                    // binds the unknown holder. Codes 1 and 8 do the same, with the unknown holder
                    // bound before reporting. Code 2 shows the network error view instead of
                    // hiding loading.
                    when (errorCode) {
                        null, 1, 8 -> {
                            hideFloatText()
                            view.hideLoading()
                            showShareSaveTip2()
                            showUnknownHolder()
                            reporter.reportPanelNoResults(
                                data,
                                0,
                                SourceTypeUtil.toMajorSourceType(sourceKey)
                            )
                        }
                        2 -> {
                            hideFloatText()
                            view.showNetworkError()
                            showShareSaveTip2()
                            showUnknownHolder()
                            reporter.reportPanelNoResults(
                                data, 2,
                                SourceTypeUtil.toMajorSourceType(sourceKey)
                            )
                        }
                        else -> {
                            reportNoResultsAndReset(data)
                            showUnknownHolder()
                        }
                    }
                    return
                }
                // The extra info is posted before the card, whose rendering can suspend for a
                // while.
                showFloatText(data, classifyResult)
                showCard(classifyResult, data)
            }
            else -> {
                handleNetworkError(data)
                return
            }
        }
    }

    /**
     * Returns Unit at once for a holder that is not an HwCloudViewHolder, including a null one.
     * Otherwise it waits for the render-success listener, and returns null after 3000 ms without
     * it.
     */
    private suspend fun awaitRenderFinish(result: HwRenderResult): Unit? {
        return try {
            withTimeout(3000L) {
                return@withTimeout suspendCancellableCoroutine { cancellableContinuation ->
                    val holder = result.result
                    if (holder !is HwCloudViewHolder) {
                        cancellableContinuation.resume(Unit)
                    } else {
                        holder.setOnRenderSuccessListener(Runnable {
                            Logger.logInfo(TAG, "onRenderSuccess")
                            cancellableContinuation.resume(Unit)
                        })
                    }
                }
            }
        } catch (e: TimeoutCancellationException) {
            Logger.logInfo("suspendCoroutineWithTimeout", "suspendCoroutineWithTimeout timeout")
            null
        }
    }

    private fun canFeedbackShow(): Boolean {
        Logger.logInfo(TAG, "canFeedbackShow isShown: ${createSubSheet().isShown()}")
        val conditionChecker: ConditionChecker by inject()
        return false
    }

    /**
     * When the classifier is cacheable, the cached entry for this selection is dropped before
     * retryRequest reruns the update.
     */
    private fun deleteClassifierCache(data: ImageSelectData) {
        (classifier as? CacheableCompleteObjectClassifier)?.deleteCache(data)
    }

    /**
     * Falls back to EmptySubBottomSheetCreator when the activity, its Koin scope or the binding is
     * missing. The activity and fragmentScope are passed as the creator's parameters.
     */
    private fun createSubSheet(): SubBottomSheetCreator {
        val mActivity = view.getFragment().activity
        val scope = view.getFragment().activity?.getKoinScope()
        return mActivity?.let { activity ->
            scope?.let { scopeNonNull ->
                scopeNonNull.getOrNull<CalorieBottomSheetCreator>(null) {
                    parametersOf(activity, fragmentScope)
                } ?: EmptySubBottomSheetCreator()
            }
        } ?: EmptySubBottomSheetCreator()
    }

    /**
     * The activity is handed over in a WeakReference so the holder does not keep it reachable.
     * bindData runs only when no view exists yet, and the view can still be null afterwards, which
     * showCard treats as a failure.
     */
    private fun bindHolderView(result: HwRenderResult): View? {
        val holder = result.result ?: return null
        if (holder is ActivitySuppliedHolder) {
            holder.setActivity(WeakReference(view.getFragment().activity))
        }
        if (holder.view == null) {
            holder.bindData()
        }
        return holder.view
    }

    /**
     * Same visible outcome as a classification failure with reason 0, including the unknown
     * holder.
     */
    private fun handleNotImageData(data: SelectData) {
        Logger.logInfo(TAG, "handleNotImageSelectData")
        hideFloatText()
        view.hideLoading()
        showShareSaveTip2()
        showUnknownHolder()
        reporter.reportPanelNoResults(data, 0, SourceTypeUtil.toMajorSourceType(sourceKey))
    }

    /**
     * Reports reason 2 and shows the network error view in place of the loading state.
     */
    private fun handleNetworkError(data: SelectData) {
        Logger.logInfo(TAG, "updateContent, network not connected")
        hideFloatText()
        view.showNetworkError()
        showShareSaveTip2()
        showUnknownHolder()
        reporter.reportPanelNoResults(data, 2, SourceTypeUtil.toMajorSourceType(sourceKey))
    }

    /**
     * Replaces any calorie extra info with an empty one and its empty view holder.
     */
    private fun hideFloatText() {
        Logger.logInfo(TAG, "hideFloatText")
        laterExtraInfoHandler?.laterExtraInfo(
            SheetContentLaterExtraInfo.createEmpty(),
            get<EmptyExtraInfoViewHolder>()
        )
    }

    /**
     * The holder is bound to holderContainer at the end in every case, even when its view is null
     * or rendering timed out.
     */
    private suspend fun showCard(result: HwClassifyResult, data: SelectData) {
        Logger.logInfo(TAG, "showCard")
        val hwRenderResult = engine.render(
            result,
            get()
        ).awaitSingle()
        val holder = hwRenderResult.result
        // The activity is checked here so the cast below cannot fail on null.
        if (holder is HwCloudViewHolder && view.getFragment().activity != null) {
            val activity = view.getFragment().activity as Activity
            holder.setOnCardFirstClickListener(object : GeneralOnCardFirstClickListener(WeakReference(activity)) {
                override fun onPermitted() {
                    // Card message handling resumes once the first-click check permits it.
                    holder.resumeHandleCardMessage()
                }
            })
        }

        val holderView = bindHolderView(hwRenderResult)

        // 如果卡片没解析出来，走失败逻辑。
        if (holderView == null) {
            reportNoResultsAndReset(data)
        } else {
            // Earlier holders are released before the new one is tracked.
            dismissSheet()
            hwRenderResult.result?.let { showingHolders.add(it) }

            val renderResult = awaitRenderFinish(hwRenderResult)

            if (renderResult == null) {
                // On timeout the view is never attached, but the holder stays tracked until the
                // next dismissSheet.
                view.showFastAppTimeout()
                showShareSaveTip2()
            } else {
                view.attachContentView(holderView)
                showShareSaveTip2()
                if (canFeedbackShow()) {
                    sheetController?.setSubSheetToShow(createSubSheet(), true)
                }
            }
        }
        holderContainer.bindViewHolder(holder)
    }

    /**
     * Only cancels a pending update; content arrives through updateContent.
     */
    override fun loadContent() {
        updateJob?.cancel()
    }

    /**
     * Releases every tracked holder and empties the list. showCard calls it too, so an external
     * call clears the current card's holder.
     */
    override fun dismissSheet() {
        Logger.logInfo(TAG, "clearShowingViewHolders, holders amount is ${showingHolders.size}")
        showingHolders.forEach { holder ->
            holder.release()
        }
        showingHolders.clear()
    }

    /**
     * Falls back to EmptySheetContentActionAdapter when there is no activity or no binding in
     * fragmentScope.
     */
    override fun getActionAdapter(): SheetContentActionAdapter {
        val mActivity = view.getFragment().activity
        return mActivity?.let { activity ->
            fragmentScope.getOrNull<SheetContentActionAdapter>(null) {
                parametersOf(activity, null)
            } ?: EmptySheetContentActionAdapter()
        } ?: EmptySheetContentActionAdapter()
    }

    override fun setShowAllMarksCallback(callback: () -> Unit) {
        // 不需要实现
    }

    override fun setHideAllMarksCallback(callback: () -> Unit) {
        // 不需要实现
    }

    /**
     * Does nothing when no selection was saved. Because only image selections are saved, the data
     * is always an ImageSelectData whenever it is not null.
     */
    override fun retryRequest() {
        Logger.logInfo(TAG, "retryRequest")
        val data = selectData
        if (data is ImageSelectData) {
            deleteClassifierCache(data)
        }
        data?.let {
            updateContent(it)
        }
    }

    override fun setReSelectImageFunction(reSelectImageFunction: (Rect, Boolean) -> Unit) {
        // 不需要实现
    }

    override fun setLaterExtraInfoHandler(laterExtraInfoHandler: LaterExtraInfoHandler) {
        Logger.logInfo(TAG, "setLaterExtraInfoHandler")
        this.laterExtraInfoHandler = laterExtraInfoHandler
    }

    /**
     * The sub sheet starts hidden whenever a controller is set.
     */
    override fun setSheetController(controller: SheetController) {
        sheetController = controller
        controller.setSubSheetToHide()
    }

    /**
     * The previous job is cancelled first, so results of an older selection stop at its next
     * suspension point and are not shown.
     */
    override fun updateContent(selectData: SelectData) {
        updateJob?.cancel()
        updateJob = coroutineScope.launch(Dispatchers.Main) {
            updateContentJob(selectData)
        }
    }
}
