/*
 * Runs QR and barcode recognition on a still bitmap or a camera frame, then turns a decoded code
 * into an Intent that is launched later. startRecognition stores the callback and image and starts
 * processCode, which scans on Dispatchers.Default through getResult. When nothing decodes, it
 * reports an error or asks for auto zoom; otherwise it hands one code to handleSingleCode or maps
 * all codes into a selection Intent. handleSingleCode resolves the Intent through an
 * InfoHandlerFactory handler and stores it in mIntent, so awaitJumpResult must come after it;
 * awaitJumpResult may dismiss the keyguard and then launches mIntent. Fields such as mIntent,
 * zoomLevel, lastPackageName and isRestrictedHandled carry state between these calls and are
 * written from coroutines on Dispatchers.Default.
 */
package com.huawei.scanner.qrcodemodule.presenter

import android.app.Activity
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ResultReceiver
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.codescan.CodeScanEngine
import com.huawei.scanner.codescan.options.CodeOptions
import com.huawei.scanner.codescan.options.FilterOptions
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.entities.UriInfo
import com.huawei.scanner.codescanmodule.utils.CodeScanResult
import com.huawei.scanner.sound.SoundPoolPlayer
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ReportParams
import com.huawei.scanner.reporting.ScreenModeUtil
import com.huawei.scanner.dialog.DownLoadMapDialog
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.paymodule.AlipaySdkHelper
import com.huawei.scanner.paymodule.report.CodeTypeReporter
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.presenter.actions.AlipayCodeUtil
import com.huawei.scanner.qrcodemodule.presenter.factories.InfoHandlerFactory
import com.huawei.scanner.qrcodemodule.presenter.factories.QrCodeImageInfo
import com.huawei.scanner.qrcodemodule.report2.ImageReporter
import com.huawei.scanner.qrcodemodule.result.BitmapPointMapper
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ExtraKey
import com.huawei.scanner.qrcodemodule.result.RestrictedAppUtilities
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.result.ScanErrorMessageProvider
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import com.huawei.scanner.qrcodemodule.view.AppDownloadHelper
import com.huawei.scanner.qrcodemodule.view.CodeToast
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import java.util.Locale
import java.util.stream.Collectors

class QrcodeProcessor(context: Context?) : IQrcodeProcessor, KoinComponent {
    /**
     * Receives show and hide progress calls; release sets it back to null, after which progress
     * calls do nothing.
     */
    private var progressListener: IQrcodeProcessor.ProgressListener? = null

    /**
     * Set only by initGalleryMode; together with allowMultiCode it decides isMultiCodeMode.
     */
    private var isGalleryScan = false

    private var allowMultiCode = false

    /**
     * Jump Intent from the last successful handleSingleCode; needDismiss, jumpToIntent,
     * ensureNewTaskFlag, startActivityFallback and handleSelfFinish all read it, so as a lateinit
     * it throws if they run before the first successful handleSingleCode.
     */
    private lateinit var mIntent: Intent

    /**
     * Works with lastPackageName so that a restricted app is launched at most once in a row for
     * the same package.
     */
    private var isRestrictedHandled = false

    /**
     * Assigned in startRecognition; processCode, handleMultiCode and processErrorCallback call it,
     * so startRecognition must run before any of them.
     */
    private lateinit var mRecognitionCallback: IQrcodeProcessor.IRecognitionCallback

    /**
     * Assigned only by initGalleryMode, yet attachCallbacks reads it on every startRecognition, so
     * initGalleryMode must be called before the first recognition.
     */
    private lateinit var mGalleryCallback: IQrcodeProcessor.ResultHandler

    /**
     * Makes preloadAlipay run at most once per instance, even when initScanCodeEnviroment is
     * called again.
     */
    private var isThirdSdkInited = false

    /**
     * Image of the current recognition; handleSingleCode passes it to ImageReporter.
     */
    private lateinit var mQrCodeImageInfo: QrCodeImageInfo

    /**
     * When null, handleDownloadIntent cannot show the download dialog and returns null instead.
     */
    private var resultListener: DownLoadMapDialog.DialogStateListener? = null

    /**
     * Replaced on each handleSingleCode call; only the latest job is kept.
     */
    private lateinit var getIntentByInfoHandlerJob: Deferred<Intent?>

    /**
     * Filled in asynchronously by initScanCodeEnviroment; until that coroutine finishes it stays
     * false, and jumpToIntent then skips the restricted-app branch.
     */
    private var isSupportedDevice = false

