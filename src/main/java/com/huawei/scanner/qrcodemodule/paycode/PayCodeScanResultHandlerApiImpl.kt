/*
 * Acts as the navigation provider for pay codes decoded by the base scanner: it keeps the decoded
 * codes and treats the first one as the selection. getTitle() and getUrl() read that selection.
 * attachContext() passes it to the QR code processor as a quick scan with a pay interception.
 * jumpAccordingToSelectedResult() hands a payment to one selector on a UI coroutine scope, and
 * refresh() asks a second selector to choose a pay method.
 */
package com.huawei.scanner.qrcodemodule.paycode

import android.content.Context
import app.scan.service.NavigationProvider
import app.scan.service.PayMethod
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.codescanmodule.entities.UriInfo
import com.huawei.scanner.paymodule.PayInterception
import com.huawei.scanner.qrcodemodule.presenter.CameraQrCodeProcessor
import com.huawei.scanner.qrcodemodule.report.ScanTimeReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named

@Route(path = "/CodeBusiness/qrcodemodule/paycodeResultHandler")
class PayCodeScanResultHandlerApiImpl: NavigationProvider, KoinComponent {
    /**
     * Both stay null until setScanInfoList() receives a non-empty list. Until then the title is
     * empty, the url is null and quick scan does nothing.
     */
    private var selectedCodeScanInfo: CodeScanInfo? = null
    private var scanInfoList: List<CodeScanInfo>? = null
    private val jumpHandler by inject<PayMethodSelector>()
    private val coroutineScope by inject<CoroutineScope>(qualifier = named("Coroutine_Scope_Ui"))
    private val presenter: CameraQrCodeProcessor
    private val reportHelper by inject<ScanTimeReporter>()
    private val thirdPartyLauncher by inject<PayMethodSelector2>()

    init {
        // The processor is fetched eagerly at construction, unlike the lazily injected fields. A
        // missing binding therefore fails as soon as the handler is created.
        presenter = get()
    }

    override fun getTitle(): String {
        return selectedCodeScanInfo?.content ?: ""
    }

    override fun getUrl(): String? {
        // Only UriInfo codes carry a url, so any other selected code type still yields null.
        return if (selectedCodeScanInfo is UriInfo) (selectedCodeScanInfo as UriInfo).uri else null
    }
    fun setScanInfoList(codeScanInfoList: List<CodeScanInfo>) {
        Logger.i(TAG, "enter setCodeScanInfoListAndDoSelect")
        // An empty list is ignored, which keeps the previous list and selection. From a two-code
        // list, only index 0 becomes the selection.
        if (codeScanInfoList.isNotEmpty()) {
            scanInfoList = codeScanInfoList
            selectedCodeScanInfo = codeScanInfoList[0]
        }
    }

    override fun jumpAccordingToSelectedResult(url: String, type: Int, showDialog: Boolean) {
        Logger.i(TAG, "enter jumpCodeScanResult")
        // Returns at once, and the payment runs later in the UI scope.
        coroutineScope.launch {
            jumpHandler.handlePayment(url, type, showDialog)
        }
    }

    override fun refresh() {
        Logger.i(TAG, "enter jumpLaunchThirdPartyScanDirectly")
        thirdPartyLauncher.selectPayMethod()
    }

    override fun init(context: Context) {
        Logger.i(TAG, "init")
    }

    override fun attachContext(context: Context) {
        Logger.i(TAG, "url is not in white list")
        launchQuickScan(context)
    }

    private fun launchQuickScan(context: Context) {
        // With no selection this is a no-op, so nothing is reported or launched.
        selectedCodeScanInfo?.let { code ->
            reportHelper.reportStart("quick_scan")
            presenter.setResultHandlerEnabled(true)
            presenter.jumpResultByQrCode(code, "quick_scan",
                PayInterception(context, PayMethod.SWING_CAMERA_VISION))
        }
    }

    companion object {
        private const val TAG = "PayCodeScanResultHandlerApiImpl"
    }
}
