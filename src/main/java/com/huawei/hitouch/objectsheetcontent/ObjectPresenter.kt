/*
 * Drives the object-recognition result sheet. updateContent cancels any earlier update and shows
 * loading, then on the IO dispatcher requests a classification render result and celebrity FA
 * cards in parallel and waits for both. Back on the main thread it shows the classification, or
 * maps its exception to an error view, share-save tip, fallback speech binding and no-result
 * report, and adds FA cards only when classification succeeded. Controllers, mark callbacks and a
 * delegate repository come in through setters, and the delegate must arrive before classifyRepo is
 * first read. destroy restores hidden marks, drops the cached request and releases the rendered
 * result.
 */
package com.huawei.hitouch.objectsheetcontent

import android.app.Activity
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.objectsheetcontent.feedback.ObjectSubBottomSheetCreator
import com.huawei.hitouch.objectsheetcontent.model.GeneralOnCardFirstClickListener
import com.huawei.hitouch.objectsheetcontent.model.level2classify.Level2ClassifyResult
import com.huawei.hitouch.objectsheetcontent.repo.ClassifyRepository
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.FastEngineNotDownloadedException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.HwClassifyTimeoutException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.HwRenderResultViewNotValidException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.HwResultViewRenderTimeoutException
import com.huawei.hitouch.objectsheetcontent.repo.requestexceptions.LocationUnavailableException
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectAccurateReporter
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectBigDataReporter
import com.huawei.hitouch.objectsheetcontent.reporter.ObjectReportData
import com.huawei.hitouch.privacycommon.PrivacyChecker
import com.huawei.hitouch.sheetuikit.CloudRequestController
import com.huawei.hitouch.sheetuikit.EmptySubBottomSheetCreator
import com.huawei.hitouch.sheetuikit.ShareSaveTipActivity
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.SubBottomSheetCreator
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.innercontent.CloudRequestControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.LaterExtraInfoHandler
import com.huawei.hitouch.sheetuikit.content.innercontent.MaskControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenter
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify.engine.ViewHolderCallback
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.reporting.ReportParams
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.hwclassify.bean.BaseViewBean
import com.huawei.scanner.hwclassify.bean.HwRenderResult
import com.huawei.scanner.hwclassify.bean.PetalViewBean
import com.huawei.scanner.hwclassify.bean.UnknownViewBean
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder
import com.huawei.scanner.hwclassify.viewholder.HagViewHolder
import com.huawei.scanner.hwclassify.viewholder.HwCloudViewHolder
import exception.RectifyCancelledException
import exception.RectifyTimeoutException
import exception.RectifyUnsupportedException
import app.ocr.geometry.getAvailableRect
import result.ApiResult
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import java.lang.ref.WeakReference

/**
 * The coroutineScope runs every update and FA-card insertion, and fragmentScope resolves the
 * accurate reporter and action adapter.
 */