    private var isScanPaused = false

    /**
     * Package of the last restricted launch; jumpToIntent and startActivityFallback reset it to ""
     * after a normal launch or a failure.
     */
    private var lastPackageName: String? = ""

    private val scanEngine: CodeScanEngine = get()

    /**
     * Zoom level from the last scan that returned a bitmap and a result; processErrorCallback asks
     * for auto zoom only when it is above 1.0.
     */
    private var zoomLevel = 1.0f

    private val downloadDialogView: AppDownloadHelper = get()

    private val toastView: CodeToast = get()

    private val helper: ScanResultNotifier by inject()

    private val intentFactory: BaseQrcodeJumpHandler by inject()

    /**
     * The context is only logged; the sound player is initialised with
     * CodeModuleUtil.getContext(), and only when a non-null context was passed.
     */
    init {
        if (context != null) {
            Logger.logInfo("QrcodeProcessor", "context:$context")
            SoundPoolPlayer.init(CodeModuleUtil.getContext())
        }
    }

    /**
     * Returns the bitmap to show and the engine result. A still image is scanned directly, while a
     * camera frame is decoded and scanned in two parallel jobs; either half of the pair may be
     * null.
     */
    private suspend fun getResult(
        imageInfo: QrCodeImageInfo,
        codeScanStatus: CodeScanStatus,
        coroutineScope: CoroutineScope
    ): Pair<Bitmap?, CodeScanResult?> {
        val bitmap: Bitmap?
        var scanResult: CodeScanResult? = null
        if (imageInfo.bitmap != null) {
            Logger.logInfo("QrcodeProcessor", "bitmap scan")
            imageInfo.bitmap?.let {
                val codeOptionsBuilder = CodeOptions.Builder()
                codeOptionsBuilder.setDefaultCodeType()
                // Result code 121 or no third-party support turns removal on for still images; the
                // byte path below checks only the third-party switch.
                codeOptionsBuilder.setRemove(codeScanStatus.resultCode == 121 || !Switches.isThirdPartySupported())
                scanResult = scanEngine.scanBitmap2(it, codeOptionsBuilder.build())
            }
            // The scan used the unpadded bitmap, and point mapping also uses the unpadded bitmap;
            // only the returned copy gets the black padding.
            bitmap = BitmapUtil.addBlackPadding(imageInfo.bitmap)
            BitmapPointMapper.mapToViewPoints(scanResult, imageInfo.bitmap)
        } else {
            // Camera frames: decode the preview bitmap and scan the raw bytes in parallel
            val bitmapJob = coroutineScope.async(Dispatchers.Default) {
                BitmapUtil.getBitmapFromByte(imageInfo.byteArray, imageInfo.width, imageInfo.height)
            }
            val codeScanJob = coroutineScope.async(Dispatchers.Default) {
                val byteArray = imageInfo.byteArray
                var codeScanResult: CodeScanResult? = null
                // With no byte array the job yields null, and processCode then asks for the next
                // image.
                if (byteArray != null) {
                    val width = imageInfo.width
                    val height = imageInfo.height
                    val codeOptionsBuilder = CodeOptions.Builder()
                    codeOptionsBuilder.setDefaultCodeType()
                    codeOptionsBuilder.setRemove(!Switches.isThirdPartySupported())
                    codeScanResult = scanEngine.scanByteArray2(byteArray, width, height, codeOptionsBuilder.build())
                }
                codeScanResult
            }
            // awaitAll keeps list order, so the casts rely on the bitmap job being first and the
            // scan job second.
            val jobResults = listOf(bitmapJob, codeScanJob).awaitAll()
            bitmap = jobResults[0] as Bitmap?
            scanResult = jobResults[1] as CodeScanResult?
        }
        return Pair(bitmap, scanResult)
    }

    /**
     * Report enabled wins over pad mode: pad mode alone gives "normal", report enabled gives
     * "HiTouch", and neither gives null.
     */
    private fun getTriggerMode(): String? {
        var triggerMode: String? = null
        if (BaseAppUtil.isPadMode()) {
            triggerMode = "normal"
        }
        if (BasicReporter.isReportEnabled()) {
            triggerMode = "HiTouch"
        }
        return triggerMode
    }

