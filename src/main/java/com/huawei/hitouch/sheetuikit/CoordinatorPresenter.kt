/*
 * Drives a bottom-sheet result panel shown over a captured screen image. It loads the captured
 * bitmap and the OCR results, turns them into mask status for the selection mask, and then builds
 * the header, tabs, footer and content for the selected tab. Collaborators come from a Koin scope
 * and most are nullable, so each call is skipped when the scope lacks that piece. initBottomSheet
 * runs first and pulls up the panel. After that, updateContent cancels the previous content job
 * and launches a new one, which either auto-switches the tab and mask or pushes text or image
 * selection data into the content presenter.
 */
package com.huawei.hitouch.sheetuikit

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Rect
import android.view.MotionEvent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.log.Logger
import com.huawei.base.util.TopActivityUtils
import com.huawei.base.util.isCurrentActivityAtTop
import com.huawei.common.bean.ocr.OcrTextResult
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchIntentExtraUtil
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.ocrmodule.base.BitmapCapture
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.hitouch.ocrmodule.base.result.ImageItem
import com.huawei.hitouch.sheetuikit.action.SheetContentActionContract
import com.huawei.hitouch.sheetuikit.banner.FloatBannerHelper
import com.huawei.hitouch.sheetuikit.blur.BlurImageCapture
import com.huawei.hitouch.sheetuikit.blur.BlurViewManager
import com.huawei.hitouch.sheetuikit.blur.FooterBlurViewManager
import com.huawei.hitouch.sheetuikit.blur.HeaderItemBlurViewManager
import com.huawei.hitouch.sheetuikit.content.BottomSheetContentPresenter
import com.huawei.hitouch.sheetuikit.content.BottomSheetContentView
import com.huawei.hitouch.sheetuikit.content.innercontent.CustomHeightPanel
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetContentLaterExtraInfo
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.NlpTextSelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.sheetuikit.footer.BottomSheetFooterPresenter
import com.huawei.hitouch.sheetuikit.header.BottomSheetHeaderContract
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskPresenterImpl
import com.huawei.hitouch.sheetuikit.mask.common.HiAiMaskViewImpl
import com.huawei.hitouch.sheetuikit.mask.common.MaskInitialConfig
import com.huawei.hitouch.sheetuikit.mask.common.MaskStatusConverterImpl
import com.huawei.hitouch.sheetuikit.mask.common.MultiObjectMaskStatus
import com.huawei.hitouch.sheetuikit.mask.common.PlainTextMaskStatus
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskManager
import com.huawei.hitouch.sheetuikit.mask.extraInfo.ExtraInfoViewHolder
import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskContract
import com.huawei.hitouch.sheetuikit.mask.text.TextSelectModeHelper
import com.huawei.hitouch.sheetuikit.reporter.ReportTriggerInfoHelper
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.hitouch.sheetuikit.subSheet.SubSheetContract
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectAdapter
import com.huawei.hitouch.sheetuikit.tabselector.TabSelectorPresenter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.reporting.ScreenModeUtil
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import d.b.source.SourceTypeUtil

/**
 * Acts as the coordinator contract's presenter and also as the CloudRequestController that it
 * registers with the content presenter for every tab it fills.
 */
