/*
 * Scans a selected image region for a QR code and acts on the result inside a bottom sheet.
 * updateContent checks the selection, caches it, runs scanQrCode on a background dispatcher, then
 * either shows a result card and follows up through doExtraWorkForQrCode, or reports failure and
 * closes the view. A card click or a confirmed dialog sends the decoded code's intent to an
 * activity, an ability, a download dialog or the app market, and a toast appears when no jump
 * succeeds. Subclasses fill in the special cases through the abstract hooks at the end, while
 * cacheSelectData, the scan job and the action adapter carry state between these steps.
 */
package com.huawei.hitouch.codescanbottomsheet.common

import android.app.Activity
import android.content.Intent
import android.graphics.Rect
import android.graphics.RectF
import androidx.fragment.app.FragmentActivity
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.base.util.isAppPackage
import com.huawei.base.util.startAbilitySafely
import com.huawei.base.util.startActivitySafely
import com.huawei.hitouch.codescanbottomsheet.R
import com.huawei.hitouch.codescanbottomsheet.QrCodePostProcessor
import com.huawei.hitouch.codescanbottomsheet.bigdata.QrCodeBigDataReporter
import com.huawei.hitouch.codescanbottomsheet.codescan.QrCodeContract
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcode.QrCode
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.HarmonyQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.codescan.qrcoderesultholder.NotSupportQrCodeRenderInfoFactory
import com.huawei.hitouch.codescanbottomsheet.model.QrCodeModel
import com.huawei.hitouch.hitouchcommon.common.sharepreference.DefaultSharedPreferencesManager
import com.huawei.hitouch.sheetuikit.SheetController
import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.LifeCycleObserver
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.content.innercontent.LaterExtraInfoHandler
import com.huawei.hitouch.sheetuikit.content.innercontent.MaskControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenter
import com.huawei.hitouch.sheetuikit.content.innercontent.SheetControllablePresenterEx
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.reporter.SheetBigDataReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.navigation.bar.HarmonyOsSupport
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import d.b.source.SourceTypeUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * The view receives every UI call, fragmentScope supplies the model and the action adapter, and
 * coroutineScope hosts the scan and click coroutines.
 */