    /**
     * Filters a resolved Intent before it is launched. A "none" result turns into a toast or
     * download dialog, a no-network case shows a dialog, and in both cases null is returned;
     * otherwise the Intent is returned unchanged after stats are reported.
     */
    private fun handleIntentResult(activity: Activity?, intent: Intent, codeScanStatus: CodeScanStatus): Intent? {
        if (isNoneResult(intent)) {
            BasicReporter.picMode = false
            BasicReporter.cameraMode = false
            // The value is either null or the shared empty companion Intent, which marks that the
            // download dialog was shown.
            val resultIntent = handleDownloadIntent(activity, intent)
            if (resultIntent == null) {
                return null
            }
            return resultIntent
        }
        reportScanStats(activity, intent, codeScanStatus)
        // The mode flags stay set only when the flags equal exactly FLAG_ACTIVITY_CLEAR_TOP; any
        // other value, including one that combines that flag with others, clears them.
        if (intent.flags?.equals(Intent.FLAG_ACTIVITY_CLEAR_TOP) != true) {
            BasicReporter.picMode = false
            BasicReporter.cameraMode = false
        }
        Logger.logInfo("QrcodeProcessor", "intent result received")
        // When the helper claims the Intent, the no-network dialog replaces the jump and null
        // tells the caller not to launch.
        if (helper.canHandleIntent(intent)) {
            helper.showNoNetworkDialog(activity)
            Logger.logError("QrcodeProcessor", "scan failed because no network")
            return null
        }
        return intent
    }

    /**
     * Handles several decoded codes: it maps their points to view coordinates, drops those outside
     * the bitmap and asks the view to show a selection; if none remain, it requests the next
     * frame.
     */
    private fun handleMultiCode(bitmap: Bitmap, list: ArrayList<CodeScanInfo>, codeScanStatus: CodeScanStatus) {
        Logger.logInfo("QrcodeProcessor", "multi code")
        for (codeScanInfo in list) {
            Logger.logInfo("QrcodeProcessor", "multi code type: ${codeScanInfo.content}")
        }
        // The bitmap is stored before mapping so the selection view can show the same image.
        BitmapUtil.setBitmap(bitmap)
        val mappingResult = BitmapPointMapper.mapList(list, bitmap, codeScanStatus)
        Logger.logInfo("QrcodeProcessor", "handleMultiCode mappingResult size:" + mappingResult.size)
        // Removes entries from mappingResult in place, which is why the size is logged before and
        // after.
        BitmapPointMapper.filterOutOfBounds(bitmap, mappingResult)
        Logger.logInfo("QrcodeProcessor", "handleMultiCode mappingResult remove end size:" + mappingResult.size)
        if (mappingResult.size == 0) {
            mRecognitionCallback.onNextImage(true)
            return
        }
        mRecognitionCallback.showCodeSelectView(buildMultiCodeIntent(mappingResult, codeScanStatus))
    }

    /**
     * Builds the jump Intent for one code. It returns null for missing or NO_RESULT content and
     * when result code 121 resolves nothing, and returns a "none" Intent for any other unresolved
     * code.
     */
    private suspend fun handleScanResult(
        codeScanInfo: CodeScanInfo,
        codeScanParams: QrCodeImageInfo,
        codeScanStatus: CodeScanStatus,
        scope: CoroutineScope
    ): Intent? {
        val formatType = codeScanInfo.formatType
        val location = codeScanInfo.bounds
        val content = codeScanInfo.content
        if (content == null || "NO_RESULT" == content) {
            return null
        }
        Logger.logInfo("QrcodeProcessor", "decode successful Type is : $content")
        val imageResultJumpHandler = InfoHandlerFactory.createHandler(
            content, codeScanInfo, location, formatType, codeScanStatus
        )
        // The content string is passed as the scan type, so this is true only when the handler is
        // available and the content equals TEXT, or equals URI with an http-prefixed uri;
        // showProgress still shows progress when the result code is 0.
        showProgress(
            imageResultJumpHandler.isAvailable() && isWebUri(codeScanInfo, content),
            codeScanStatus
        )
        CodeTypeReporter.source = "hivision_scan"
        val intent = imageResultJumpHandler.resolveIntent()
        // Returning null here makes handleSingleCode return null as well, without firing any error
        // callback.
        if (intent == null && codeScanStatus.resultCode == 121) {
            Logger.logInfo("QrcodeProcessor", "resultIntent TOUCH REQUEST")
            return null
        }
        if (intent == null) {
            // handleIntentResult sends this marker to handleDownloadIntent, which reads its toast
            // and download extras.
            return Intent().putExtra("result", "none")
        }
        // A cloudMode extra of "cloud" wins; otherwise the qrcodeMode extra is used, falling back
        // to "9".
        val qrCodeMode = if ("cloud" == IntentExtraUtils.getStringExtra(intent, "qrcodeCloudMode")) {
            "cloud"
        } else {
            IntentExtraUtils.getStringExtraOrDefault(intent, "qrcodeMode", "9")
        }
        // Reporting runs as a separate coroutine in the caller's scope, and the Intent is returned
        // without waiting for it.
        scope.launch(context = Dispatchers.Default) {
            get<ImageReporter>().report(qrCodeMode, codeScanParams, codeScanStatus)
        }
        CodeModuleUtil.setLastActionTime(System.currentTimeMillis())
        return intent
    }