class CoordinatorPresenter(private val activity: FragmentActivity, private val scope: Scope) : CoordinatorContract.Presenter, KoinComponent, CloudRequestController {
    /**
     * Set from the complete OCR result in waitForOcrResult and again after a successful cloud
     * retry. Together with isPageDetectionInitSuccess, it decides isNeedRetryPageDetection.
     */
    private var isHiAiOcrResultFormatFromLocal: Boolean = false
    /**
     * Stays false until a complete OCR result reports that it is valid. A null result also leaves
     * it false, and that makes a page-detection retry eligible.
     */
    private var isPageDetectionInitSuccess: Boolean = false
    /**
     * Each getOrNull resolves a component from the scope, passing the activity and scope as
     * parameters. A null means the scope defines no such component, and every call made through it
     * with ?. is skipped.
     */
    private val tabSelectorPresenter: TabSelectorPresenter? = scope.getOrNull<TabSelectorPresenter> { parametersOf(activity, scope) }
    private val sheetContentPresenter: BottomSheetContentPresenter? = scope.getOrNull<BottomSheetContentPresenter> { parametersOf(activity, scope) }
    private val sheetFooterPresenter: BottomSheetFooterPresenter? = scope.getOrNull<BottomSheetFooterPresenter> { parametersOf(activity, scope) }
    private val sheetContentActionPresenter: SheetContentActionContract.Presenter? = scope.getOrNull<SheetContentActionContract.Presenter> { parametersOf(activity, scope) }
    private val sheetHeaderPresenter: BottomSheetHeaderContract.Presenter? = scope.getOrNull<BottomSheetHeaderContract.Presenter> { parametersOf(activity, scope) }
    private val textDetectMaskPresenter: TextDetectMaskContract.Presenter? = scope.getOrNull<TextDetectMaskContract.Presenter> { parametersOf(activity, scope) }
    private val sheetView: CoordinatorContract.View? = scope.getOrNull<CoordinatorContract.View> { parametersOf(activity, scope) }
    private val subSheetPresenter: SubSheetContract.Presenter? = scope.getOrNull<SubSheetContract.Presenter> { parametersOf(activity, scope) }
    private val maskPresenter: HiAiMaskPresenterImpl? = scope.getOrNull<HiAiMaskPresenterImpl> { parametersOf(activity, scope) }
    private val maskViewImpl: HiAiMaskViewImpl? = scope.getOrNull<HiAiMaskViewImpl> { parametersOf(activity, scope) }
    /**
     * The tab adapter decides titles, the default index, which tabs need text, and the auto-select
     * rules. Many checks below fall back to index 0 or false when it is absent.
     */
    private val tabSelectAdapter: TabSelectAdapter? = scope.getOrNull<TabSelectAdapter> { parametersOf(scope) }
    /**
     * Resolved from the global Koin context with get, not from the scope, and it is not optional.
     */
    private val autoSelectSwitcher: AutoSelectSwitcher = get()
    /**
     * When this is null, initOriginCompleteOcrResultForBottomSheet treats the result as needing no
     * extra work.
     */
    private val imageExtraJobChecker: ImageExtraJobChecker? = scope.getOrNull<ImageExtraJobChecker>()
    private val blurViewManager: BlurViewManager? = scope.getOrNull<BlurViewManager> { parametersOf(activity) }
    private val footerBlurViewManager: FooterBlurViewManager? = scope.getOrNull<FooterBlurViewManager> { parametersOf(activity) }
    private val headerItemBlurViewManager: HeaderItemBlurViewManager? = scope.getOrNull<HeaderItemBlurViewManager> { parametersOf(activity) }
    private val defaultResultFactory: DefaultOcrResultFactory by inject()
    /**
     * The synchronized lazy delays the scope lookup until first use and resolves it only once,
     * even if several threads ask for it.
     */
    private val textSelectModeHelper: TextSelectModeHelper? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.getOrNull<TextSelectModeHelper>() }
    private val musicGuideInterface: MusicGuideInterface? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.getOrNull<MusicGuideInterface> { parametersOf(activity) } }
    private val bottomSheetContentView: BottomSheetContentView? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.getOrNull<BottomSheetContentView> { parametersOf(activity, scope) } }
    private val maskInitialConfig: MaskInitialConfig by inject()
    private val sheetReporter: SheetBigDataReporter by inject()
    /**
     * Holds the coroutine from the latest content update, so that the next updateContent can
     * cancel it before starting another.
     */
    private var updateContentJob: Job? = null
    /**
     * Stays true until updateContent finds an earlier job to cancel. The first call keeps it true
     * and the second sets it false. onContentResultShow shows the music guide only while it is
     * true.
     */
    private var isFirstUpdateContent: Boolean = true
    private val maskStatusConverter: MaskStatusConverterImpl = get()
    private val customMaskManager: CustomMaskManager? by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { scope.getOrNull<CustomMaskManager> { parametersOf(activity, scope) } }
    private val floatBannerHelper: FloatBannerHelper by inject()
    private val pageDetectionCloudRequest: PageDetectionCloudRequestHelper = get()
    /**
     * Read once from the system display metrics, not from the activity's own resources. Used as
     * the resize limits before black padding is added.
     */
    private val screenHeight: Int by lazy { Resources.getSystem().displayMetrics.heightPixels }
    private val screenWidth: Int by lazy { Resources.getSystem().displayMetrics.widthPixels }
    /**
     * Starts at -1, so the first content update always sees a tab change in
     * isNeedToRefreshMaskWhenChangeTab. It is written only at the end of a non-plain-text content
     * update.
     */
    private var lastSelectIndex: Int = -1
    /**
     * Built on first use with this presenter and the sheet view, then given the tab selector,
     * header and action presenters. The same instance goes to every content update and to the
     * custom mask manager.
     */
    private val coordinatorSheetController: CoordinatorSheetController by lazy { get<CoordinatorSheetController> { parametersOf(this@CoordinatorPresenter, sheetView) }.apply { tabSelectorPresenter = this@CoordinatorPresenter.tabSelectorPresenter }.apply { sheetHeaderPresenter = this@CoordinatorPresenter.sheetHeaderPresenter }.apply { sheetContentActionPresenter = this@CoordinatorPresenter.sheetContentActionPresenter } }
    /**
     * Receives five presenters and is installed on the sheet view in pullUpPanel, before the
     * bottom sheet is initialized.
     */
    private val coordinatorHeightObserver: CoordinatorHeightObserverImpl by lazy { CoordinatorHeightObserverImpl().apply { tabSelectorPresenter = this@CoordinatorPresenter.tabSelectorPresenter }.apply { sheetHeaderPresenter = this@CoordinatorPresenter.sheetHeaderPresenter }.apply { sheetContentActionPresenter = this@CoordinatorPresenter.sheetContentActionPresenter }.apply { sheetFooterPresenter = this@CoordinatorPresenter.sheetFooterPresenter }.apply { sheetContentPresenter = this@CoordinatorPresenter.sheetContentPresenter } }
    /**
     * A single operator is shared: it is handed to the text-detect mask presenter and returned by
     * getTabChangeOperator.
     */
    private val tabChangeOperator: TabChangeOperatorImpl by lazy { TabChangeOperatorImpl(activity, scope) }

    /**
     * SCREEN_PHOTO_SIZE names the same extra that reportPullUpPanel reads. Its default there, 1,
     * equals NORMAL_PHOTO_SIZE.
     */
    companion object {
        const val BOTTOM_STATE_HEIGHT_PRO: Int = 1
        const val LONG_PHOTO_SIZE: Int = 2
        const val NORMAL_PHOTO_SIZE: Int = 1
        const val SCREEN_PHOTO_SIZE: String = "screen_photo_size"
        private const val TAG: String = "CoordinatorPresenter"
    }

    /**
     * In region-detection mode it returns the mask's selected text, or an empty result when there
     * is no mask presenter. Otherwise it joins all text lines followed by the filtered lines, and
     * a missing part counts as empty.
     */
    private fun getCompleteOcrTextLines(status: MultiObjectMaskStatus): OcrTextResult {
        if (textSelectModeHelper?.isRegionDetection(activity) == true) {
            return maskPresenter?.getSelectedTextResult() ?: OcrTextResult(emptyList())
        }
        val list = (status.getAllText()?.lines ?: emptyList()) + (status.getFilteredText()?.lines ?: emptyList())
        return OcrTextResult(list)
    }

    /**
     * Runs on the Default dispatcher in the activity's lifecycle scope. It tries the complete
     * result first, then the preload result, and then a default result for the adapter's default
     * index (0 without an adapter). So the Deferred never yields null. The preload step also
     * clears the stored preload.
     */
    private fun getOriginCompleteOcrResultJobAsync(): Deferred<HiAiOcrResult> {
        return activity.lifecycleScope.async(kotlinx.coroutines.Dispatchers.Default) { waitForOcrResult(false) ?: (waitForOcrResult(true) ?: defaultResultFactory.getDefaultResult(tabSelectAdapter?.getDefaultIndex() ?: 0)) }
    }

    /**
     * The preload result is consumed once. waitForOcrResult(true) resets it to null, so a second
     * call returns null unless it is set again.
     */
    private suspend fun getPreLoadOcrResult(): HiAiOcrResult? = withContext(kotlinx.coroutines.Dispatchers.Default) { waitForOcrResult(true) }

    /**
     * Acts only when the content at this index supplies an action adapter. It wires the adapter's
     * close callback, passes the adapter with the status, and then recomputes the container
     * height. Without an adapter, nothing changes.
     */
    private fun handleUpdateAction(index: Int, status: MultiObjectMaskStatus) {
        val adapterFromContent = sheetContentPresenter?.getActionAdapterFromContent(index)
        if (adapterFromContent != null) {
            adapterFromContent.setSheetCloseFunction { closeFunctionForActionAdapter(it) }
            sheetContentActionPresenter?.updateActionAdapter(adapterFromContent, status)
            sheetView?.updateContainerHeight()
        }
    }

    /**
     * Same pattern as handleUpdateAction, for the footer. The container height is recomputed only
     * after a footer adapter has been applied.
     */
    private fun handleUpdateFooter(index: Int, status: MultiObjectMaskStatus) {
        val footerAdapter = sheetContentPresenter?.getFooterAdapterFromContent(index)
        if (footerAdapter != null) {
            sheetFooterPresenter?.updateFooterAdapter(footerAdapter, status)
            sheetView?.updateContainerHeight()
        }
    }

    /**
     * Launched on Main in the lifecycle scope. The returned job is kept by updateContent so that a
     * newer update can cancel it. Title hiding, the custom mask fragment, the sheet heights and
     * the float banner are all set before any content is filled.
     */
    private fun handleUpdateMaskOrInnerContent(index: Int, maskStatus: MultiObjectMaskStatus, isMaskPriority: Boolean): Job {
        return activity.lifecycleScope.launch(Dispatchers.Main) {
            if (tabSelectAdapter?.isNeedHideTiTle(index) == true) {
                sheetView?.hideBottomSheetTiTle()
            }
            customMaskManager?.showMaskFragment(index)
            updateBottomSheetProperty(index)
            updateFloatBanner(index)
            // Plain-text status takes its own path. It sends NLP text data, opens the sheet and
            // returns, skipping auto-select, reporting, footer, action and the lastSelectIndex
            // update.
            if (maskStatus is PlainTextMaskStatus) {
                val plainText = maskStatus.plainText
                val allText = maskStatus.getAllText()
                Logger.logDebug("CoordinatorPresenter", "textFromHiVision: $plainText")
                sheetContentPresenter?.updateContent(NlpTextSelectData(plainText, allText), index, coordinatorSheetController)
                sheetContentPresenter?.setCloudRequestController(index, this@CoordinatorPresenter)
                sheetView?.openBottomSheet()
                return@launch
            }
            // Auto-select needs both the global switch and isNeedAutoSwitch. The report uses the
            // tab selected after the switch, because refreshTabByMaskChange may have moved the
            // selection. The priority flag is negated for both reports.
            if (autoSelectSwitcher.isAllowedToAutoSelect() && isNeedAutoSwitch(index, maskStatus, isMaskPriority)) {
                handleUpdateWithAutoSelect(maskStatus, isMaskPriority, index)
                reportSwitchPanelTab(!isMaskPriority, maskStatus, tabSelectorPresenter?.getSelected() ?: 0)
            } else {
                // The manual path refreshes the mask without forcing it, and only when the tab
                // change alters the text need or the custom mask. It then fills content for the
                // given index.
                if (isNeedToRefreshMaskWhenChangeTab(index)) {
                    refreshMaskByTabChange(index, false)
                }
                reportSwitchPanelTab(!isMaskPriority, maskStatus, index)
                handleUpdateWithoutAutoSelect(index, maskStatus)
            }
            // Recorded last, so the next update compares against this tab. A job cancelled before
            // this point leaves the previous value.
            lastSelectIndex = index
        }
    }

    /**
     * The title becomes an empty string when there is no adapter. The suggestion is only ever
     * hidden here, never shown again.
     */
    private fun handleUpdateSheetViewTitle(index: Int) {
        sheetView?.updateBottomSheetTitle(tabSelectAdapter?.getTabTitle(index) ?: "")
        if (tabSelectAdapter?.isNeedHideSuggestion(activity, index) == true) {
            sheetView?.hideBottomSheetSuggestion()
        }
    }

    /**
     * With mask priority, the tab follows the mask selection and the automatic tab change is
     * recorded for reporting. With tab priority, the mask is forced to match the tab type through
     * refreshMaskByTabChange.
     */
    private fun handleUpdateWithAutoSelect(status: MultiObjectMaskStatus, isMaskPriority: Boolean, index: Int) {
        Logger.logInfo("CoordinatorPresenter", "handleUpdateWithAutoSelect")
        if (isMaskPriority) {
            refreshTabByMaskChange(status)
            ReportTriggerInfoHelper.setTabAutoChange()
        } else {
            refreshMaskByTabChange(index, true)
        }
    }

    /**
     * First fills the content by selection type, then the footer, action, title and zoom state,
     * then settles the sheet state. The sheet opens when the content asks for it and this activity
     * is on top, or when another app is on top and the sheet sits at the bottom state. Otherwise
     * the header is hidden if the sheet is at the bottom.
     */
    private suspend fun handleUpdateWithoutAutoSelect(index: Int, status: MultiObjectMaskStatus) {
        Logger.logInfo("CoordinatorPresenter", "handleUpdateWithoutAutoSelect")
        if (status.isTextSelected()) {
            handleUpdateWithoutAutoSelectForText(index, status)
        } else {
            handleUpdateWithoutAutoSelectForImage(index, status)
        }
        Logger.logInfo("CoordinatorPresenter", "selectIndex: $index")
        handleUpdateFooter(index, status)
        handleUpdateAction(index, status)
        handleUpdateSheetViewTitle(index)
        updateZoomStatus()
        if (sheetContentPresenter?.isNeedToUpdateSheetStateAfterContentUpdated(index) == true &&
                activity.isCurrentActivityAtTop(BaseAppUtil.getAppContext())) {
            Logger.logInfo("CoordinatorPresenter", "handleUpdateWithoutAutoSelect openBottomSheet")
            sheetView?.openBottomSheet()
            return
        }
        // Reached when the content asks for an update but this activity is not on top. The sheet
        // still opens if another app is on top and the sheet is in the bottom state.
        if (sheetContentPresenter?.isNeedToUpdateSheetStateAfterContentUpdated(index) == true &&
                !activity.isCurrentActivityAtTop(BaseAppUtil.getAppContext()) &&
                TopActivityUtils.isOtherAppAtTop(BaseAppUtil.getAppContext()) &&
                isBottomSheetBottomState()) {
            sheetView?.openBottomSheet()
            return
        }
        // No opening case matched. At the bottom state the header is hidden, and the sheet is left
        // as it is in any other state.
        Logger.logInfo("CoordinatorPresenter", "handleUpdateWithoutAutoSelect try hideHeader")
        if (isBottomSheetBottomState()) {
            Logger.logInfo("CoordinatorPresenter", "handleUpdateWithoutAutoSelect, isBottomSheetBottomState, hide")
            sheetHeaderPresenter?.hideHeader()
        }
    }

    /**
     * If the tab needs text, the text under the selected image rect is sent as text data, using a
     * default ImageItem rect when nothing is selected. Otherwise the selected rect and the
     * captured bitmap are sent as image data.
     */
    private suspend fun handleUpdateWithoutAutoSelectForImage(index: Int, status: MultiObjectMaskStatus) {
        Logger.logInfo("CoordinatorPresenter", "handleUpdateWithoutAutoSelectForImage")
        if (tabSelectAdapter?.isCurrentTabNeedText(index) == true) {
            val rect = status.getSelectImage()?.rect ?: ImageItem.createDefault().rect
            Logger.logDebug("CoordinatorPresenter", "use rect to get text: $rect")
            val plainSelectText = maskPresenter?.getPlainSelectText(rect) ?: ""
            val wrapTextToNlpInput = get<NlpInputTextFetcher>().wrapTextToNlpInput(plainSelectText)
            Logger.logDebug("CoordinatorPresenter", "textForNlp: $wrapTextToNlpInput plainSelectText:$plainSelectText")
            sheetContentPresenter?.updateContent(TextSelectData(plainSelectText, wrapTextToNlpInput, maskPresenter?.getPlainSelectRect(), getCompleteOcrTextLines(status), status.getOriginalPoints()), index, coordinatorSheetController)
            sheetContentPresenter?.setCloudRequestController(index, this)
            return
        }
        val selectImage = status.getSelectImage()
        val imageSearchResult = status.getImageSearchResult()
        val selectRect = selectImage?.rect ?: Rect()
        val waitForOcrBitmap = waitForOcrBitmap()
        // A missing or empty capture returns without updating content or registering the cloud
        // controller, so the tab keeps whatever it showed before.
        if (waitForOcrBitmap == null || BitmapUtil.isEmptyBitmap(waitForOcrBitmap)) {
            return
        }
        // The content data gets its own Rect instance, separate from the one held by the selected
        // image item.
        val selectRectCopy = Rect(selectRect)
        // For the sources PHOTO, TV, LONG_SCREEN_SHOT and browser, the bitmap is resized against
        // the screen width and height and then padded with black. Any other source passes the raw
        // capture.
        val addBlackPadding = if (needToAddBlackPadding()) BitmapUtil.addBlackPadding(BitmapUtil.resizeDownBySideLength(waitForOcrBitmap, screenWidth, screenHeight, false)) else waitForOcrBitmap
        sheetContentPresenter?.updateContent(ImageSelectData(selectRectCopy, addBlackPadding, selectImage?.secondCategory ?: "", imageSearchResult), index, coordinatorSheetController)
        sheetContentPresenter?.setCloudRequestController(index, this)
    }

    /**
     * Uses all text when the custom mask says this tab selects everything, and the selected text
     * otherwise. The text is empty without a mask presenter. The same text is wrapped for NLP
     * input and packed with the select rect, the full OCR lines and the original points.
     */
    private suspend fun handleUpdateWithoutAutoSelectForText(index: Int, status: MultiObjectMaskStatus) {
        Logger.logInfo("CoordinatorPresenter", "handleUpdateWithoutAutoSelectForText")
        val plainAllText = (if (customMaskManager?.isNeedToSelectAll(index) == true) maskPresenter?.getPlainAllText() else maskPresenter?.getPlainSelectText()) ?: ""
        val wrapTextToNlpInput = get<NlpInputTextFetcher>().wrapTextToNlpInput(plainAllText)
        val plainSelectRect = maskPresenter?.getPlainSelectRect()
        Logger.logDebug("CoordinatorPresenter", "textForNlp: $wrapTextToNlpInput plainSelectText:$plainAllText")
        val textSelectData = TextSelectData(plainAllText, wrapTextToNlpInput, plainSelectRect, getCompleteOcrTextLines(status), status.getOriginalPoints())
        // Compared with == false, so a missing mask presenter leaves isValidBitmap at its default.
        if (maskPresenter?.checkAbleToDraw() == false) {
            textSelectData.isValidBitmap = false
        }
        sheetContentPresenter?.updateContent(textSelectData, index, coordinatorSheetController)
        sheetContentPresenter?.setCloudRequestController(index, this)
    }

    /**
     * Converts the complete result into mask status. If no extra job is needed, it installs the
     * bitmap and status on both masks. It opens the panel only when there was no preload, because
     * initBottomSheet already pulled it up for the preload. Otherwise the checker's extra job
     * takes over and the masks are left untouched.
     */
    private suspend fun initOriginCompleteOcrResultForBottomSheet(result: HiAiOcrResult, bitmap: Bitmap, preLoadResult: HiAiOcrResult?) {
        val maskStatus = maskStatusConverter.convertOtherToMaskStatus(result)
        // The check runs on the Default dispatcher. A null checker yields false, which counts as
        // no extra work.
        if (withContext(Dispatchers.Default) { imageExtraJobChecker?.isExtraJobExistForSelectImage(maskStatus, bitmap, true) ?: false } == false) {
            Logger.logInfo("CoordinatorPresenter", "ImageExtraJobChecker check: no extra work")
            customMaskManager?.stopParticleAnimation()
            customMaskManager?.setMaskBackground(bitmap)
            maskPresenter?.setBackgroundBitmap(bitmap)
            maskPresenter?.setMaskStatus(maskStatus)
            textDetectMaskPresenter?.setMaskStatus(maskStatus)
            textDetectMaskPresenter?.setTabChangeOperator(tabChangeOperator)
            // Calling pullUpPanel a second time would initialize the header, tabs and footer
            // again, so it happens only when the preload step did not already do it.
            if (preLoadResult == null) {
                pullUpPanel(maskStatus)
                return
            }
            return
        }
        Logger.logInfo("CoordinatorPresenter", "ImageExtraJobChecker check: do extra work")
        imageExtraJobChecker?.handleExtraJob(activity, maskStatus, true)
        customMaskManager?.stopParticleAnimation()
    }

    /**
     * The bitmap is preset only when the activity's isMaskNeedPresetBackgroundBitmap check allows
     * it.
     */
    private fun initPresetBackgroundBitmap(bitmap: Bitmap) {
        if (activity.isMaskNeedPresetBackgroundBitmap()) {
            maskPresenter?.presetBackgroundBitmap(bitmap)
        }
    }

    /**
     * Returns false when the custom mask forbids auto-switching for this tab; a null manager does
     * not block. It also returns false when the rect moved but the selection type stayed the same.
     * Otherwise the adapter decides by priority direction, and the result is false without an
     * adapter.
     */
    private fun isNeedAutoSwitch(index: Int, status: MultiObjectMaskStatus, isMaskPriority: Boolean): Boolean {
        if (customMaskManager?.isSupportAutoSwitch(index) == false) return false
        val selectTextOrImageChange = maskPresenter?.isSelectTextOrImageChange() ?: false
        LogUtil.i("CoordinatorPresenter", "isSelectTextOrImageChange: $selectTextOrImageChange")
        // Example: the user resizes a text selection rect, so isRectChanged is true while
        // isSelectTextOrImageChange is false, and no auto-switch happens.
        if (!selectTextOrImageChange && maskPresenter?.isRectChanged == true) return false
        return if (isMaskPriority) tabSelectAdapter?.isNeedAutoSelectTabByMaskSelectChange(index, status) ?: false
        else tabSelectAdapter?.isNeedAutoSelectItemByTabChange(index, status) ?: false
    }

    /**
     * True only when the index differs from lastSelectIndex and either the text need differs or
     * the custom mask reports a changed mask. Example: last tab needs text and the new tab does
     * not, which gives true. The same index gives false.
     */
    private fun isNeedToRefreshMaskWhenChangeTab(index: Int): Boolean {
        if (customMaskManager?.isNeedToRefreshMaskStatus(index) == false) return false
        val lastTabNeedsText = tabSelectAdapter?.isCurrentTabNeedText(lastSelectIndex)
        val currentTabNeedsText = tabSelectAdapter?.isCurrentTabNeedText(index)
        if (lastSelectIndex != index) {
            if (lastTabNeedsText != currentTabNeedsText) {
                return true
            } else {
                val isMaskChanged = customMaskManager?.isMaskChanged(lastSelectIndex, index)
                if (isMaskChanged == true) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * The source comes from the "source_key" extra, with "NORMAL" as the default.
     */
    private fun needToAddBlackPadding(): Boolean {
        val stringExtraOrDefault = IntentExtraUtils.getStringExtraOrDefault(activity.intent, "source_key", "NORMAL")
        return stringExtraOrDefault == "PHOTO" || stringExtraOrDefault == "TV" || stringExtraOrDefault == "LONG_SCREEN_SHOT" || stringExtraOrDefault == "browser"
    }

    /**
     * Sets up the panel once. It initializes the header, the tabs (flagged for plain text), the
     * height observer before initBottomSheet, and the sub sheet. The footer and selector listeners
     * are added only for non-plain-text status. Then it applies the initial selection, optional
     * rect select, the sheet controller and the report, and notifies the activity if it implements
     * PanelPullUpListener.
     */
    private fun pullUpPanel(status: MultiObjectMaskStatus) {
        Logger.logInfo("CoordinatorPresenter", "pullUpPanel")
        sheetHeaderPresenter?.initHeader(status)
        val defaultIndex = tabSelectAdapter?.getDefaultIndex() ?: 0
        val initTitle = tabSelectAdapter?.getInitTitle(defaultIndex, status) ?: ""
        tabSelectorPresenter?.initTabSelector(status is PlainTextMaskStatus)
        sheetView?.setHeightObserver(coordinatorHeightObserver)
        sheetView?.initBottomSheet(initTitle)
        subSheetPresenter?.initSubSheet()
        if (status !is PlainTextMaskStatus) {
            sheetFooterPresenter?.initFooter()
            // While the tab selector is open, the action area is hidden, and it is shown again
            // when the selector closes.
            tabSelectorPresenter?.setOnSelectorOpenListener { sheetContentActionPresenter?.hideAction() }
            tabSelectorPresenter?.setOnSelectorCloseListener { sheetContentActionPresenter?.showAction() }
        }
        tabSelectorPresenter?.setInitialSelect(status)
        if (maskInitialConfig.isDefaultRectSelect()) {
            maskPresenter?.switchToRectSelect(false)
        }
        customMaskManager?.setSheetController(coordinatorSheetController)
        reportPullUpPanel()
        if (activity is PanelPullUpListener) {
            activity.onPanelPullUp()
        }
    }

    /**
     * Maps the tab type to the value passed to refreshEmotionType: 1 for a tab needing text, 3 for
     * a QR code tab, and 2 otherwise. Text is checked before QR code, and isForce is passed
     * through unchanged.
     */
    private fun refreshMaskByTabChange(index: Int, isForce: Boolean) {
        if (tabSelectAdapter?.isCurrentTabNeedText(index) == true) {
            maskPresenter?.refreshEmotionType(1, isForce)
        } else if (tabSelectAdapter?.isCurrentTabQrcode(index) == true) {
            maskPresenter?.refreshEmotionType(3, isForce)
        } else {
            maskPresenter?.refreshEmotionType(2, isForce)
        }
    }

    /**
     * Selects the adapter's text-priority tab for a text selection, and otherwise the
     * image-priority tab for this status. Without an adapter, index 0 is selected.
     */
    private fun refreshTabByMaskChange(status: MultiObjectMaskStatus) {
        if (status.isTextSelected()) {
            tabSelectorPresenter?.selectItem(tabSelectAdapter?.getTextPriorityIndex() ?: 0)
        } else {
            tabSelectorPresenter?.selectItem(tabSelectAdapter?.getImagePriorityIndex(status) ?: 0)
        }
    }

    /**
     * Reports only when an adapter exists. It sends the selected tab, the source extra (default
     * "NORMAL"), the screen photo size extra (default 1), the screen mode and an empty list.
     */
    private fun reportPullUpPanel() {
        val emptyList = emptyList<Int>()
        if (tabSelectAdapter != null) {
            val selected = tabSelectorPresenter?.getSelected() ?: 0
            val ensureNonNull = HiTouchIntentExtraUtil.getStringExtra(activity.intent, "source_key") ?: "NORMAL"
            val intExtra = IntentExtraUtils.getIntExtra(activity.intent, "screen_photo_size", 1)
            val screenMode = ScreenModeUtil.getScreenMode(activity)
            sheetReporter.reportPullUpPanel(selected, ensureNonNull, intExtra, screenMode, emptyList)
        }
    }

    /**
     * The isMaskPriority received here is already negated by handleUpdateMaskOrInnerContent.
     */
    private fun reportSwitchPanelTab(isMaskPriority: Boolean, status: MultiObjectMaskStatus, index: Int) {
        if (tabSelectAdapter != null) {
            val stringExtraOrDefault = IntentExtraUtils.getStringExtraOrDefault(activity.intent, "source_key", "NORMAL")
            sheetReporter.reportSwitchPanelTab(isMaskPriority, status, index, SourceTypeUtil.toMajorSourceType(stringExtraOrDefault), ScreenModeUtil.getScreenMode(activity))
        }
    }

    /**
     * The top height comes from the custom manager and may be null. The center height is the
     * manager's value if set, else a CustomHeightPanel fragment's own center height, where 0
     * counts as none. The drag-top height is updated only when the manager provides a center
     * height.
     */
    private fun updateBottomSheetProperty(index: Int) {
        sheetView?.updateBottomSheetTopHeight(customMaskManager?.getCustomPanelTopHeight(index))
        val customPanelCenterHeight = customMaskManager?.getCustomPanelCenterHeight(index)
        if (customPanelCenterHeight == null) {
            val fragment = bottomSheetContentView?.getFragment(index)
            // Example: a CustomHeightPanel that returns 0 passes null, and so does a fragment that
            // is not a CustomHeightPanel.
            sheetView?.updateBottomSheetCenterHeight(if (fragment is CustomHeightPanel) {
                    val customCenterStateHeight = (fragment as CustomHeightPanel).getCustomCenterStateHeight()
                    if (customCenterStateHeight != 0) customCenterStateHeight else null } else null)
        } else {
            sheetView?.updateBottomSheetCenterHeight(customPanelCenterHeight)
        }
        if (customPanelCenterHeight != null) {
            sheetView?.updateBottomSheetDragTopHeight(customPanelCenterHeight)
        }
    }

    /**
     * Shows or hides the float banner according to whether it is supported on the tab being
     * updated.
     */
    private fun updateFloatBanner(index: Int) {
        if (floatBannerHelper.isSupportToShow(index)) {
            sheetView?.showFloatBanner()
        } else {
            sheetView?.hideFloatBanner()
        }
    }

    /**
     * Keyed on the tab currently selected in the selector, not on the index passed to the caller.
     */
    private fun updateZoomStatus() {
        Logger.logInfo("CoordinatorPresenter", "updateZoomStatus")
        customMaskManager?.updateZoomStatus(tabSelectorPresenter?.getSelected() ?: 0)
    }

    /**
     * Resolves BitmapCapture on each call and reads the capture on the Default dispatcher. Returns
     * null when there is no captured screen.
     */
    private suspend fun waitForOcrBitmap(): Bitmap? = withContext(Dispatchers.Default) {
        LogUtil.i("CoordinatorPresenter", "waitForOcrBitmap start")
        val capturedScreen = (inject<BitmapCapture>().value).getCapturedScreen()
        LogUtil.i("CoordinatorPresenter", "waitForOcrBitmap end")
        capturedScreen
    }

    /**
     * The complete path records the validity and local-format flags, both false on a null result.
     * The preload path reads the stored preload and then clears it, so each preload is handed out
     * at most once.
     */
    private suspend fun waitForOcrResult(preLoad: Boolean = false): HiAiOcrResult? {
        LogUtil.i("CoordinatorPresenter", "waitForOcrResult start $preLoad")
        val ocrResultCapture = inject<OcrResultCapture>().value
        val ocrResult = if (!preLoad) {
            ocrResultCapture.getOcrResult().also { result ->
                isPageDetectionInitSuccess = result?.isHiAiOcrResultValid ?: false
                isHiAiOcrResultFormatFromLocal = result?.isHiAiOcrResultFormatFromLocal ?: false
            }
        } else {
            ocrResultCapture.getPreLoadOcrResult().also {
                ocrResultCapture.setPreLoadOcrResult(null)
            }
        }
        LogUtil.i("CoordinatorPresenter", "waitForOcrResult end")
        return ocrResult
    }

    /**
     * Defaults to true without a content presenter, while canSheetDrag and canSheetMove default to
     * false.
     */
    override fun canBottomTitleBarDrag(): Boolean {
        return sheetContentPresenter?.canBottomTitleBarDrag(tabSelectorPresenter?.getSelected() ?: 0) ?: true
    }

    /**
     * Because of == true, a missing manager gives false.
     */
    override fun canSheetCenterStateHandleDown(): Boolean {
        return customMaskManager?.canPanelCenterStateHandleDown(tabSelectorPresenter?.getSelected() ?: 0) == true
    }

    override fun canSheetDrag(): Boolean {
        return customMaskManager?.canBottomSheetMove(tabSelectorPresenter?.getSelected() ?: 0) ?: false
    }

    override fun canSheetMove(): Boolean {
        return sheetContentPresenter?.canSheetMove(tabSelectorPresenter?.getSelected() ?: 0) ?: false
    }

    /**
     * Close work from the content for the selected tab takes precedence. The caller's extraWork is
     * used only when the content returns null or there is no content presenter.
     */
    override fun closeBottomSheet(extraWork: Function0<Unit>?) {
        val selectedTabIndex = tabSelectorPresenter?.getSelected() ?: 0
        val finalExtraWork = sheetContentPresenter?.getExtraWorkAfterClose(selectedTabIndex) ?: extraWork
        sheetView?.closeBottomSheet(finalExtraWork)
    }

    /**
     * Returns 6 when there is no sheet view.
     */
    override fun getBottomSheetCurrentState(): Int {
        return sheetView?.getBottomSheetCurrentState() ?: 6
    }

    /**
     * The returned lambda sets the activity result only when it is invoked.
     */
    override fun getDefaultExtraWorkAfterHide(): Function0<Unit> {
        return { setResultCodeWhenSheetClose() }
    }

    override fun getSelectTabIndex(): Int {
        return tabSelectorPresenter?.getSelected() ?: 0
    }

    override fun getTabChangeOperator(): TabChangeOperator {
        return tabChangeOperator
    }

    /**
     * Null when there is no tab selector or it does not implement TabSelectorObservable.
     */
    override fun getTabSelectorObservable(): TabSelectorObservable? {
        return tabSelectorPresenter as? TabSelectorObservable
    }

    override fun handleUpdateBottomStateHeight(height: Int) {
        sheetView?.updateBottomStateHeight(height)
    }

    override fun hideSubSheet() {
        Logger.logInfo("CoordinatorPresenter", "hideSubSheet")
        subSheetPresenter?.hideSubSheet()
    }

    /**
     * Prepares the views and links the mask view to its presenter, then suspends until the capture
     * is ready, finishing the activity without one. It then sets the preset and blur bitmaps,
     * starts the particle animation and clears old content. A preload result shows the panel
     * early, and the complete result is awaited and applied last.
     */
    override suspend fun initBottomSheet() {
        Logger.logInfo("CoordinatorPresenter", "initBottomSheet enter")
        customMaskManager?.preAddCommonMaskFragment()
        sheetView?.rasterizeBottomSheet()
        sheetFooterPresenter?.adaptViewWhenScreenChange()
        maskPresenter?.let { maskViewImpl?.setMaskPresenter(it) }
        val waitForOcrBitmap = waitForOcrBitmap()
        if (waitForOcrBitmap == null || BitmapUtil.isEmptyBitmap(waitForOcrBitmap)) {
            // 当尝试截屏失败 不存在截屏时，退出流程
            activity.finish()
            return
        }
        initPresetBackgroundBitmap(waitForOcrBitmap)
        // 调用Blur图片处理，单独获取一张图片用于模糊
        val capture = scope.getOrNull<BlurImageCapture>()
        val bitmap = capture?.getImage(activity) ?: waitForOcrBitmap
        blurViewManager?.setBitmap(bitmap)
        footerBlurViewManager?.setBitmap(bitmap)
        headerItemBlurViewManager?.setBitmap(bitmap)
        customMaskManager?.startParticleAnimation()
        sheetContentPresenter?.clearBottomSheetContent()
        Logger.logInfo("CoordinatorPresenter", "get preload result start")
        val preLoadResult = getPreLoadOcrResult()
        Logger.logInfo("CoordinatorPresenter", "get preload result end ${preLoadResult == null}")
        // With a preload, the panel is pulled up right away from it. The complete result later
        // replaces only the mask status and background.
        if (preLoadResult != null) {
            customMaskManager?.stopParticleAnimation()
            customMaskManager?.setMaskBackground(waitForOcrBitmap)
            maskPresenter?.setBackgroundBitmap(waitForOcrBitmap)
            preLoadResult.let { maskStatusConverter.convertOtherToMaskStatus(it) }.let { maskStatus ->
                maskPresenter?.setMaskStatus(maskStatus)
                pullUpPanel(maskStatus)
            }
        }
        Logger.logInfo("CoordinatorPresenter", "get complete result start")
        // Started only after preload handling. Since getOriginCompleteOcrResultJobAsync falls back
        // to a default result, the awaited value is never null.
        val jobAsync = getOriginCompleteOcrResultJobAsync()
        val await = jobAsync.await()
        Logger.logInfo("CoordinatorPresenter", "get complete result end")
        initOriginCompleteOcrResultForBottomSheet(await, waitForOcrBitmap, preLoadResult)
    }

    override fun isBottomSheetBottomState(): Boolean {
        val isBottomSheetBottomState = sheetView?.isBottomSheetBottomState() ?: false
        Logger.logInfo("CoordinatorPresenter", "isBottomSheetBottomState: $isBottomSheetBottomState")
        return isBottomSheetBottomState
    }

    /**
     * Needs both region-detection mode and a text-priority selection in the tab selector.
     */
    override fun isMaskSupportAutoLifting(): Boolean {
        return isRegionSelectable()&& tabSelectorPresenter?.isSelectPriorityText == true
    }

    /**
     * Retries when the result was invalid or came in local format, and only if the cloud request
     * is supported. Example: valid and local with support gives true.
     */
    override fun isNeedRetryPageDetection(): Boolean {
        return (!isPageDetectionInitSuccess || isHiAiOcrResultFormatFromLocal) && pageDetectionCloudRequest.isSupportPageDetectionCloudRequest()
    }

    override fun isRegionSelectable(): Boolean {
        return textSelectModeHelper?.isRegionDetection(activity) ?: false
    }

    /**
     * Judged on the adapter's default tab, not the currently selected tab, and the same holds for
     * isSheetSkipCenterState.
     */
    override fun isSheetSkipBottomState(): Boolean {
        return tabSelectAdapter?.isSheetSkipBottomState(tabSelectAdapter?.getDefaultIndex() ?: 0) ?: false
    }

    override fun isSheetSkipCenterState(): Boolean {
        return tabSelectAdapter?.isSheetSkipCenterState(tabSelectAdapter?.getDefaultIndex() ?: 0) ?: false
    }

    /**
     * Consumes the back press in every case. The content may handle it itself; otherwise the sheet
     * closes and the result code is set.
     */
    override fun onBackPressed(): Boolean {
        val selectedTabIndex = tabSelectorPresenter?.getSelected() ?: 0
        if (sheetContentPresenter?.onBackPressed(selectedTabIndex) == true) return true
        sheetView?.closeBottomSheet { setResultCodeWhenSheetClose() }
        return true
    }

    /**
     * The music guide and its index are set only while isFirstUpdateContent is still true.
     */
    override fun onContentResultShow() {
        Logger.logInfo("CoordinatorPresenter", "onContentResultShow, isFirstUpdateContent: $isFirstUpdateContent")
        if (isFirstUpdateContent) {
            musicGuideInterface?.showMusicGuide()
            musicGuideInterface?.setSelectIndex(tabSelectorPresenter?.getSelected() ?: 0)
        }
    }

    /**
     * For the selected tab, it updates the mask bottom margin if needed, then the drag-top height
     * from the custom center height, and finally the view height.
     */
    override fun onGlobalChange() {
        Logger.logInfo("CoordinatorPresenter", "onGlobalChange")
        val selected = tabSelectorPresenter?.getSelected() ?: 0
        if (customMaskManager?.isNeedToUpdateBottomMargin(selected) == true) {
            maskPresenter?.updateBottomMargin()
        }
        customMaskManager?.getCustomPanelCenterHeight(selected)?.let {
            sheetView?.updateBottomSheetDragTopHeight(it)
        }
        sheetView?.updateBottomSheetViewHeight()
    }

    /**
     * Forwards the stable-state event to the custom mask manager with the selected tab index.
     */
    fun onSheetStateChangeToStable() {
        customMaskManager?.onSheetStateChangeToStable(tabSelectorPresenter?.getSelected() ?: 0)
    }

    /**
     * Shows the header before opening the sheet, then shows the text select hand and refreshes the
     * zoom state for the selected tab.
     */
    override fun openBottomSheet() {
        sheetHeaderPresenter?.showHeader()
        sheetView?.openBottomSheet()
        maskPresenter?.showTextSelectHand()
        updateZoomStatus()
    }

    override fun openBottomSheetToFull() {
        sheetView?.openBottomSheetToFull()
    }

    @Throws(JSONException::class)
    override fun reportBottomStateClickArrow() {
        val selected = tabSelectorPresenter?.getSelected() ?: 0
        if (tabSelectAdapter != null) {
            sheetReporter.reportBottomPanelClickArrow(selected)
        }
    }

    /**
     * The source is read with HiTouchIntentExtraUtil, with "NORMAL" used when it is null, and
     * mapped to its major source type.
     */
    override fun reportClickArrowView() {
        val selected = tabSelectorPresenter?.getSelected() ?: 0
        if (tabSelectAdapter != null) {
            sheetReporter.reportClickArrow(selected, SourceTypeUtil.toMajorSourceType(HiTouchIntentExtraUtil.getStringExtra(activity.intent, "source_key") ?: "NORMAL"))
        }
    }

    /**
     * The selected tab comes from getSelectTabIndex, which is 0 without a tab selector.
     */
    override fun reportClickOtherPoints(contentTypeCode: Int) {
        if (tabSelectAdapter != null) {
            sheetReporter.reportClickOtherPoints(getSelectTabIndex(), contentTypeCode, SourceTypeUtil.toMajorSourceType(IntentExtraUtils.getStringExtraOrDefault(activity.intent, "source_key", "NORMAL")))
        }
    }

    /**
     * The index here is forwarded alongside the selected tab and is separate from it.
     */
    override fun reportCloseViewOnClick(index: Int) {
        if (tabSelectAdapter != null) {
            sheetReporter.reportClickClose(tabSelectorPresenter?.getSelected() ?: 0, index, SourceTypeUtil.toMajorSourceType(IntentExtraUtils.getStringExtraOrDefault(activity.intent, "source_key", "NORMAL")))
        }
    }

    override fun reportSlideMaskView(maskBottomMargin: Int) {
        if (tabSelectAdapter != null) {
            sheetReporter.reportSlideMaskView(tabSelectorPresenter?.getSelected() ?: 0, maskBottomMargin)
        }
    }

    /**
     * The index here is reported as panel status, separately from the selected tab.
     */
    override fun reportSlidePanelStatus(index: Int) {
        if (tabSelectAdapter != null) {
            sheetReporter.reportSlidePanelStatus(index, tabSelectorPresenter?.getSelected() ?: 0, SourceTypeUtil.toMajorSourceType(HiTouchIntentExtraUtil.getStringExtra(activity.intent, "source_key") ?: "NORMAL"))
        }
    }

    /**
     * Runs on Main. The mask status is replaced only when the response's jsonContent equals the
     * literal compared against. In that case both flags are updated, isChoiceText follows the
     * current tab, and both masks get the new status. Content is refreshed without forcing in
     * either case.
     */
    override fun retryPageDetectionCloudRequest() {
        Logger.logInfo("CoordinatorPresenter", "retryPageDetectionCloudRequest")
        activity.lifecycleScope.launch(Dispatchers.Main) {
            val requestPageDetectionCloudUpdate = pageDetectionCloudRequest.requestPageDetectionCloudUpdate(SourceTypeUtil.isPhotoOrBrowser())
            if (requestPageDetectionCloudUpdate.jsonContent == "PageDetectionCloudResultConverter") {
                isPageDetectionInitSuccess = requestPageDetectionCloudUpdate.isHiAiOcrResultValid
                isHiAiOcrResultFormatFromLocal = requestPageDetectionCloudUpdate.isHiAiOcrResultFormatFromLocal
                val selectTabIndex = getSelectTabIndex()
                val isCurrentTabText = tabSelectAdapter?.isCurrentTabText(selectTabIndex) ?: false
                requestPageDetectionCloudUpdate.isChoiceText = isCurrentTabText
                maskStatusConverter.convertOtherToMaskStatus(requestPageDetectionCloudUpdate).let {
                    maskPresenter?.setMaskStatus(it)
                    textDetectMaskPresenter?.setMaskStatus(it)
                    textDetectMaskPresenter?.setTabChangeOperator(tabChangeOperator)
                }
            }
            updateContent(false)
        }
    }

    /**
     * A temporary hide also hides the header and banner and, asynchronously on Main, leaves the
     * current mask fragment. The sheet then moves to the bottom state and resets the mask offset
     * once it arrives.
     */
    override fun setSheetToBottomState(needTempHide: Boolean) {
        if (needTempHide) {
            sheetHeaderPresenter?.hideHeader()
            sheetView?.hideFloatBanner()
            activity.lifecycleScope.launch(Dispatchers.Main) {
                customMaskManager?.exitCurrentMaskFragment()
            }
        }
        sheetView?.setSheetToBottomState(needTempHide) { extraWorkAfterToBottom() }
        maskPresenter?.hideTextSelectHand()
    }

    /**
     * Only shows the banner, and never hides it; updateFloatBanner handles both directions.
     */
    override fun showFloatBanner() {
        val selected = tabSelectorPresenter?.getSelected() ?: 0
        if (floatBannerHelper.isSupportToShow(selected)) {
            sheetView?.showFloatBanner()
        }
    }

    /**
     * Passes the creator and the delay flag straight to the sub sheet presenter, doing nothing
     * without one.
     */
    override fun showSubSheet(creator: SubBottomSheetCreator, needDelay: Boolean) {
        Logger.logInfo("CoordinatorPresenter", "showSubSheet needDelay: $needDelay")
        subSheetPresenter?.showSubSheet(creator, needDelay)
    }

    override fun updateBottomPanelStatus(statusValue: Int) {
        sheetReporter.updateBottomPanelStatus(statusValue)
    }

    /**
     * Reads the selected tab and the mask status, falling back to an empty image-only mask.
     * isForcedRequest becomes the mask-priority flag of the new job.
     */
    override fun updateContent(isForcedRequest: Boolean) {
        Logger.logInfo("CoordinatorPresenter", "updateContent: $isForcedRequest")
        val selected = tabSelectorPresenter?.getSelected() ?: 0
        val maskStatus = maskPresenter?.getMaskStatus() ?: MultiObjectMaskStatus.createImageOnlyMask(Rect(), false)
        // Cancelling the previous job stops its pending steps, such as the lastSelectIndex write,
        // before the new update starts.
        val job = updateContentJob
        if (job != null) {
            isFirstUpdateContent = false
            job.cancel()
        }
        updateContentJob = handleUpdateMaskOrInnerContent(selected, maskStatus, isForcedRequest)
    }

    /**
     * Runs synchronously with the same fallback mask as updateContent, without cancelling or
     * starting a content job.
     */
    override fun updateCurrentAction() {
        handleUpdateAction(tabSelectorPresenter?.getSelected() ?: 0, maskPresenter?.getMaskStatus() ?: MultiObjectMaskStatus.createImageOnlyMask(Rect(), false))
    }

    override fun updateCurrentFooter() {
        handleUpdateFooter(tabSelectorPresenter?.getSelected() ?: 0, maskPresenter?.getMaskStatus() ?: MultiObjectMaskStatus.createImageOnlyMask(Rect(), false))
    }

    override fun updateExtraInfoToMask(extraInfo: SheetContentLaterExtraInfo, extraInfoViewHolder: ExtraInfoViewHolder) {
        maskPresenter?.updateExtraInfoToMask(extraInfo, extraInfoViewHolder)
    }

    override fun updateHeaderSelectorStatus(event: MotionEvent) {
        tabSelectorPresenter?.updateHeaderSelectorStatus(event)
    }

    /**
     * Sets the mask status only. No content update is triggered here.
     */
    override fun updateMask(maskStatus: MultiObjectMaskStatus) {
        maskPresenter?.let { it.setMaskStatus(maskStatus) }
    }

    /**
     * The close callback that handleUpdateAction installs on action adapters. It closes the sheet
     * with the current adapter's extra work for this tag, which may be null.
     */
    private fun closeFunctionForActionAdapter(tag: String) {
        val currentActionAdapter = sheetContentActionPresenter?.getCurrentActionAdapter()
        sheetView?.closeBottomSheet(currentActionAdapter?.getExtraWorkAfterClose(tag))
    }

    /**
     * Runs as the callback after the sheet reaches the bottom state in setSheetToBottomState.
     */
    private fun extraWorkAfterToBottom() {
        maskPresenter?.resetMaskOffset()
    }

    /**
     * Sets RESULT_OK with the selected mode name under "RESULT_DATA_KEY_MODENAME". Used by back
     * press and by the default work after hiding.
     */
    private fun setResultCodeWhenSheetClose() {
        val selectedModeName = tabSelectorPresenter?.getSelectedModeName() ?: ""
        val intent = Intent()
        intent.putExtra("RESULT_DATA_KEY_MODENAME", selectedModeName)
        // The selected mode name is empty when there is no tab selector.
        activity.setResult(Activity.RESULT_OK, intent)
    }
}