abstract class BaseQrCodePresenter(
    private val view: QrCodeContract.View,
    private val fragmentScope: Scope,
    private val coroutineScope: CoroutineScope
) : QrCodeContract.Presenter, SheetControllablePresenter, SheetControllablePresenterEx,
    MaskControllablePresenter, KoinComponent {

    /**
     * Set by updateContent only after a selection passes validation. It is then read to crop the
     * card bitmap, to report failures and by clickResultCard, so it always holds the latest
     * accepted selection.
     */
    internal var cacheSelectData: ImageSelectData? = null

    /**
     * Can only be changed through setLaterExtraInfoHandler, but subclasses can read it.
     */
    var laterExtraInfoHandler: LaterExtraInfoHandler? = null
        private set

    /**
     * Kept by getActionAdapter so that onPause and onResume can forward lifecycle events, and
     * stays null until that method has run with an attached activity.
     */
    private var sheetContentActionAdapter: SheetContentActionAdapter? = null

    /**
     * Lazy, so the activity is captured on first access; if the fragment was detached at that
     * moment, null is cached and never looked up again.
     */
    val activity: FragmentActivity? by lazy { view.getFragment().activity }

    val bigDataReporter: QrCodeBigDataReporter by lazy { get<QrCodeBigDataReporter>() }

    val qrCodePostProcessor: QrCodePostProcessor by inject()

    /**
     * Resolved from the fragment scope with the app context. When it is null, scans yield an empty
     * QrCode and failure tips fall back to -1.
     */
    private val fragmentModel: QrCodeModel? by lazy {
        fragmentScope.getOrNull<QrCodeModel> { parametersOf(BaseAppUtil.getContext()) }
    }

    private val qrCodeSheetBigDataReporter: SheetBigDataReporter by inject()

    private var sheetController: SheetController? = null

    /**
     * The latest scan, kept so that a newer updateContent can cancel it.
     */
    private var scanQrCodeJob: Deferred<QrCode>? = null

    /**
     * Computed once at construction; together with isOverseaVersion it picks the sheet hiding
     * mode, the close action and the update policy.
     */
    private val isHiVisionApp: Boolean = isAppPackage(BaseAppUtil.getContext(), "com.huawei.scanner")

    private val isOverseaVersion: Boolean = !Switches.alwaysTrue()

    /**
     * Crops the cached selection to its rect for the card image, shows the card, and reports
     * success tagged "adjust" with the scan time, source type and screen mode.
     */
    private fun displaySuccessCardResult(qrCode: QrCode, scanTime: Long) {
        val bitmap = BitmapUtil.cropBitmap(cacheSelectData?.originBitmap, cacheSelectData?.rect)
        view.showQrCodeResult(qrCode, bitmap)
        bigDataReporter.reportScanningSuccess(
            scanTime, qrCode.renderInfo.typeTag, "adjust", getSourceType(),
            ScreenModeUtil.getScreenMode(activity)
        )
    }

    /**
     * Order matters here: the popup-menu case returns without closing the view, a subclass special
     * case closes once handled, and otherwise the generic jump runs before closing. The menu needs
     * a non-null context and a matching running package.
     */
    private fun doExtraWorkForQrCode(qrCode: QrCode) {
        val isHiTouchApp = if (BaseAppUtil.getContext() != null) {
            isAppPackage(BaseAppUtil.getContext(), "com.huawei.hitouch")
        } else {
            false
        }
        if (isQrCodeNeedShowPopupMenu(qrCode) && isHiTouchApp) {
            view.displayMenu()
            return
        }
        if (doExtraWorkForSpecialQrCode(qrCode)) {
            Logger.logInfo(TAG, "doExtraWorkForSpecialQrCode successfully")
            view.exit()
            return
        }
        doExtraWorkForQrCodeTextAndWifi(qrCode)
        view.exit()
    }

    /**
     * Text and Wi-Fi codes jump at once; any other code waits for the keyguard unlock callback
     * before jumping.
     */
    private fun doExtraWorkForQrCodeTextAndWifi(qrCode: QrCode) {
        if (qrCodePostProcessor.isTextAndWifiCode(qrCode)) {
            jumpActivityAndShowFail(qrCode)
        } else {
            // The jump only continues once the keyguard has been unlocked.
            get<UnlockController>().unlockScreen(object : ContinueCallback {
                override fun onContinue() {
                    Logger.logInfo(TAG, "unlockScreenKeyguard jumpActivityAndShowFail")
                    jumpActivityAndShowFail(qrCode)
                }
            })
        }
    }

    /**
     * Showing the download dialog counts as success, so no failure toast follows; otherwise the
     * result of the actual start call decides.
     */
    private fun isJumpedSuccessToNextActivity(qrCode: QrCode): Boolean {
        if (checkIsNeedToPopupDownloadDialogAndProcess(qrCode)) {
            return true
        }
        return jumpToNextForResult(qrCode)
    }

    private fun jumpActivityAndShowFail(qrCode: QrCode) {
        Logger.logInfo(TAG, "isNeedJumpToNextActivity")
        val isJumpedSuccessToNextActivity = isJumpedSuccessToNextActivity(qrCode)
        Logger.logInfo(TAG, "jumpToNextActivity success is:$isJumpedSuccessToNextActivity")
        if (!isJumpedSuccessToNextActivity) {
            showJumpFailToast()
        }
    }

    /**
     * Intents flagged "flag_is_fa" start as abilities and are refused outright in safe mode; all
     * others start as activities. Without an activity the result stays false, which leads to the
     * failure toast.
     */
    private fun jumpToNextForResult(qrCode: QrCode): Boolean {
        val intent = qrCode.intent
        var isSuccess = false
        if (IntentExtraUtils.getBooleanExtra(intent, "flag_is_fa", false)) {
            Logger.logInfo(TAG, "startAbilitySafely")
            if (activity?.packageManager?.isSafeMode == true) {
                return false
            }
            activity?.let { isSuccess = it.startAbilitySafely(qrCode.intent) }
        } else {
            Logger.logInfo(TAG, "startActivitySafely")
            activity?.let { isSuccess = it.startActivitySafely(qrCode.intent) }
        }
        return isSuccess
    }

    /**
     * Shows the model's no-content tip (-1 without a model), reports no results with code 2 when a
     * selection is cached, then closes the view. The invalid-input branch of updateContent reports
     * code 0 instead.
     */
    private fun showFailAndReport() {
        view.displayFailure(fragmentModel?.noContentTipId ?: -1)
        cacheSelectData?.let {
            qrCodeSheetBigDataReporter.reportPanelNoResults(it, 2, SourceTypeUtil.toMajorSourceType(getSourceType()))
        }
        view.exit()
    }

    /**
     * The message depends on safe mode, where ability jumps are refused; both branches close the
     * view.
     */
    private fun showJumpFailToast() {
        if (BaseAppUtil.getContext().packageManager.isSafeMode) {
            view.displayNotification(R.string.three_app_jump_failed)
            view.exit()
        } else {
            view.displayNotification(R.string.start_activity_failed)
            view.exit()
        }
    }

    /**
     * Returned as the close action by getExtraWorkAfterClose; sends back an Intent with mode name
     * "qr_code" as the activity's OK result.
     */
    private fun switchToCodeScanMode() {
        val intent = get<Intent>()
        intent.putExtra("RESULT_DATA_KEY_MODENAME", "qr_code")
        activity?.setResult(Activity.RESULT_OK, intent)
    }

    /**
     * Protected so subclasses can reuse it. The pair from getDownloadAppInfo supplies the first
     * two dialog arguments, and jumpToMarket also uses its first value.
     */
    protected fun checkIsNeedToPopupDownloadDialogAndProcess(qrCode: QrCode): Boolean {
        return if (qrCodePostProcessor.isNeedToPopupDownloadDialog(qrCode)) {
            val downloadAppInfo = qrCodePostProcessor.getDownloadAppInfo(qrCode)
            view.popupDownloadDialog(downloadAppInfo.first, downloadAppInfo.second, qrCode)
            true
        } else {
            false
        }
    }

    /**
     * Runs on Main because the subclass hook suspends. Steps: report the click, let
     * checkIsAlipayAndJumpSuccessfully claim it, send non-Harmony codes or a missing selection
     * down the generic path, and handle Harmony codes with a selection only when Harmony OS
     * support is enabled; otherwise nothing happens.
     */
    override fun clickResultCard(qrCode: QrCode) {
        coroutineScope.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "clickResultCard")
            // Captured once, so the whole click works on one snapshot even if a new selection
            // replaces the cache meanwhile.
            val selectData = cacheSelectData
            bigDataReporter.clickResultCard(qrCode.renderInfo.typeTag)
            if (checkIsAlipayAndJumpSuccessfully(qrCode, selectData)) {
                return@launch
            }
            if (!qrCodePostProcessor.isHarmonyQrCode(qrCode) || selectData == null) {
                doExtraWorkForQrCode(qrCode)
                return@launch
            }
            if (HarmonyOsSupport.isHarmonyOsEnabled()) {
                handleClickHarmonyResultCard(selectData)
            }
        }
    }

    /**
     * Stores the user's consent in two preference stores, then runs the same jump as a card click,
     * with a toast on failure.
     */
    override fun confirmedJumpTo3rd(qrCode: QrCode) {
        Logger.debugCheck(TAG, "jumpToThirdUrl positiveBtnClick")
        PreferenceUtil.writeString("user_allow_weixin", "yes")
        DefaultSharedPreferencesManager.getInstance(BaseAppUtil.getContext()).setUserAllowGotoThirdApp(true)
        val isJumpedSuccessToNextActivity = isJumpedSuccessToNextActivity(qrCode)
        Logger.logInfo(TAG, "JumpTo3rd jumpToNextActivity success is:$isJumpedSuccessToNextActivity")
        if (!isJumpedSuccessToNextActivity) {
            showJumpFailToast()
        }
    }

    override fun confirmedJumpToDownload(qrCode: QrCode) {
        jumpToMarket(qrCode)
    }

    override fun destroy() {
        Logger.logInfo(TAG, "destroy")
        fragmentModel?.stopQrCodeProcess()
    }

    /**
     * Built from the fragment scope with the activity and the current sheet width, which is null
     * before setSheetController; an empty adapter is the fallback. A detached fragment gets an
     * empty adapter that is not remembered, so any earlier adapter stays.
     */
    override fun getActionAdapter(): SheetContentActionAdapter {
        val fragmentActivity = view.getFragment().activity
        return if (fragmentActivity != null) {
            val adapter = fragmentScope.getOrNull<SheetContentActionAdapter> {
                parametersOf(fragmentActivity, sheetController?.getSheetWidth())
            } ?: EmptySheetContentActionAdapter()
            sheetContentActionAdapter = adapter
            adapter
        } else {
            EmptySheetContentActionAdapter()
        }
    }

    override fun getExtraWorkAfterClose(): (() -> Unit)? {
        return if (isHiVisionApp && isOverseaVersion) this::switchToCodeScanMode else null
    }

    /**
     * Falls back to "NORMAL" when the activity or the extra is missing; used for reporting.
     */
    fun getSourceType(): String {
        return IntentExtraUtils.getStringExtra(activity?.intent, "source_key") ?: "NORMAL"
    }

    override fun isNeedToUpdateSheetStateAfterContentUpdated(): Boolean {
        return if (isHiVisionApp && isOverseaVersion) Switches.alwaysTrue() else true
    }

    override fun jumpToMarket(qrCode: QrCode) {
        DefaultSharedPreferencesManager.getInstance(BaseAppUtil.getContext()).setUserAllowGotoThirdApp(true)
        val downloadAppInfo = qrCodePostProcessor.getDownloadAppInfo(qrCode)
        BaseAppUtil.refreshHiSpacePage(activity, downloadAppInfo.first)
    }

    /**
     * Only adapters that also implement LifeCycleObserver get pause and resume events.
     */
    override fun onPause() {
        val adapter = sheetContentActionAdapter
        if (adapter is LifeCycleObserver) {
            adapter.onPause()
        }
    }

    override fun onResume() {
        val adapter = sheetContentActionAdapter
        if (adapter is LifeCycleObserver) {
            adapter.onResume()
        }
    }

    /**
     * A selection tagged "image" or "text" that is not flagged as a QR code skips decoding and
     * gets a NOT_SUPPORT card. Any other selection decodes on Default, with empty render info when
     * there is no model or it returns null.
     */
    suspend fun scanQrCode(selectData: ImageSelectData): QrCode {
        if (!selectData.isQrCode && (selectData.tag == "image" || selectData.tag == "text")) {
            return QrCode(Intent(), NotSupportQrCodeRenderInfoFactory().createInfo(Intent()))
        }
        return withContext(Dispatchers.Default) {
            fragmentModel?.getProcessedQrCode(selectData.originBitmap, selectData.rect)
                ?: QrCode(Intent(), QrCode.RenderInfo.createEmpty())
        }
    }

    override fun setLaterExtraInfoHandler(handleFunction: LaterExtraInfoHandler) {
        laterExtraInfoHandler = handleFunction
    }

    /**
     * The controller is kept so getActionAdapter can read the sheet width; the app flags decide
     * whether the whole sheet or only the sub-sheet is hidden.
     */
    override fun setSheetController(controller: SheetController) {
        sheetController = controller
        if (isHiVisionApp && isOverseaVersion) {
            controller.setSheetToHide()
        } else {
            controller.setSubSheetToHide()
        }
    }

    /**
     * Launched on Main so view calls run on the UI thread. A non-image selection or an empty rect
     * shows the no-content tip, reports no results with code 0 and closes the view.
     */
    override fun updateContent(selectData: SelectData) {
        coroutineScope.launch(Dispatchers.Main) {
            if (selectData !is ImageSelectData || selectData.rect.isEmpty) {
                Logger.logWarn(TAG, "selectData is not ImageSelectData")
                view.displayFailure(fragmentModel?.noContentTipId ?: -1)
                qrCodeSheetBigDataReporter.reportPanelNoResults(
                    selectData, 0, SourceTypeUtil.toMajorSourceType(getSourceType())
                )
                view.exit()
                return@launch
            }
            // Maps the rect through the selection's matrix and centres the view on it; for
            // example, rect (0,0,100,50) under the identity matrix gives position (50,25).
            val rectF = RectF(selectData.rect)
            selectData.matrix.mapRect(rectF)
            view.setPosition(rectF.centerX().toInt(), rectF.centerY().toInt())
            cacheSelectData = selectData
            view.showLoading()
            // The wall-clock time covers dispatch and the await, and is passed to the success
            // report.
            val startTime = System.currentTimeMillis()
            Logger.logInfo(TAG, "scanQrCode start")
            // A newer selection replaces any scan still in progress.
            scanQrCodeJob?.cancel()
            scanQrCodeJob = coroutineScope.async(Dispatchers.Default) { scanQrCode(selectData) }
            // If a newer updateContent cancels this job, await throws CancellationException and
            // this coroutine ends without showing anything.
            val qrCode = scanQrCodeJob?.await()
            val scanTime = System.currentTimeMillis() - startTime
            Logger.logInfo(TAG, "scanQrCode end, scanTime: $scanTime")
            // A "harmony_text" selection that cannot be decoded is shown as a Harmony card and
            // passed to handleExtraHarmonyCode; any other NOT_SUPPORT result takes the failure
            // path. Both branches then call view.exit.
            if (qrCode?.renderInfo?.type == "NOT_SUPPORT") {
                if (selectData.tag == "harmony_text") {
                    val harmonyQrCode = QrCode(Intent(), HarmonyQrCodeRenderInfoFactory().createInfo(Intent()))
                    displaySuccessCardResult(harmonyQrCode, scanTime)
                    handleExtraHarmonyCode()
                } else {
                    showFailAndReport()
                }
                view.exit()
                return@launch
            }
            // Every result except NOT_SUPPORT reaches here, including an empty code from a missing
            // model.
            if (qrCode != null) {
                displaySuccessCardResult(qrCode, scanTime)
                doExtraWorkForQrCode(qrCode)
            }
        }
    }

    /**
     * Called first in clickResultCard; returning true ends the click handling.
     */
    abstract suspend fun checkIsAlipayAndJumpSuccessfully(qrCode: QrCode, selectData: ImageSelectData?): Boolean

    /**
     * Return true when the code was handled; the view then closes.
     */
    abstract fun doExtraWorkForSpecialQrCode(qrCode: QrCode): Boolean

    /**
     * Called only for Harmony codes with a cached selection while Harmony OS support is enabled.
     */
    abstract suspend fun handleClickHarmonyResultCard(selectData: ImageSelectData)

    /**
     * Called after the Harmony card for a "harmony_text" selection has been shown.
     */
    abstract fun handleExtraHarmonyCode()

    /**
     * True, together with the package check, shows the menu and leaves the view open.
     */
    abstract fun isQrCodeNeedShowPopupMenu(qrCode: QrCode): Boolean

    /**
     * The mask callbacks below are accepted and ignored.
     */
    override fun setHideAllMarksCallback(callback: () -> Unit) {
    }

    override fun setReSelectImageFunction(reSelectImageFunction: (Rect, Boolean) -> Unit) {
    }

    override fun setShowAllMarksCallback(callback: () -> Unit) {
    }

    companion object {
        const val TAG = "QrCodePresenter"
        const val invalidUrl = "null"
    }
}
