/*
 * Implements an input method whose keyboard view is a text-scanning screen driven by a
 * ScanPresenter, and exposes that presenter's OCR result through OcrResultFetcher. onCreate starts
 * a new report session and checks the entrance on the work scope, which either sets up or resets
 * analytics. Each input start checks the entrance again on the UI scope. If that check fails, it
 * opens the entrance activity and hides the keyboard. The presenter is the shared state: it is
 * null until the first onCreateInputView, and every method that uses it checks for null.
 */
package com.huawei.scanner.previewtextscan.inputmethod

import android.content.Intent
import android.content.res.Configuration
import android.inputmethodservice.InputMethodService
import android.view.View
import android.view.inputmethod.EditorInfo
import com.huawei.base.log.Logger
import com.huawei.base.report.SessionHolder
import com.huawei.hitouch.ocrmodule.base.result.HiAiOcrResult
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.config.GrsUrlProvider
import com.huawei.scanner.immersive.ocr.OcrResultFetcher
import com.huawei.scanner.previewtextscan.R
import com.huawei.scanner.previewtextscan.preview.ScanPresenter
import com.huawei.scanner.previewtextscan.report.InputMethodReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import java.util.UUID

class VisionInputMethodService : InputMethodService(), OcrResultFetcher, KoinComponent {
    companion object {
        private const val TAG = "VisionInputMethodService"
    }

    private val uiScope by inject<CoroutineScope>(qualifier = named("Coroutine_Scope_Ui"))

    private val workScope by inject<CoroutineScope>(qualifier = named("Coroutine_Scope_Work"))

    private val hiAnalyticsReporterManager: HiAnalyticsReporterManager by inject()

    /**
     * Resolved lazily on first use, with this service passed as the definition parameter.
     */
    private val inputMethodEntranceChecker by inject<InputMethodEntranceChecker> {
        parametersOf(this)
    }

    private val inputMethodReporter by inject<InputMethodReporter> {
        parametersOf(this)
    }

    /**
     * Replaced on each onCreateInputView and destroyed in onDestroy.
     */
    private var presenter: ScanPresenter? = null

    private fun goToActivityToCheckEntrance() {
        Logger.logInfo(TAG, "launch activity")
        val intent = Intent(this, VisionInputMethodEntranceActivity::class.java)
        // A service is not an activity, so starting an activity from it needs a new task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    /**
     * The result of the entrance check decides whether analytics is initialized with the OPERATION
     * server URL or marked uninitialized. The entrance report is sent in both cases, carrying the
     * check result.
     */
    private fun initReportConfig() {
        workScope.launch {
            val verifySuccess = inputMethodEntranceChecker.isEntranceAllowed(this@VisionInputMethodService)
            if (verifySuccess) {
                val omServerUrl = GrsUrlProvider.getInstance().getHivisionGrsUrl("OPERATION")
                hiAnalyticsReporterManager.initialize(omServerUrl)
            } else {
                hiAnalyticsReporterManager.resetIsInitialized()
            }
            inputMethodReporter.reportEntrance(verifySuccess)
        }
    }

    /**
     * Only when a scan rectangle exists is that rectangle added to the touchable region and its
     * top used as the content and visible top. For example, a top of 300 puts both insets at y=300
     * of the input window. Otherwise the insets from super stay unchanged.
     */
    override fun onComputeInsets(inoutInsets: Insets?) {
        super.onComputeInsets(inoutInsets)
        val textScanRect = presenter?.getTextScanRect()
        if (textScanRect != null && inoutInsets != null) {
            inoutInsets.touchableInsets = Insets.TOUCHABLE_INSETS_REGION
            inoutInsets.touchableRegion?.union(textScanRect)
            inoutInsets.contentTopInsets = textScanRect.top
            inoutInsets.visibleTopInsets = textScanRect.top
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.logInfo(TAG, "onConfigurationChanged ${newConfig.orientation}")
        super.onConfigurationChanged(newConfig)
        // Restarts scanning after super has applied the new configuration, for example after a
        // rotation.
        presenter?.startScan()
    }

    override fun onCreate() {
        Logger.logInfo(TAG, "onCreate $this")
        super.onCreate()
        // The session id is set before initReportConfig launches, so the entrance report runs
        // under the new session.
        SessionHolder.setSessionId(UUID.randomUUID().toString())
        initReportConfig()
    }

    override fun onCreateInputView(): View {
        Logger.logInfo(TAG, "onCreateInputView")
        // Destroys the previous presenter, if any, before it is replaced. On first creation this
        // does nothing.
        presenter?.onDestroy()
        // No parent is given because the framework attaches the returned view itself.
        val rootView = layoutInflater.inflate(R.layout.input_method_scan, null)
        presenter = get {
            parametersOf(rootView, this)
        }
        // The presenter must see its view created before scanning starts.
        presenter?.onViewCreated()
        presenter?.startScan()
        return rootView
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy $this")
        // OCR state is read before presenter.onDestroy below, so the exit reason reflects the
        // state before teardown.
        if (presenter != null && presenter!!.isOcrRunning()) {
            inputMethodReporter.reportExit("click_close")
        } else {
            inputMethodReporter.reportExit("other")
        }
        hiAnalyticsReporterManager.uploadEventMsg()
        presenter?.onDestroy()
        super.onDestroy()
    }

    override fun onFinishInput() {
        Logger.logInfo(TAG, "onFinishInput")
        super.onFinishInput()
    }

    override fun onFinishInputView(finishingInput: Boolean) {
        Logger.logInfo(TAG, "onFinishInputView")
        super.onFinishInputView(finishingInput)
        // Hides the whole input window whenever the input view finishes, not just the view.
        requestHideSelf(0)
    }

    override fun onStartInputView(info: EditorInfo?, restarting: Boolean) {
        Logger.logInfo(TAG, "onStartInputView ${info?.inputType}")
        // The presenter gets the editor info before super runs.
        presenter?.onStartInput(info)
        super.onStartInputView(info, restarting)
        presenter?.onInputMethodHidden()
        // The enabled check is repeated on every input start. A failure sends the user to the
        // entrance activity and closes the keyboard, while success clears any earlier OCR result.
        uiScope.launch {
            val isEntranceEnabled = inputMethodEntranceChecker.isEntranceEnabled()
            if (isEntranceEnabled) {
                presenter?.hideOcrResult()
            } else {
                goToActivityToCheckEntrance()
                requestHideSelf(0)
            }
        }
    }

    override fun onWindowHidden() {
        Logger.logInfo(TAG, "onWindowHidden")
        presenter?.onInputMethodShown()
    }

    /**
     * Returns null when no presenter exists yet.
     */
    override suspend fun fetchOcrResult(): Deferred<HiAiOcrResult?>? = presenter?.getOcrResult()
}