    // Modes outside the configured list need the keyguard dismissed before jumping
    private fun needDismiss(): Boolean {
        // With no extras this returns false and the jump needs no unlock; with extras, any
        // qrcodeMode not in the configured list returns true.
        val extras: Bundle? = mIntent.extras
        if (extras != null) {
            val qrCodeMode = extras.getString("qrcodeMode")
            val modes = ScanConfig.getNoUnlockModes()
            if (!listOf(*modes).contains(qrCodeMode)) {
                return true
            }
        }
        return false
    }

    /**
     * A null Intent counts as a "none" result, as does one whose result extra is "none".
     */
    private fun isNoneResult(intent: Intent?) = (intent?.let { "none" == IntentExtraUtils.getStringExtra(it, "result") } ?: true)

    /**
     * Launches mIntent and maps any launch failure to startActivityFallback. This covers the
     * IllegalStateException jumpToIntent throws for a failed restricted launch, since it is a
     * RuntimeException. handleSelfFinish runs in every case, including after a failure.
     */
    private fun jumpToIntentResult(activity: Activity, codeScanStatus: CodeScanStatus): Boolean {
        var intentResult = false
        Logger.logDebug("QrcodeProcessor", "jumpIntentResult")
        try {
            intentResult = jumpToIntent(activity)
        } catch (e: ActivityNotFoundException) {
            intentResult = startActivityFallback(activity, codeScanStatus)
        } catch (e: RuntimeException) {
            Logger.logError("QrcodeProcessor", e.message.toString())
            intentResult = startActivityFallback(activity, codeScanStatus)
        } finally {
            handleSelfFinish()
        }
        return intentResult
    }

    private fun hideProgress() {
        with(progressListener) { this?.onHideProgress() }
    }

    /**
     * Progress is shown for web-like content or when result code is 0; the else branch leaves any
     * progress that is already visible untouched.
     */
    private fun showProgress(isWebUri: Boolean, codeScanStatus: CodeScanStatus) {
        if (isWebUri) {
            with(progressListener) { this?.onShowProgress() }
        } else if (codeScanStatus.resultCode == 0) {
            with(progressListener) { this?.onShowProgress() }
        } else {
            Logger.logInfo("QrcodeProcessor", "other step")
        }
    }

    private fun initThirdPartySdk() {
        // All three conditions are checked on every call, so a later call can still preload once
        // the disclaimer becomes current.
        if (Switches.isThirdPartySupported() && !isThirdSdkInited && PreferenceUtil.isDisclaimerUpToDate()) {
            Logger.logInfo("QrcodeProcessor", "init3RdSdk")
            isThirdSdkInited = true
            AlipaySdkHelper.preloadAlipay()
        }
    }

    /**
     * Returns at once; results arrive only through mRecognitionCallback, mGalleryCallback or the
     * selection view, from a coroutine on Dispatchers.Default.
     */
    private fun processCode(imageInfo: QrCodeImageInfo, codeScanStatus: CodeScanStatus, coroutineScope: CoroutineScope) {
        coroutineScope.launch(context = Dispatchers.Default) {
            Logger.logInfo("QrcodeProcessor", "processCode")
            ReportParams.detectTime = System.currentTimeMillis()
            // The outer scope is passed on, so the decode and scan jobs are children of that
            // scope, not of this launch.
            val resultPair = getResult(imageInfo, codeScanStatus, coroutineScope)
            val bitmap = resultPair.component1()
            val scanResult: CodeScanResult? = resultPair.component2()
            if (bitmap != null && scanResult != null) {
                // Stored so that a later processErrorCallback from handleSingleCode uses this
                // frame's zoom.
                zoomLevel = scanResult.zoomLevel
                Logger.logInfo("QrcodeProcessor", "processCode num: ${scanResult.codeNum}")
                // Counts entries whose content is not NO_RESULT; for example, two entries that are
                // both NO_RESULT count as zero and go to the error path.
                if (scanResult.codeScanInfo.stream().filter {
                        "NO_RESULT" != it.content
                    }.collect(Collectors.toList()).size == 0) {
                    processErrorCallback(zoomLevel, codeScanStatus)
                    return@launch
                }
                // When isGalleryScan is true and allowMultiCode is false, only the first real code
                // is handled, in a child coroutine with a null activity. In every other case the
                // full list, NO_RESULT entries included, goes to handleMultiCode.
                if (isMultiCodeMode(isGalleryScan, allowMultiCode)) {
                    this.launch {
                        val codeScanInfo = scanResult.codeScanInfo.first { "NO_RESULT" != it.content }
                        handleSingleCode(null, codeScanInfo, codeScanStatus, coroutineScope)
                    }
                } else {
                    handleMultiCode(bitmap, scanResult.codeScanInfo, codeScanStatus)
                }
            } else {
                mRecognitionCallback.onNextImage(true)
            }
        }
    }

