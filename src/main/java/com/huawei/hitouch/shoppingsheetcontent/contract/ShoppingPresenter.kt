/*
 * Runs the shopping result sheet. updateContent starts a main-thread coroutine that asks a
 * ShoppingModel for a result. A success goes to handleSuccessResult, and each error type goes to
 * its own handler, which updates the view, shows the share/save tip and reports the outcome.
 * updateNumber, cpRectMap and reSelectImageFunction together decide when the box selection on the
 * image may be redrawn, which in practice is only around the first update. The sheet and cloud
 * request controllers arrive through setters after construction, and calls that need them do
 * nothing until then. setDelegateShoppingRepository must run before the first request, because the
 * chosen model is cached on first use.
 */
package com.huawei.hitouch.shoppingsheetcontent.contract

import android.graphics.Rect
import androidx.fragment.app.activityViewModels
import com.huawei.base.log.Logger
import com.huawei.common.jumpstrategy.JumpListener
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.common.jumpstrategy.ShoppingJumpBigDataReporter
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil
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
import com.huawei.hitouch.sheetuikit.content.innercontent.TabControllablePresenter
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.hitouch.sheetuikit.selectionevent.ContentSelectionEvent
import com.huawei.hitouch.sheetuikit.tabselector.TabChangeOperator
import com.huawei.hitouch.shoppingsheetcontent.ShoppingBoxSelectRefreshChecker
import com.huawei.hitouch.shoppingsheetcontent.feedback.ShoppingSubBottomSheetCreator
import com.huawei.hitouch.shoppingsheetcontent.model.ShoppingModel
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingOpsReporter
import com.huawei.plugin.EventReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.check.ConditionChecker
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.jump.resolve
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import exception.RectifyTimeoutException as IllegalRequestParamsException
import exception.RectifyCancelledException as NetworkInvalidException
import exception.RectifyUnsupportedException as ResultInvalidException
import result.ApiResult
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * Instances resolved with inject/get come from the global Koin context through KoinComponent. The
 * model, action adapter and feedback creator come from fragmentScope and may be absent, in which
 * case fallbacks are used.
 */
class ShoppingPresenter(private val view: ShoppingContract.View, private val fragmentScope: Scope, private val coroutineScope: CoroutineScope) : ShoppingContract.Presenter, MaskControllablePresenter, SheetControllablePresenter, TabControllablePresenter, CloudRequestControllablePresenter, KoinComponent {

    companion object {
        private const val ERROR_ID: Int = -1
        /**
         * Window in milliseconds. A click arriving within 500 ms of the previous one is ignored.
         */
        private const val FAST_CLICK_LIMIT_DELAY_INTERVAL = 500
        private const val TAG = "ShoppingPresenter"
    }

    private var delegateShoppingModel: ShoppingModel? = null
    private var isOnDelegation = false
    private var lastClickTime: Long = 0
    private var sheetContentActionAdapter: SheetContentActionAdapter? = null
    private var updateJob: Job? = null
    /**
     * Counts updateContent calls but stops at 2, so it only tells the first update (1) apart from
     * any later one (2).
     */
    private var updateNumber = 0
    private val shoppingBoxSelectRefreshChecker: ShoppingBoxSelectRefreshChecker by inject()
    private val shoppingSheetBigDataReporter: SheetBigDataReporter by inject()
    /**
     * Stays null unless the refresh checker allowed it in setReSelectImageFunction, so every
     * invoke below is then a no-op.
     */
    private var reSelectImageFunction: ((rect: Rect, isHideMaskFirst: Boolean) -> Unit)? = null
    /**
     * Maps each provider to the first rect passed for it in switchProvider.
     */
    private val cpRectMap = HashMap<String, Rect>()
    private val shoppingOpsReporter: ShoppingOpsReporter by inject()
    private var sheetController: SheetController? = null
    private var cloudRequestController: CloudRequestController? = null
    /**
     * Re-read from the activity intent on every update and used as the source type in no-result
     * reports.
     */
    private var sourceType = "NORMAL"
    /**
     * Evaluated once, on first access. A delegate set afterwards is ignored. If the scope has no
     * ShoppingModel, the value is null, the request yields null, neither result branch runs and
     * the loading view stays.
     */
    private val shoppingModel: ShoppingModel? by lazy {
        if (delegateShoppingModel == null) {
            Logger.logInfo(TAG, "use default shopping model")
            fragmentScope.getOrNull<ShoppingModel>()
        } else {
            Logger.logInfo(TAG, "use delegate shopping model")
            delegateShoppingModel
        }
    }
    private val contentSelectionViewModel: ContentSelectionEvent by lazy {
        view.getFragment().activityViewModels<ContentSelectionEvent>().value
    }

