/*
 * Drives the text tab. Each new selection cancels the previous run and leads to the no-content,
 * bitmap-error, loading, network-error or card page; the card page is filled in a main-thread
 * coroutine that fetches the NLP result on the IO dispatcher. The last selection and its result
 * are kept for retryRequest and openDivideCard, and close cancels the running job and clears the
 * model cache. The sheet controller comes from setSheetController and is used for the sheet width
 * and to expand the sheet.
 */
package com.huawei.hitouch.textdetectmodule

import app.trigger.TriggerInfo
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.JumpActions
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenter
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.sheetuikit.getKoinScope
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentCardDataConverter
import com.huawei.hitouch.textdetectmodule.model.TextDetectModelImpl
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.NetworkUtil2 as NetworkUtil
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Presenter of the whole text tab: it runs the NLU analysis of the selected text and hands the
 * segment, entity and service cards to the view.
 */
class TextDetectPresenter(
    private val view: TextDetectContract.View,
    private val fragmentScope: Scope,
    private val coroutineScope: CoroutineScope
) : TextDetectContract.Presenter, SheetControllablePresenter, KoinComponent {

    /**
     * The model is shared within the hosting activity's scope; a host without one gets its own.
     */
    private val model: TextDetectModel by lazy {
        // Evaluated on first use, so the fragment must be attached to its activity by then for the
        // shared model to be found.
        view.getFragment().activity?.getKoinScope()?.getOrNull<TextDetectModel>() ?: TextDetectModelImpl()
    }

    private val serviceCardSubPresenter: ServiceCardSubPresenter by lazy {
        ServiceCardSubPresenter(view, model, coroutineScope)
    }

    private val segmentConverter: SegmentCardDataConverter by inject()
    private val triggerInfo: TriggerInfo by inject()

    private var sheetController: SheetController? = null
    /**
     * Stored before the coroutine runs, so retryRequest repeats even a request that ended on the
     * network error page.
     */
    private var lastSelectData: TextSelectData? = null
    /**
     * Set only when the run did not stop at the network error page; openDivideCard does nothing
     * while it is null.
     */
    private var lastNlpResult: NlpResultBean? = null
    private var updateJob: Job? = null
    private var isPanelInCenter = false

    /**
     * Read from the activity intent on every access; it falls back to NORMAL when the fragment is
     * detached or the extra is absent.
     */
    private val sourceType: String
        get() = view.getFragment().activity?.let {
            IntentExtraUtils.getStringExtraOrDefault(it.intent, SOURCE_KEY, NORMAL_SOURCE)
        } ?: NORMAL_SOURCE

    override fun getActionAdapter(): SheetContentActionAdapter {
        // Returns an empty adapter instead of null when there is no activity or the fragment scope
        // has no adapter; the sheet width is null before a controller is set.
        val activity = view.getFragment().activity ?: return EmptySheetContentActionAdapter()
        return fragmentScope.getOrNull<SheetContentActionAdapter> {
            parametersOf(activity, sheetController?.getSheetWidth())
        } ?: EmptySheetContentActionAdapter()
    }

    override fun setSheetController(sheetController: SheetController) {
        this.sheetController = sheetController
    }

    override fun getSheetController(): SheetController? = sheetController

    /**
     * Anything but a non-empty text selection shows the no-content page; an invalid bitmap shows
     * the bitmap error tip.
     */
    override fun updateContent(selectData: SelectData) {
        // The earlier run is cancelled first, so its late result cannot overwrite the page for
        // this selection.
        updateJob?.cancel()
        if (selectData !is TextSelectData || selectData.isEmptyData()) {
            Logger.logInfo(TAG, "updateContent: no text selected")
            view.showNoContentPage(model.getNoContentTipId())
            return
        }
        if (!selectData.isValidBitmap) {
            view.showNoContentPage(model.getBitmapErrorTipId())
            return
        }
        // Only an accepted text selection is remembered, so a rejected one leaves the earlier
        // selection in place for retry.
        lastSelectData = selectData
        updateJob = coroutineScope.launch(Dispatchers.Main) {
            // The loading page appears only when the model reports no cached result for this
            // selection.
            if (!model.isResultCached(selectData)) {
                view.showLoadingPage()
            }
            val nlpResult = withContext(Dispatchers.IO) { model.getNlpResultByOcr(selectData) }
            // An empty result counts as an error only when offline; with a network, an empty
            // result still goes on to the card page.
            if (nlpResult.isEmpty() && !NetworkUtil.isNetworkConnected()) {
                Logger.logWarn(TAG, "updateContent: no nlp result and no network")
                view.showNetErrorPage()
                return@launch
            }
            lastNlpResult = nlpResult
            view.showNativeCardPage()
            // The entities of the text become chips of the segment card (the page leaves out their own
            // cards, see NativeCardPagePresenter); a long screenshot keeps plain words and the cards.
            val lines = selectData.allText?.lines
            view.showSegmentCard(
                if (isLongScreenshot()) segmentConverter.convertToNormalNativeData(selectData.plainSelectText, lines)
                else segmentConverter.convertToSpecialNativeData(selectData.plainSelectText, lines),
                nlpResult
            )
            // The five service-card calls start from the main-thread coroutine in this order and
            // share the same result and selection.
            serviceCardSubPresenter.showLocalCards(nlpResult, selectData)
            serviceCardSubPresenter.showFaCard(nlpResult)
            serviceCardSubPresenter.showCloudServiceCards(nlpResult)
            serviceCardSubPresenter.showRelatedSearchCard(selectData.plainSelectText, sourceType)
            serviceCardSubPresenter.showAppDownloadCard(selectData)
        }
    }

    private fun isLongScreenshot(): Boolean =
        IntentExtraUtils.getBooleanExtra(view.getFragment().activity?.intent, "LONG_SCREEN_SHOT", false)

    override fun retryRequest() {
        Logger.logInfo(TAG, "retryRequest")
        // Does nothing before the first accepted selection; otherwise it reruns the whole update,
        // cancelling any job still running.
        lastSelectData?.let { updateContent(it) }
    }

    override fun jumpToTextTranslate(url: String) {
        val activity = view.getFragment().activity ?: return
        // JumpActions is resolved from Koin when the jump happens, and the source is recorded
        // before the translate page starts.
        coroutineScope.launch(Dispatchers.Main) {
            val jumpActions = get<JumpActions>()
            jumpActions.recordSource(SourceTypeUtil.toMajorSourceType(sourceType))
            jumpActions.startTranslate(activity, url)
        }
    }

    override fun markPanelInCenter(isCenter: Boolean) {
        isPanelInCenter = isCenter
    }

    override fun close() {
        Logger.logInfo(TAG, "close")
        // The stored selection and result are kept, so a retryRequest after close still reruns the
        // last selection.
        updateJob?.cancel()
        model.clearCache()
    }

    /**
     * Shows every word of the selection as a chip, with the special chip rules, and opens the sheet.
     */
    override fun openDivideCard() {
        // Needs both a remembered selection and its result; without either it returns and leaves
        // the sheet size unchanged.
        val selectData = lastSelectData ?: return
        val nlpResult = lastNlpResult ?: return
        // The special rules apply even to a long screenshot, whose first showing used the normal
        // conversion.
        sheetController?.setSheetToFull()
        view.showSegmentCard(
            segmentConverter.convertToSpecialNativeData(selectData.plainSelectText, selectData.allText?.lines),
            nlpResult
        )
    }

    /**
     * Builds a checker from the trigger package and action names and suspends until it answers.
     */
    override suspend fun canPrivacyProtectShow(): Boolean =
        PrivacyProtectChecker(triggerInfo.getTriggerPackageName(), triggerInfo.getTriggerActionName())
            .isSupportPrivacyProtect()

    companion object {
        private const val TAG = "TextDetectPresenter"
        private const val SOURCE_KEY = "source_key"
        private const val NORMAL_SOURCE = "NORMAL"
    }
}