    /**
     * Several callbacks can fire for one failure. For example, zoomLevel 2.0 with the flashlight
     * on gives onAutoZoom(2.0) and then onError(103), plus the gallery failure text when
     * isMultiCodeMode is true.
     */
    private fun processErrorCallback(zoomLevel: Float, codeScanStatus: CodeScanStatus) {
        Logger.logInfo("QrcodeProcessor", "processErrorRecognitionCallback")
        if (zoomLevel > 1.0f) {
            mRecognitionCallback.onAutoZoom(zoomLevel)
        } else {
            Logger.logInfo("QrcodeProcessor", "onError")
            mRecognitionCallback.onError(102)
        }
        if (isMultiCodeMode(isGalleryScan, allowMultiCode)) {
            Logger.logInfo("QrcodeProcessor", "gallery recognise failed")
            mGalleryCallback.onResultText("SCAN_3RD_IMAGE_FAILED")
        }
        if (codeScanStatus.flashlightOn) {
            mRecognitionCallback.onError(103)
        }
    }

    /**
     * TEXT always counts, and URI counts when its uri starts with "http" in any case. The cast
     * requires that a URI type always comes with a UriInfo, or it throws ClassCastException.
     */
    private fun isWebUri(codeScanInfo: CodeScanInfo, scanType: String): Boolean {
        if (TextUtils.equals("TEXT", scanType)) {
            return true
        }
        val uri = if (TextUtils.equals("URI", scanType)) {
            (codeScanInfo as UriInfo).uri
        } else {
            null
        }
        return if (uri != null) {
            uri.lowercase(Locale.ENGLISH).startsWith("http") || uri.lowercase(Locale.ENGLISH).startsWith("https")
        } else {
            false
        }
    }

    /**
     * The big-data result is always reported; the throttled event is sent only in pad mode or when
     * reporting is enabled, and it carries the mode flags as they stand at this point.
     */
    private fun reportScanStats(activity: Activity?, intent: Intent, codeScanStatus: CodeScanStatus) {
        val scanBigDataReporter: ScanBigDataReporter = get()
        val scanType = getScanType(codeScanStatus)
        val screenMode = ScreenModeUtil.getScreenMode(activity)
        scanBigDataReporter.reportCodeScanResult(intent, scanType, screenMode)
        if (BaseAppUtil.isPadMode() || BasicReporter.isReportEnabled()) {
            val triggerMode = getTriggerMode()
            BasicReporter.reportEventThrottled(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.HIVOICE_MODE_SCAN.code, JSONObject().apply {
                this.put("type", IntentExtraUtils.getStringExtra(intent, "qrcodeMode"))
                this.put("success", "1")
                this.put("loadingtime", ReportParams.analysisTime)
                this.put("network", if (NetworkUtil2.isNetworkConnected()) "on" else "off")
                this.put("qrmode", if (BasicReporter.picMode) 1 else 0)
                this.put("trigger", triggerMode)
                this.put("focalize", BasicReporter.zoomLabel)
                this.put("auto", getAutoModeLabel())
            })
        }
    }

    /**
     * Hands the current callbacks to AlipayCodeUtil on every recognition, so each scan uses the
     * latest ones.
     */
    private fun attachCallbacks() {
        AlipayCodeUtil.setRecognitionCallback(mRecognitionCallback)
        AlipayCodeUtil.setGalleryCallback(mGalleryCallback)
    }

    private fun showToast(activity: Activity?, message: String) {
        toastView.showToast(activity, message)
    }