    override fun setReSelectImageFunction(reSelectImageFunction: (rect: Rect, isHideMaskFirst: Boolean) -> Unit) {
        if (this.shoppingBoxSelectRefreshChecker.isNeedRefreshBoxSelectArea()) {
            this.reSelectImageFunction = reSelectImageFunction
        }
    }

    override fun setDelegateShoppingRepository(repository: ShoppingModel) {
        this.delegateShoppingModel = repository
        this.isOnDelegation = true
    }

    override fun updateContent(selectData: SelectData) {
        // Cancelling the earlier job keeps a slow result for an older selection from overwriting
        // the view after a newer request starts.
        this.updateJob?.cancel()
        this.updateJob = this.coroutineScope.launch(Dispatchers.Main) {
            EventReporter.getInstance().recordEvent("\u5f00\u59cb\u8d2d\u7269", 1)
            LogUtil.i(TAG, "updateContent: $selectData")
            shoppingOpsReporter.setStartShoppingTime(System.currentTimeMillis())
            // Incremented before the request, so the failure handler sees 1 during the first
            // update and 2 after that.
            updateContentNumber()
            val activity = view.getFragment().getActivity()
            // Falls back to "NORMAL" when the activity or the extra is missing.
            sourceType = IntentExtraUtils.getStringExtra(activity?.getIntent(), "source_key") ?: "NORMAL"
            view.showLoading(false)
            val result = shoppingModel?.requestShoppingResult(selectData)
            if (result is ApiResult.Success) {
                handleSuccessResult(result.data as ShoppingDisplayData)
            } else if (result is ApiResult.Error) {
                handleShoppingExceptions(result, selectData)
            }
        }
    }

    override fun getActionAdapter(): SheetContentActionAdapter {
        val it = this.view.getFragment().getActivity()
        return when {
            // Only with a live activity on a device where isOptbPreset holds is a scoped adapter
            // built, from the activity and the sheet width (null before a controller is set). It
            // is then stored so onResume/onPause can forward to it. In every other case a fresh
            // empty adapter is returned and the stored one is left as it was.
            it != null && DeviceConfig.isOptbPreset() -> {
                val actionAdapter = this.fragmentScope.getOrNull<SheetContentActionAdapter> {
                    parametersOf(it, this.sheetController?.getSheetWidth())
                } ?: EmptySheetContentActionAdapter()
                this.sheetContentActionAdapter = actionAdapter
                actionAdapter
            }
            else -> EmptySheetContentActionAdapter()
        }
    }

    override fun clickItem(bean: JumpStrategyBean?) {
        // isFastClick stores the time even for a rejected click, so taps every 300 ms keep getting
        // rejected after the first one goes through.
        if (isFastClick()) return
        confirmedJumpTo3rd(bean)
    }

    override fun switchProvider(provider: String, rect: Rect) {
        LogUtil.i(TAG, "switchProvider")
        // From the second update on, updateNumber is 2, and switching providers no longer redraws
        // the selection.
        if (this.updateNumber > 1) {
            return
        }
        if (!shoppingBoxSelectRefreshChecker.isNeedRefreshBoxSelectArea()) {
            return
        }
        // Each provider keeps its first rect. For example, switching to A with r1 stores and draws
        // r1, and a later switch to A with r2 draws r1 again.
        if (!this.cpRectMap.containsKey(provider)) {
            this.reSelectImageFunction?.invoke(rect, false)
            this.cpRectMap[provider] = rect
            return
        }
        this.reSelectImageFunction?.invoke(this.cpRectMap[provider]!!, false)
    }