class ObjectPresenter(
    private val view: ObjectContract.View,
    private val fragmentScope: Scope,
    private val coroutineScope: CoroutineScope
) : ObjectContract.Presenter, SheetControllablePresenter, CloudRequestControllablePresenter, KoinComponent,
    MaskControllablePresenter {
    /**
     * Read only inside the classifyRepo initializer, so setting it after classifyRepo is first
     * used has no effect on which repository serves requests.
     */
    private var delegateClassifyRepo: ClassifyRepository? = null
    /**
     * Set when FA cards are added so destroy calls showMarkCallback exactly once to undo the
     * hideMarkCallback issued before insertion.
     */
    private var isEnterFaCard = false
    private var isOnDelegation = false
    private var renderResult: HwRenderResult? = null
    private var sheetContentActionAdapter: SheetContentActionAdapter? = null
    /**
     * Written on the IO thread when the classification request starts;
     * reportIdentifyingReturnedResults subtracts it from the current time to get the recognition
     * duration.
     */
    private var startRecognizeTime = 0L
    /**
     * Holds the latest update coroutine so a new updateContent call cancels the previous one
     * before its results are shown.
     */
    private var updateJob: Job? = null
    private val celebrityFaCardRepository: ObjectModel by lazy { get<ObjectModel>() }
    private val privacyChecker: PrivacyChecker by inject()
    private val objectTtsSpeakable: ViewHolderCallback by inject()
    private val objectSheetBigDataReporter: SheetBigDataReporter by inject()
    /**
     * Evaluated once: the "source_key" intent extra, or "NORMAL" when it is absent or the fragment
     * has no activity at first access, and that value is kept for the presenter's lifetime.
     */
    private val sourceType: String by lazy {
        val activity: Activity? = view.getFragment().activity
        if (activity != null) IntentExtraUtils.getStringExtraOrDefault(activity.intent, "source_key", "NORMAL") else "NORMAL"
    }
    /**
     * The reporter is created with the source type captured above, so both stay fixed once first
     * used.
     */
    private val objectBigDataReporter: ObjectBigDataReporter by lazy {
        get<ObjectBigDataReporter> { parametersOf(sourceType) }
    }
    /**
     * Fixed on first access to the delegate if one was set, otherwise a new repository.
     */
    private val classifyRepo: ClassifyRepository by lazy { delegateClassifyRepo ?: ClassifyRepository() }
    /**
     * Only ImageSelectData is cached; an update with another SelectData type leaves the previous
     * image here. Retry, destroy and the no-result reports all read it.
     */
    private var cachedSelectData: ImageSelectData? = null
    private var sheetController: SheetController? = null
    private var cloudRequestController: CloudRequestController? = null
    private var classifyJob: Deferred<Level2ClassifyResult>? = null
    private var faCardJob: Deferred<FaCardViewWrapper>? = null
    private var hideMarkCallback: (() -> Unit)? = null
    private var showMarkCallback: (() -> Unit)? = null
    /**
     * Passed to the big-data reporter and then cleared, so only the first successful result report
     * is flagged as first.
     */
    private var isFirstUpdateData = true
    /**
     * Cleared only after the re-select function actually runs, so calls that fail the area or
     * package check are re-evaluated next time.
     */
    private var isFirstSetReSelect = true

    // The feedback sheet is never shown; the creator state is only logged.
    private fun canFeedbackShow(): Boolean {
        Logger.d(TAG, "canFeedbackShow isShown: " + getSubBottomSheetCreator().isShown())
        return false
    }

    /**
     * Chooses the no-content tip by which package the app context belongs to.
     */
    private fun getNoContentTipId(): Int {
        val context = BaseAppUtil.getAppContext()
        return if (isAppPackage(context, "com.huawei.scanner")) {
            R.string.hivision_object_no_content_tip
        } else {
            R.string.hitouch_object_no_result_tip
        }
    }

    /**
     * Falls back to an empty creator when there is no activity, the activity has no Koin scope, or
     * the scope has no ObjectSubBottomSheetCreator binding.
     */
    private fun getSubBottomSheetCreator(): SubBottomSheetCreator {
        val activity = view.getFragment().activity
        val koinScope = view.getFragment().activity?.getKoinScope()
        return if (activity != null && koinScope != null) {
            koinScope.getOrNull<ObjectSubBottomSheetCreator> { parametersOf(activity, fragmentScope) }
                ?: EmptySubBottomSheetCreator()
        } else {
            EmptySubBottomSheetCreator()
        }
    }

    private fun handleCelebrityResult(apiResult: ApiResult<FaCardViewWrapper>) {
        if (apiResult is ApiResult.Success) {
            initFaCard(apiResult.payload)
        }
    }

    /**
     * Checks run in this order and the first matching type wins; any unlisted type, such as
     * RectifyUnsupportedException, ends in handleNormalException. A location-unavailable error
     * only logs and changes no view.
     */
    private fun handleClassifyException(exception: Exception) {
        if (exception is RectifyTimeoutException) {
            handleIllegalRequestParamsException()
        } else if (exception is RectifyCancelledException) {
            handleNetworkInvalidException()
        } else if (exception is FastEngineNotDownloadedException) {
            handleFastEngineNotDownloadedException()
        } else if (exception is HwClassifyTimeoutException) {
            handleHwClassifyTimeoutException()
        } else if (exception is HwResultViewRenderTimeoutException) {
            handleHwResultViewRenderTimeoutException()
        } else if (exception is LocationUnavailableException) {
            notifyLocationUnavailable()
        } else if (exception is HwRenderResultViewNotValidException) {
            handleHwRenderResultViewNotValidException()
        } else {
            handleNormalException()
        }
    }

    /**
     * A Success renders and, when the repository holds a level-2 result, reports it; a Failed goes
     * to the exception mapping; any other ApiResult variant is ignored.
     */
    private fun handleClassifyResult(apiResult: ApiResult<HwRenderResult>) {
        if (apiResult is ApiResult.Success) {
            Logger.d(TAG, "handle classify valid result")
            showClassifyResult(apiResult.payload)
            val level2ClassifyResult = classifyRepo.level2ClassifyResult
            if (level2ClassifyResult != null) {
                reportIdentifyingReturnedResults(level2ClassifyResult)
            }
        } else {
            Logger.d(TAG, "handle classify exception")
            if (apiResult is ApiResult.Failed) {
                handleClassifyException(apiResult.exception)
            }
        }
    }

    /**
     * Besides the no-content tip, this path also prompts the user to download the fast engine.
     */
    private fun handleFastEngineNotDownloadedException() {
        Logger.d(TAG, "updateContent, is low quick App version")
        view.showRequestFailed(getNoContentTipId())
        showShareSaveTip()
        view.showFastEngineDownloadDialog()
    }

    /**
     * Shows the network-error view through notifyTimeout, then binds the "Unknown" speech holder
     * on preset devices and reports no results with code 2.
     */
    private fun handleHwClassifyTimeoutException() {
        notifyTimeout()
        ttsSpeakWhenNotRecognize()
        cachedSelectData?.let { objectSheetBigDataReporter.reportPanelNoResults(it, 2, SourceTypeUtil.toMajorSourceType(sourceType)) }
    }

    /**
     * Unlike the timeout and network paths, this one neither binds fallback speech nor reports a
     * no-result event.
     */
    private fun handleHwRenderResultViewNotValidException() {
        view.showRequestFailed(getNoContentTipId())
        showShareSaveTip()
    }

    /**
     * Shows the dedicated fast-app timeout view and skips the speech fallback and the report.
     */
    private fun handleHwResultViewRenderTimeoutException() {
        view.showFastAppTimeout()
        showShareSaveTip()
    }

    /**
     * The only no-result path here that reports with code 0; the other reporting paths pass 2.
     */
    private fun handleIllegalRequestParamsException() {
        view.showRequestFailed(getNoContentTipId())
        showShareSaveTip()
        ttsSpeakWhenNotRecognize()
        cachedSelectData?.let { objectSheetBigDataReporter.reportPanelNoResults(it, 0, SourceTypeUtil.toMajorSourceType(sourceType)) }
    }

    private fun handleNetworkInvalidException() {
        Logger.d(TAG, "updateContent, network not connected")
        view.showNetworkError()
        showShareSaveTip()
        ttsSpeakWhenNotRecognize()
        cachedSelectData?.let { objectSheetBigDataReporter.reportPanelNoResults(it, 2, SourceTypeUtil.toMajorSourceType(sourceType)) }
    }

    /**
     * Reached for unrecognised exceptions; the view shown depends on connectivity in
     * notifyUnknownError.
     */
    private fun handleNormalException() {
        notifyUnknownError()
        ttsSpeakWhenNotRecognize()
        cachedSelectData?.let { objectSheetBigDataReporter.reportPanelNoResults(it, 2, SourceTypeUtil.toMajorSourceType(sourceType)) }
    }

    /**
     * The flag is set before the coroutine runs, so a destroy issued right away still restores
     * marks. On the main thread, marks are hidden before the card list is added.
     */
    private fun initFaCard(faCardViewWrapper: FaCardViewWrapper) {
        Logger.d(TAG, "initFaCard")
        isEnterFaCard = true
        coroutineScope.launch(Dispatchers.Main) {
            hideMarkCallback?.invoke()
            view.addFaCardList(faCardViewWrapper)
        }
    }

    /**
     * Only logs for both device configurations; no error view or share-save tip is shown.
     */
    private fun notifyLocationUnavailable() {
        if (DeviceConfig.isOptbPreset()) {
            Logger.d(TAG, "location Unavailable, ErrorCode.ERROR_LOCATION_UNAVAILABLE, need handleLocationUnavailable")
        } else {
            Logger.d(TAG, "location Unavailable, ErrorCode.ERROR_FAIL, need handleErrorShow")
        }
    }

    private fun notifyTimeout() {
        Logger.d(TAG, "timeout, ErrorCode.ERROR_FAIL, need handleErrorShow")
        view.showNetworkError()
        showShareSaveTip()
    }

    /**
     * A connected network gets the no-content tip, a disconnected one the network-error view; the
     * share-save tip follows in both cases.
     */
    private fun notifyUnknownError() {
        Logger.d(TAG, "unKnownError, ErrorCode.ERROR_FAIL, need handleErrorShow")
        if (NetworkUtil2.isNetworkConnected()) {
            view.showRequestFailed(getNoContentTipId())
        } else {
            view.showNetworkError()
        }
        showShareSaveTip()
    }

    /**
     * Category is the CV code, or -2 when no CV result exists. With several results the service
     * ids are joined with "_": ids "a" and "b" build "a_b_", and the trailing underscore is cut to
     * give "a_b". The last PetalViewBean in the list is the one reported. With no list entries the
     * single result's service id is used. Category and name are written to the global ReportParams
     * as well as to the scoped reporter.
     */
    private fun reportIdentifyingReturnedResults(level2ClassifyResult: Level2ClassifyResult) {
        val hwClassifyResult = level2ClassifyResult.hwClassifyResult
        val cvClassifyResult = level2ClassifyResult.cvClassifyResult
        val category = if (cvClassifyResult != null) cvClassifyResult.code else -2
        val title = hwClassifyResult.result?.title
        var petalViewBean: PetalViewBean? = null
        val source: String?
        if (hwClassifyResult.results.size > 0) {
            var serviceIds = ""
            for (baseViewBean in hwClassifyResult.results) {
                serviceIds = serviceIds + baseViewBean.serviceId + "_"
                if (baseViewBean is PetalViewBean) {
                    petalViewBean = baseViewBean
                }
            }
            source = serviceIds.substring(0, serviceIds.length - 1)
        } else {
            source = hwClassifyResult.result?.serviceId
        }
        val duration = System.currentTimeMillis() - startRecognizeTime
        val objectAccurateReporter = fragmentScope.getOrNull<ObjectAccurateReporter>()
        objectAccurateReporter?.category = category
        ReportParams.category = category.toLong()
        objectAccurateReporter?.name = title
        ReportParams.name = title
        objectAccurateReporter?.source = source
        val screenMode = ScreenModeUtil.getScreenMode(view.getFragment().activity)
        val objectReportData = ObjectReportData(category, title, source, petalViewBean, duration, screenMode)
        objectBigDataReporter.reportIdentifyingReturnedResults(objectReportData, isFirstUpdateData)
        isFirstUpdateData = false
    }

    /**
     * The render result is kept so destroy can release it, and the result view and share-save tip
     * are shown before any speech binding.
     */
    private fun showClassifyResult(hwRenderResult: HwRenderResult) {
        renderResult = hwRenderResult
        val activity = view.getFragment().activity
        view.showFastViewSuccessResult(hwRenderResult, true)
        showShareSaveTip()
        // canFeedbackShow always returns false, so the sub-sheet call below is never reached.
        if (canFeedbackShow()) {
            sheetController?.setSubSheetToShow(getSubBottomSheetCreator(), true)
        }
        val viewHolder: BaseViewHolder? = hwRenderResult.result
        // Preset devices bind the primary view holder even if it is null; other devices bind the
        // first list entry and nothing when the list is empty.
        if (DeviceConfig.isOptbPreset()) {
            objectTtsSpeakable.bindViewHolder(viewHolder)
        } else if (hwRenderResult.results.isNotEmpty()) {
            objectTtsSpeakable.bindViewHolder(hwRenderResult.results[0])
        }
        val isHwCloudViewHolder = viewHolder is HwCloudViewHolder
        // A cloud card gets a first-click listener that resumes card message handling once
        // permission is granted; any other holder, or a missing activity, is only logged.
        if (isHwCloudViewHolder && activity != null) {
            (viewHolder as HwCloudViewHolder).setOnCardFirstClickListener(
                object : GeneralOnCardFirstClickListener(WeakReference<Activity>(activity)) {
                    override fun onPermitted() {
                        (viewHolder as HwCloudViewHolder).resumeHandleCardMessage()
                    }
                })
        } else {
            Logger.e(TAG, "showCard: activity : $activity, viewHolder is HwCloudViewHolder:$isHwCloudViewHolder")
        }
    }

    /**
     * Only activities implementing ShareSaveTipActivity show the tip; others are skipped silently.
     */
    private fun showShareSaveTip() {
        val activity = view.getFragment().activity
        if (activity is ShareSaveTipActivity) {
            activity.showShareSaveTip()
        }
    }

    /**
     * On preset devices a placeholder holder carrying an UnknownViewBean titled "Unknown" is bound
     * so speech has something to read when nothing was recognised; other devices bind nothing.
     */
    private fun ttsSpeakWhenNotRecognize() {
        if (DeviceConfig.isOptbPreset()) {
            val unknownViewBean: BaseViewBean = UnknownViewBean()
            val hagViewHolder: BaseViewHolder = HagViewHolder(null)
            unknownViewBean.title = "Unknown"
            hagViewHolder.setData(unknownViewBean)
            objectTtsSpeakable.bindViewHolder(hagViewHolder)
        }
    }

    /**
     * Marks are shown again only if FA cards hid them, the cached request entry is dropped, and
     * the kept render result is released.
     */
    override fun destroy() {
        if (isEnterFaCard) {
            isEnterFaCard = false
            showMarkCallback?.invoke()
        }
        val imageSelectData = cachedSelectData
        if (imageSelectData != null) {
            classifyRepo.deleteCache(imageSelectData)
        }
        classifyJob?.cancel()
        faCardJob?.cancel()
        renderResult?.release()
    }

    /**
     * Resolves a new adapter on every call and remembers it for pause and resume forwarding. When
     * the fragment has no activity the empty adapter is returned but not stored, so a previously
     * stored adapter keeps receiving lifecycle calls.
     */
    override fun getActionAdapter(): SheetContentActionAdapter {
        val activity = view.getFragment().activity
        return if (activity != null) {
            val adapter = fragmentScope.getOrNull<SheetContentActionAdapter> {
                parametersOf(activity, sheetController?.getSheetWidth())
            } ?: EmptySheetContentActionAdapter()
            sheetContentActionAdapter = adapter
            adapter
        } else {
            EmptySheetContentActionAdapter()
        }
    }

    override fun isOnDelegation(): Boolean {
        return isOnDelegation
    }

    /**
     * Forwarded only when the stored adapter also implements LifeCycleObserver; otherwise pausing
     * does nothing.
     */
    override fun onPause() {
        val adapter = sheetContentActionAdapter
        if (adapter is LifeCycleObserver) {
            adapter.onPause()
        }
    }

    override fun onResume() {
        Logger.d(TAG, "onResume")
        val adapter = sheetContentActionAdapter
        if (adapter is LifeCycleObserver) {
            adapter.onResume()
        }
    }

    /**
     * Clears the repository cache first so the repeated request is fetched again. A pending
     * page-detection retry takes precedence; with neither that nor a cached image, nothing
     * happens.
     */
    override fun retryRequest() {
        val imageSelectData = cachedSelectData
        if (imageSelectData != null) {
            classifyRepo.deleteCache(imageSelectData)
        }
        if (cloudRequestController?.isNeedRetryPageDetection() == true) {
            cloudRequestController?.retryPageDetectionCloudRequest()
        } else if (imageSelectData != null) {
            updateContent(imageSelectData)
        }
    }

    override fun setCloudRequestController(controller: CloudRequestController) {
        cloudRequestController = controller
    }

    /**
     * Must be called before classifyRepo is first read, because the lazy property captures the
     * delegate only once.
     */
    override fun setDelegateClassifyRepository(classifyRepository: ClassifyRepository) {
        delegateClassifyRepo = classifyRepository
        isOnDelegation = true
    }

    override fun setHideAllMarksCallback(hideMarkCallback: () -> Unit) {
        this.hideMarkCallback = hideMarkCallback
    }

    /**
     * The function runs at most once, only when the shared-preference check reports the EU area
     * and the app context matches the listed package, and then with the full available rect.
     */
    override fun setReSelectImageFunction(reSelectImageFunction: (Rect, Boolean) -> Unit) {
        if (isFirstSetReSelect && privacyChecker.isEuAreaBySp()) {
            val context = BaseAppUtil.getAppContext()
            if (isAppPackage(context, "com.huawei.hitouch")) {
                reSelectImageFunction.invoke(getAvailableRect(), false)
                isFirstSetReSelect = false
            }
        }
    }

    /**
     * The sub-sheet is hidden as soon as the controller arrives, matching canFeedbackShow never
     * allowing it.
     */
    override fun setSheetController(controller: SheetController) {
        sheetController = controller
        controller.setSubSheetToHide()
    }

    override fun setShowAllMarksCallback(showMarkCallback: () -> Unit) {
        this.showMarkCallback = showMarkCallback
    }

    /**
     * Every call restarts the whole flow, so a rapid second selection cancels the first before its
     * results reach the view.
     */
    override fun updateContent(selectData: SelectData) {
        updateJob?.cancel()
        updateJob = coroutineScope.launch(Dispatchers.Main) {
            Logger.d(TAG, "updateContent: $selectData")
            if (selectData is ImageSelectData) {
                cachedSelectData = selectData
            }
            view.showLoading()
            view.removeResultContainerViews()
            var classifyResult: ApiResult<HwRenderResult>? = null
            var celebrityFaCardResult: ApiResult<FaCardViewWrapper>? = null
            val activity = view.getFragment().activity
            // Both requests run concurrently on IO. If either throws, the exception leaves
            // withContext and ends this update before any result handling, including
            // onContentResultShow.
            withContext(Dispatchers.IO) {
                // Classification and celebrity FA cards are requested in parallel.
                val classifyResultDeferred = async {
                    startRecognizeTime = System.currentTimeMillis()
                    Logger.d(TAG, "start get classify result")
                    classifyRepo.requestRenderResult(selectData, activity)
                }
                val celebrityFaCardsResultDeferred = async {
                    celebrityFaCardRepository.requestFaCards(selectData)
                }
                listOf(classifyResultDeferred, celebrityFaCardsResultDeferred).awaitAll()
                classifyResult = classifyResultDeferred.await()
                celebrityFaCardResult = celebrityFaCardsResultDeferred.await()
            }
            Logger.d(TAG, "classifyResult is $classifyResult")
            val result = classifyResult
            // Guards the nullable local; a null result is treated as RectifyUnsupportedException,
            // which the exception chain handles as an unknown error.
            if (result == null) {
                handleClassifyException(RectifyUnsupportedException())
                return@launch
            }
            // The FA visibility flag is set before the classification is rendered, whatever that
            // classification's outcome.
            if (celebrityFaCardResult is ApiResult.Success) {
                view.updateFaShouldShow(true)
            } else {
                view.updateFaShouldShow(false)
            }
            handleClassifyResult(result)
            // FA cards are added only after a successful classification, so a failed
            // classification hides any celebrity cards that did arrive.
            if (result is ApiResult.Success) {
                val faCardResult = celebrityFaCardResult
                if (faCardResult != null) {
                    handleCelebrityResult(faCardResult)
                }
            }
            // Runs after both success and failure handling, but not on the null-result return
            // above.
            sheetController?.onContentResultShow()
        }
    }

    override fun setLaterExtraInfoHandler(laterExtraInfoHandler: LaterExtraInfoHandler) {
        // Extra info arriving later is ignored here.
    }

    companion object {
        private const val TAG = "ObjectPresenter"
    }
}