    /**
     * Both extras are turned into messages. A non-empty toast is shown, but only a shown download
     * dialog, which needs resultListener, returns the non-null shared Intent; a toast alone
     * returns null.
     */
    private fun handleDownloadIntent(activity: Activity?, intent: Intent): Intent? {
        val scanErrorMessageHelper: ScanErrorMessageProvider by inject()
        val toast = scanErrorMessageHelper.getErrorMessage(activity, IntentExtraUtils.getStringExtra(intent, ExtraKey.TOAST.toString()))
        val download = scanErrorMessageHelper.getErrorMessage(activity, IntentExtraUtils.getStringExtra(intent, ExtraKey.DOWNLOAD_DIALOG.toString()))
        Logger.logInfo("QrcodeProcessor", "toast:${toast}download$download")
        if (!toast.isNullOrEmpty()) {
            showToast(activity, toast)
        }
        if (!download.isNullOrEmpty()) {
            Logger.logInfo("QrcodeProcessor", "show special download dialog")
            val dialogStateListener = resultListener
            if (dialogStateListener != null) {
                downloadDialogView.handleDownloadClick(activity, download, dialogStateListener)
                return resultIntent
            }
        }
        return null
    }

    /**
     * Launches mIntent and returns whether it started. For example, restricted package A launches
     * once and sets the flag, and a second jump to A returns false; a jump to package B first
     * resets the flag.
     */
    private fun jumpToIntent(activity: Activity): Boolean {
        if (lastPackageName != mIntent.`package`) {
            isRestrictedHandled = false
        }
        ensureNewTaskFlag()
        mIntent.putExtra("packageName", "com.huawei.scanner")
        if (isSupportedDevice && RestrictedAppUtilities.isRestricted(mIntent.`package`)) {
            // A restricted app is only launched once in a row for the same package
            if (!isRestrictedHandled) {
                val jumpResult = intentFactory.startJump(mIntent, activity)
                if (!jumpResult) {
                    // Throwing rather than returning false makes jumpToIntentResult run the
                    // fallback.
                    throw IllegalStateException("start restricted app failed")
                }
                isRestrictedHandled = true
                lastPackageName = mIntent.`package`
                return jumpResult
            }
            Logger.logInfo("QrcodeProcessor", "RESTRICT APP, will restart mode ..!")
            return false
        }
        Logger.logInfo("QrcodeProcessor", "ScanCode Success, startActivity")
        val jumpResult = intentFactory.startJump(mIntent, activity)
        lastPackageName = ""
        return jumpResult
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK for implicit Intents and for components in another package; an
     * Intent for this app's own package keeps its flags.
     */
    private fun ensureNewTaskFlag() {
        if (mIntent.component == null) {
            Logger.logInfo("QrcodeProcessor", "mIntent.getComponent() is null, jump to other app, just add new task flag")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            return
        }
        val componentName: ComponentName? = mIntent.component
        if (!TextUtils.equals(componentName?.packageName, BaseAppUtil.getAppContext().packageName)) {
            Logger.logInfo("QrcodeProcessor", "jump to other app, add mIntent new task flag")
            mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
    }

    /**
     * The selection view gets the mapped code list and the scan status as Intent extras.
     */
    private fun buildMultiCodeIntent(list: ArrayList<CodeScanInfo>, codeScanStatus: CodeScanStatus): Intent {
        val intent = Intent()
        intent.putParcelableArrayListExtra("multi_code_scan_info", list)
        intent.putExtra("scanQrCodeStatus", codeScanStatus)
        return intent
    }

    /**
     * Returns true only when the Intent has the weixin extra and openWeChat succeeds; otherwise
     * the helper handles the failure and false is returned.
     */
    private fun startActivityFallback(activity: Activity, codeScanStatus: CodeScanStatus): Boolean {
        lastPackageName = ""
        if (IntentExtraUtils.getBooleanExtra(mIntent, "weixin", false) && ScanIntentFactory.openWeChat(activity)) {
            return true
        }
        helper.handleJumpFailure(activity, mIntent, codeScanStatus)
        Logger.logError("QrcodeProcessor", "start activity failed")
        return false
    }

    /**
     * Only the two device-selector actions finish the app's other activities; any other action
     * returns at once.
     */
    private fun handleSelfFinish() {
        if ("com.huawei.android.airsharing.action.ACTION_DEVICE_SELECTOR" != mIntent.action) {
            if ("com.huawei.android.mirrorshare.action.ACTION_DEVICE_SELECTOR" != mIntent.action) {
                return
            }
        }
        Logger.logInfo("QrcodeProcessor", "start multiscreen and finish all activity")
        ActivityContainer.getInstance().finishOtherActivities()
    }

    private fun getAutoModeLabel(): String {
        val isManualTrigger = BasicReporter.manualTrigger
        val isAutoTrigger = BasicReporter.autoTrigger
        // For example, manual and auto both set give "both", only auto gives "auto", and neither
        // gives the string "null".
        return if (isManualTrigger) if (isAutoTrigger) "both" else "manual" else if (isAutoTrigger) "auto" else "null"
    }

    private fun getScanType(codeScanStatus: CodeScanStatus): Int {
        // The first matching branch wins, so result code 121 gives 3 even during a gallery scan.
        val scanType = when {
            codeScanStatus.resultCode == 121 -> 3
            isMultiCodeMode(isGalleryScan, allowMultiCode) -> 2
            BasicReporter.picMode -> 1
            else -> 0
        }
        return scanType
    }

    /**
     * True only for a gallery scan with allowMultiCode false; the same state sends processCode
     * down its single-code path.
     */
    private fun isMultiCodeMode(isGalleryScan: Boolean, allowMultiCode: Boolean): Boolean {
        return isGalleryScan && !allowMultiCode
    }

    /**
     * Resolves one code into an Intent and stores it in mIntent. A null result fires
     * processErrorCallback unless result code is 121. In gallery single mode the Intent goes to
     * the gallery callback and null is returned; otherwise handleIntentResult decides what is
     * returned.
     */
    suspend fun handleSingleCode(
        activity: Activity?,
        codeScanInfo: CodeScanInfo,
        codeScanStatus: CodeScanStatus,
        scope: CoroutineScope
    ): Intent? {
        Logger.logInfo("QrcodeProcessor", "handleSingleCode")
        // The job is awaited right away, so this call suspends until handleScanResult finishes.
        getIntentByInfoHandlerJob = scope.async(Dispatchers.Default) {
            handleScanResult(codeScanInfo, mQrCodeImageInfo, codeScanStatus, scope)
        }
        val startJumpResult = getIntentByInfoHandlerJob.await()
        if (startJumpResult == null) {
            if (codeScanStatus.resultCode == 121) {
                return null
            }
            processErrorCallback(zoomLevel, codeScanStatus)
            return null
        }
        mIntent = startJumpResult
        // Progress is hidden only on this success path.
        hideProgress()
        ReportParams.totalTime = System.currentTimeMillis()
        if (isMultiCodeMode(isGalleryScan, allowMultiCode)) {
            AlipayCodeUtil.handleGalleryResult(startJumpResult, codeScanInfo.content, codeScanStatus)
            mGalleryCallback.onResultIntent(startJumpResult)
            get<ScanBigDataReporter>().reportCodeScanResult(startJumpResult, getScanType(codeScanStatus), ScreenModeUtil.getScreenMode(activity))
            return null
        }
        return handleIntentResult(activity, startJumpResult, codeScanStatus)
    }

    /**
     * Configures the filter with autoSelect off before initialising the engine, then starts the
     * third-party preload and the student-mode check in the background.
     */
    fun initScanCodeEnviroment(coroutineScope: CoroutineScope) {
        Logger.logInfo("QrcodeProcessor", "initScanEngine")
        val filterOptionsBuilder = FilterOptions.FilterOptionsBuilder()
        filterOptionsBuilder.setCodeTypes(null)
        filterOptionsBuilder.setRemoveOnly(true)
        filterOptionsBuilder.setAutoSelect(false)
        scanEngine.setEngineConfig2(filterOptionsBuilder.build())
        scanEngine.initScanKitEngine()
        initThirdPartySdk()
        coroutineScope.launch(context = Dispatchers.Default) {
            isSupportedDevice = RestrictedAppUtilities.isStudentModeEnabled()
        }
    }

    /**
     * While paused, camera frames are dropped; a still image is scanned meanwhile.
     */
    fun setScanPaused(paused: Boolean) {
        isScanPaused = paused
    }

    /**
     * Only dismisses the download dialog; the scan state and callbacks stay as they are.
     */
    fun pause() {
        Logger.logInfo("QrcodeProcessor", "pause")
        with(downloadDialogView) { this?.dismissDialog() }
    }

    /**
     * Stores the callback and image before processCode, which reads them. The final log runs once
     * the coroutine has been launched, not when recognition ends.
     */
    override fun startRecognition(imageInfo: QrCodeImageInfo, callback: IQrcodeProcessor.IRecognitionCallback, codeScanStatus: CodeScanStatus, coroutineScope: CoroutineScope) {
        // A camera frame (no bitmap) that arrives while scanning is paused is dropped.
        if (isScanPaused && imageInfo.bitmap == null) {
            Logger.logInfo("QrcodeProcessor", "scan paused, frame dropped")
            return
        }
        mRecognitionCallback = callback
        mQrCodeImageInfo = imageInfo
        attachCallbacks()
        processCode(imageInfo, codeScanStatus, coroutineScope)
        Logger.logInfo("QrcodeProcessor", "recognition finish")
    }

    /**
     * Passing null stops handleDownloadIntent from showing the download dialog.
     */
    fun setScanListener(dialogStateListener: DownLoadMapDialog.DialogStateListener?) {
        resultListener = dialogStateListener
    }

    override fun initGalleryMode(
        resultReceiver: ResultReceiver?,
        iOrientation: Int,
        width: Int,
        height: Int,
        isGalleryScan: Boolean,
        allowMultiCode: Boolean,
        galleryCallback: IQrcodeProcessor.ResultHandler
    ) {
        // Result receiver and size are held by AlipayCodeUtil, while the two flags and the gallery
        // callback stay on this instance.
        AlipayCodeUtil.setResultReceiver(resultReceiver)
        AlipayCodeUtil.setWidth(width)
        AlipayCodeUtil.setHeight(height)
        this.isGalleryScan = isGalleryScan
        this.allowMultiCode = allowMultiCode
        this.mGalleryCallback = galleryCallback
    }

    /**
     * Changes only the filter's autoSelect setting and does not re-initialise the engine.
     */
    fun updateScanConfig(autoSelect: Boolean) {
        val filterOptionsBuilder = FilterOptions.FilterOptionsBuilder()
        filterOptionsBuilder.setCodeTypes(null)
        filterOptionsBuilder.setRemoveOnly(true)
        filterOptionsBuilder.setAutoSelect(autoSelect)
        val filterOptions: FilterOptions = filterOptionsBuilder.build()
        scanEngine.setEngineConfig2(filterOptions)
    }

    override fun setProgressListener(showProgressListener: IQrcodeProcessor.ProgressListener) {
        progressListener = showProgressListener
    }

    /**
     * Suspends until the jump is decided. When an unlock is needed, the keyguard callbacks resume
     * it: cancel finishes all app tasks and gives false, error finishes the other activities and
     * gives false, and success or continue launches mIntent. The continuation may be resumed only
     * once, so only one of these callbacks may fire.
     */
    suspend fun awaitJumpResult(activity: Activity?, codeScanStatus: CodeScanStatus): Boolean {
        return suspendCoroutine { continuation ->
            if (activity != null && mIntent != null) {
                if (needDismiss()) {
                    get<UnlockController>().unlockWithCallback(activity, object : KeyguardManager.KeyguardDismissCallback() {
                        override fun onDismissCancelled() {
                            Logger.logError("QrcodeProcessor", "onDismissCancelled")
                            ActivityUtils.finishAllAppTasks()
                            continuation.resume(false)
                        }

                        override fun onDismissError() {
                            Logger.logError("QrcodeProcessor", "onDismissError")
                            ActivityContainer.getInstance().finishOtherActivities()
                            continuation.resume(false)
                        }

                        override fun onDismissSucceeded() {
                            Logger.logError("QrcodeProcessor", "onDismissSucceeded")
                            continuation.resume(jumpToIntentResult(activity, codeScanStatus))
                        }
                    }, object : ContinueCallback {
                        override fun onContinue() {
                            Logger.logError("QrcodeProcessor", "KeyguardContinueListener onContinue")
                            continuation.resume(jumpToIntentResult(activity, codeScanStatus))
                        }
                    })
                    return@suspendCoroutine
                }
                continuation.resume(jumpToIntentResult(activity, codeScanStatus))
                return@suspendCoroutine
            }
            // A null activity gives false without launching.
            continuation.resume(false)
        }
    }

    /**
     * Only the listeners are cleared; mIntent, the callbacks and the engine stay as they are.
     */
    fun release() {
        resultListener = null
        progressListener = null
    }

    companion object {
        /**
         * A single empty Intent shared by all instances; handleDownloadIntent returns it to mean
         * that the download dialog was shown.
         */
        val resultIntent: Intent = Intent()
    }
}
