/*
 * Handles a code sent by the camera app. It records a "camera" scan start, then reads the JSON
 * string extra "CameraSendQrcodeKey" from the intent. It parses that into a HiCodeCodeInfo,
 * converts it to the internal code format, and asks the navigator to open the result page.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.codescan.model.HiCodeCodeInfo
import com.huawei.scanner.codescanmodule.utils.CodeInfoConverter
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.qrcodemodule.bean.QrCodeRawInfo
import com.huawei.scanner.qrcodemodule.qrcode.view.QrCodePreviewPresenter
import com.huawei.scanner.qrcodemodule.report.ScanTimeReporter
import com.huawei.scanner.qrcodemodule.view2.ResultNavigator
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class IntentQrCodeGetter : KoinComponent {

    private var presenter: ResultNavigator? = null

    private val scanTimeReporter: ScanTimeReporter by inject()

    fun handleCameraIntent(context: Context, msgObj: Any, navigator: ResultNavigator?) {
        Logger.logInfo("GetQrCodeByIntent", "doQrCodeValueByScanner")
        scanTimeReporter.reportStart("camera")
        // The presenter field is replaced on every call, even when the message is not an intent;
        // in that case nothing else happens after this.
        presenter = navigator
        if (msgObj is Intent) {
            // A null navigator is replaced by a fresh QrCodePreviewPresenter, so an intent can
            // still reach a result page.
            if (navigator == null) {
                presenter = QrCodePreviewPresenter(null)
            }
            val rawJson = msgObj.getStringExtra("CameraSendQrcodeKey")
            Logger.logDebug("GetQrCodeByIntent", "receive from camera: $rawJson")
            val hiCode = GsonUtils.fromJson3(rawJson, HiCodeCodeInfo::class.java)
            // If the parse or the conversion yields null, the call ends with no result and no
            // error report.
            if (hiCode != null) {
                val internalCode = CodeInfoConverter().convertHiCodeInfo(hiCode)
                if (internalCode != null) {
                    presenter?.jumpToResult(
                        context,
                        QrCodeRawInfo(null, null, -1, false, true, internalCode)
                    )
                }
            }
        }
    }
}