    override fun confirmedJumpTo3rd(bean: JumpStrategyBean?) {
        if (bean == null) {
            return
        }
        // Without an attached activity the click is dropped silently.
        val activity = view.getFragment().getActivity() ?: return
        val originJumpListener = bean.jumpListener
        val packageName = bean.packageName.toString()
        // The wrapper reports the jump first and then calls the listener the bean already had, so
        // earlier behaviour is kept.
        bean.jumpListener = object : JumpListener {
            override fun onJump(linkType: String) {
                Logger.logInfo(TAG, "jump $linkType")
                val source = IntentExtraUtils.getStringExtraOrDefault(activity.getIntent(), "source_key", "NORMAL")
                val reporter: ShoppingJumpBigDataReporter by inject()
                // Missing record type and store name are reported as "-1" and an empty string. The
                // panel state comes from getPanelShowStatus.
                reporter.reportShoppingJump(bean.recordType ?: "-1", bean.storeName ?: "", getPanelShowStatus(), SourceTypeUtil.toMajorSourceType(source), packageName)
                originJumpListener?.onJump(linkType)
            }
        }

        // The strategy is resolved right away, but the jump only runs if the unlock controller
        // calls onContinue.
        val strategy = resolve(bean)
        get<UnlockController>().unlockWithActivity(activity, object : ContinueCallback {
            override fun onContinue() {
                strategy.jump(bean, activity)
            }
        })
    }

    override fun openPanel() {
        this.sheetController?.setSheetToFull()
    }

    override fun setShowAllMarksCallback(callback: () -> Unit) {
    }

    override fun setHideAllMarksCallback(callback: () -> Unit) {
    }

    override fun onResume() {
        (sheetContentActionAdapter as? LifeCycleObserver)?.onResume()
    }

    override fun onPause() {
        (sheetContentActionAdapter as? LifeCycleObserver)?.onPause()
    }

    override fun retryRecognize(selectData: SelectData) {
        LogUtil.i(TAG, "retryRecognize")
        val controller = this.cloudRequestController
        // When a cloud controller is set and asks for a page-detection retry, that request is
        // repeated instead of the shopping request.
        val isNeedRetryPageRec = controller != null && controller.isNeedRetryPageDetection()
        if (isNeedRetryPageRec) {
            this.cloudRequestController?.retryPageDetectionCloudRequest()
        } else {
            updateContent(selectData)
        }
    }

    override fun setCloudRequestController(controller: CloudRequestController) {
        this.cloudRequestController = controller
    }

    private fun canFeedbackShow(): Boolean {
        // A feedback sheet is offered only if none is shown, isOptbPreset holds, the condition
        // checker reports available, and child mode is off.
        val isShown = getSubBottomSheetCreator().isShown()
        Logger.logInfo(TAG, "canFeedbackShow isShown: $isShown")
        val conditionChecker: ConditionChecker by inject()
        if (!isShown && DeviceConfig.isOptbPreset() && conditionChecker.isAvailable()) {
            val context = BaseAppUtil.getContext()
            if (!ChildModeUtil.isChildModeEnabled(context)) {
                return true
            }
        }
        return false
    }

    private fun getPanelShowStatus(): String {
        // Sheet states 3 and 4 map to full and half screen. Any other value is reported as
        // minimum.
        return when (shoppingSheetBigDataReporter.getSheetStateForReporter()) {
            3 -> "full_screen"
            4 -> "half_screen"
            else -> "Minimum_screen"
        }
    }

    private fun getSubBottomSheetCreator(): SubBottomSheetCreator {
        val activity = this.view.getFragment().getActivity()
        // Resolved anew on every call from the current activity and scope, with an empty creator
        // when the scope cannot provide one.
        return this.fragmentScope.getOrNull<ShoppingSubBottomSheetCreator> {
            parametersOf(activity, this.fragmentScope)
        } ?: EmptySubBottomSheetCreator()
    }

    override fun handleAllItemReviewed() {
        Logger.logInfo(TAG, "handleAllItemReviewed")
        if (canFeedbackShow()) {
            this.sheetController?.setSubSheetToShow(getSubBottomSheetCreator())
        }
    }

    override fun onShowSuccessResult() {
        this.view.hideLoading()
    }

    override fun isResultViewShow(): Boolean {
        return this.view.isResultViewShow()
    }

    private fun handleIllegalRequestParamsException(selectData: SelectData) {
        LogUtil.i(TAG, "handle selectData invalid")
        // Shows the model's no-content tip, or -1 when there is no model.
        this.view.showRequestFailed(this.shoppingModel?.getNoContentTipId() ?: -1)
        showShareSaveTip()
        // The second argument marks the kind of no-result: 0 here, 2 for the network and
        // result-invalid paths. Every failure reports completion as -1, while success reports 0.
        this.shoppingSheetBigDataReporter.reportPanelNoResults(selectData, 0, SourceTypeUtil.toMajorSourceType(sourceType))
        this.shoppingOpsReporter.reportShoppingComplete(-1)
    }

    private fun handleNetworkInvalidException(selectData: SelectData) {
        this.view.showNetworkError(selectData)
        showShareSaveTip()
        this.shoppingSheetBigDataReporter.reportPanelNoResults(selectData, 2, SourceTypeUtil.toMajorSourceType(sourceType))
        this.shoppingOpsReporter.reportShoppingComplete(-1)
    }

    private fun handleResultInvalidException(selectData: SelectData) {
        // Whether the device is offline right now decides between the network-error view and the
        // no-content view.
        val netWorkAvailable = NetworkUtil.isNetworkAvailable(this.view.getFragment().getContext())
        if (!netWorkAvailable) {
            this.view.showNetworkError(selectData)
        } else {
            Logger.logInfo(TAG, "shoppingData is null")
            this.view.showRequestFailed(this.shoppingModel?.getNoContentTipId() ?: -1)
        }
        showShareSaveTip()
        this.shoppingSheetBigDataReporter.reportPanelNoResults(selectData, 2, SourceTypeUtil.toMajorSourceType(sourceType))
        this.shoppingOpsReporter.reportShoppingComplete(-1)
        // This is the only error path that tries to redraw the box selection.
        handleSelectImageFailed(selectData)
    }

    private fun handleSelectImageFailed(selectData: SelectData) {
        // Redraws only for an image selection during the first update, with the mask hidden first,
        // so a failed first image search can re-prompt for its own rect.
        if (shoppingBoxSelectRefreshChecker.isNeedRefreshBoxSelectArea() && this.updateNumber <= 1 && selectData is ImageSelectData) {
            this.reSelectImageFunction?.invoke(selectData.rect, true)
        }
    }

    private fun handleShoppingExceptions(result: ApiResult.Error, selectData: SelectData) {
        when (result.exception) {
            is NetworkInvalidException -> handleNetworkInvalidException(selectData)
            is IllegalRequestParamsException -> handleIllegalRequestParamsException(selectData)
            is ResultInvalidException -> handleResultInvalidException(selectData)
        }
    }

    private fun showShareSaveTip() {
        val it = this.view.getFragment().getActivity()
        if (it is ShareSaveTipActivity) {
            it.showShareSaveTip()
        }
    }

    private fun isFastClick(): Boolean {
        var flag = false
        val currentTime = System.currentTimeMillis()
        // For example, with the last click at 1000 ms, a click at 1400 (gap 400) counts as fast
        // and one at 1600 (gap 600) does not.
        if (currentTime - lastClickTime <= FAST_CLICK_LIMIT_DELAY_INTERVAL) {
            flag = true
        }
        Logger.logInfo(TAG, "isFastClick:" + flag)
        this.lastClickTime = currentTime
        return flag
    }

    override fun setLaterExtraInfoHandler(laterExtraInfoHandler: LaterExtraInfoHandler) {
        LogUtil.i(TAG, "shopping do not set LaterExtraInfoHandler")
    }

    override fun setTabChangeOperator(operator: TabChangeOperator) {
        this.view.setTabChangeOperator(operator)
    }

    override fun setSheetController(controller: SheetController) {
        this.sheetController = controller
        // The sub sheet is hidden as soon as the controller arrives, so feedback starts out hidden
        // until handleAllItemReviewed shows it.
        controller.setSubSheetToHide()
    }

    override fun setSheetPanelToTargetHeight(targetHeight: Int) {
        this.sheetController?.setSheetPanelToTargetHeight(targetHeight)
    }

    override fun getTitleMeasuredHeight(): Int? {
        return sheetController?.getTitleMeasuredHeight()
    }

    override fun isOnDelegation(): Boolean {
        return isOnDelegation
    }

    private fun handleSuccessResult(data: ShoppingDisplayData) {
        view.showSuccessResult(data)
        // Tells the sheet that content is shown, after the view has received the data.
        sheetController?.onContentResultShow()
        showShareSaveTip()
        shoppingOpsReporter.reportShoppingComplete(0)
        LogUtil.i(TAG, "Landmark Level Show: shopping provider show success")
    }

    private fun updateContentNumber() {
        updateNumber += 1
        // Capped at 2 so the counter never grows without bound. Callers only compare it against 1.
        if (updateNumber >= 2) {
            updateNumber = 2
        }
    }
}
