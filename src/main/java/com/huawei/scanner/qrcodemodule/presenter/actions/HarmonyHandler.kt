/*
 * Handles a scanned code in the "?hmT=" marker format in one of three ways: handing it to a
 * trigger service, opening its URL in a browser, or flagging it as unsupported. buildIntent always
 * builds the trigger intent and returns it, while device checks decide which of the three paths
 * runs. The success report is sent on each path. The payload attached for the service is either
 * the hex digits after the marker decoded to bytes, or the whole code wrapped by TlvEncoder behind
 * a fixed byte prefix.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import android.graphics.Rect
import com.huawei.android.os.SystemPropertiesEx
import com.huawei.base.log.Logger
import com.huawei.base.util.EmuiVersionChecker
import com.huawei.base.util.startForegroundServiceSafely
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.basicmodule.util.toast.ToastReason
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.result.CodeModuleUtil
import com.huawei.scanner.qrcodemodule.result.ExtraKey
import com.huawei.scanner.qrcodemodule.result.ScanBigDataReporter
import com.huawei.scanner.qrcodemodule.result.TlvEncoder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import java.util.Arrays

// 此类用于处理鸿蒙条码
internal class HarmonyHandler(codeStr: String, rect: Rect?, private val scanStatus: CodeScanStatus) :
    BaseCloudInfoHandler(codeStr, rect), KoinComponent {

    /**
     * Koin injects these lazily, so each is resolved on first use, not at construction.
     */
    private val deviceFeature: EmuiVersionChecker by inject()
    private val resultHandler: ScanBigDataReporter by inject()
    private val cryptoHelper: TlvEncoder by inject()
    private fun putExtraInfo(intent: Intent) {
        intent.putExtra("ExtraInfo", encryptPayload())
    }

    private fun putHarmonyBytes(intent: Intent) {
        val hexBytes =
            CodeModuleUtil.hexToBytes(extractDigits(codeStr))
        Logger.logDebug(
            "HarmonyHandler",
            "hex byte:" + Arrays.toString(hexBytes)
        )
        intent.putExtra("ExtraInfo", hexBytes)
    }

    private fun extractDigits(codeStr: String): String {
        val dst = codeStr.substring(codeStr.indexOf("?hmT=") + 5)
        Logger.logDebug(
            "HarmonyHandler",
            "digital string $dst"
        )
        return dst
    }

    private fun buildTriggerIntent(): Intent {
        val intent = Intent("com.huawei.aa.action.trigger")
        intent.setClassName(
            "com.huawei.onehopsvchost",
            "com.huawei.onehopsvchost.TriggerService"
        )
        intent.putExtra("result", "none")
        intent.putExtra("qrcodeMode", "harmony_text")
        intent.putExtra("QrcodeRect", rect)
        intent.putExtra("Source", "HiVision")
        return intent
    }

    private fun extractUrl(codeStr: String): String {
        val position = codeStr.indexOf("?hmT=")
        val dst = codeStr.substring(0, if (position == -1) codeStr.length else position)
        Logger.logDebug(
            "HarmonyHandler",
            "url string $dst"
        )
        return dst
    }

    @JvmName("obtainResultHandler")
    private fun getResultHandler(): ScanBigDataReporter {
        return resultHandler
    }

    private fun encryptPayload(): ByteArray {
        // The byte array from the companion object comes first, followed by the encoder's output
        // for 13 and the full code string.
        return getXorKey() + getCryptoHelper().encodeTlv(13, codeStr)
    }

    @JvmName("obtainCryptoHelper")
    private fun getCryptoHelper(): TlvEncoder {
        return cryptoHelper
    }

    private fun getXorKey(): ByteArray {
        return xorKey
    }

    private fun isDigitalLabel(codeStr: String): Boolean {
        val isDigitalLabel = codeStr.contains("?hmT=")
        Logger.logInfo(
            "HarmonyHandler",
            "isDigitalLabel: $isDigitalLabel"
        )
        return isDigitalLabel
    }

    @JvmName("obtainDeviceFeature")
    private fun getDeviceFeature(): EmuiVersionChecker {
        return deviceFeature
    }

    private fun isEmuiSpecialVersion(): Boolean {
        val isEmuiSpecialVersion = getDeviceFeature().isUpperEmuiVersion(27)
        Logger.logInfo(
            "HarmonyHandler",
            "isEmuiSpecialVersion: $isEmuiSpecialVersion"
        )
        return isEmuiSpecialVersion
    }

    private fun isHarmonyDoubleArch(): Boolean {
        val isHarmonyDoubleArch = SystemPropertiesEx.getBoolean("hw_sc.build.os.enable", false)
        Logger.logInfo(
            "HarmonyHandler",
            "isHarmonyDoubleArch: $isHarmonyDoubleArch"
        )
        return isHarmonyDoubleArch
    }

    private fun isLegacyEmuiDevice(): Boolean {
        // isHarmonyDevice needs isHarmonyDoubleArch() to be true and this check needs it false, so
        // at most one of the two device paths in buildIntent can match.
        return !isHarmonyDoubleArch() && DeviceConfig.isOptbPreset() && isEmuiSpecialVersion()
    }

    private fun isHarmonyDevice(): Boolean {
        return (isEmuiSpecialVersion() || OsInfoUtil.getOsBrand() == "harmony") &&
                isHarmonyDoubleArch() && DeviceConfig.isOptbPreset()
    }

    // 数字标签且带有数字串时返回 false，其余情况返回 true
    private fun hasValidDigits(): Boolean {
        val isDigitalLabel = isDigitalLabel(codeStr)
        val digitalString = if (isDigitalLabel) extractDigits(codeStr) else ""
        // Returns false only when the marker is present and followed by at least one character. In
        // that case attachPayload puts the decoded hex bytes; otherwise it puts the prefixed TLV
        // payload.
        return !(isDigitalLabel && digitalString.isNotEmpty())
    }

    private fun attachPayload(intent: Intent): Intent {
        return intent.also {
            if (hasValidDigits()) putExtraInfo(it) else putHarmonyBytes(it)
        }
    }

    private fun startTriggerService(intent: Intent) {
        // A null result from the first start is treated as failure. The same intent is then given
        // the second action and component and started once more, and the result of that second
        // call is not checked.
        if (BaseAppUtil.getAppContext().startForegroundServiceSafely(intent) != null) {
            Logger.logInfo("HarmonyHandler", "service is not null")
        } else {
            intent.action = "com.huawei.onehop.tag.trigger.action"
            intent.setClassName("com.huawei.systemserver", "com.huawei.systemserver.onehop.TriggerService")
            BaseAppUtil.getAppContext().startForegroundServiceSafely(intent)
        }
    }

    override suspend fun buildIntent(): Intent? {
        Logger.logInfo("HarmonyHandler", "start digital label service")
        val intent = buildTriggerIntent()
        intent.putExtra("subcontent", codeStr)
        // Only this path starts the service and closes the other activities; the final else branch
        // puts the unsupported toast reason into the returned intent instead.
        if (isHarmonyDevice()) {
            attachPayload(intent)
            startTriggerService(intent)
            ActivityContainer.getInstance().finishOtherActivities()
        } else if (isLegacyEmuiDevice()) {
            BaseAppUtil.openBrowserUrl(BaseAppUtil.getAppContext(), extractUrl(codeStr), true)
        } else {
            intent.putExtra(ExtraKey.TOAST.toString(), ToastReason.HARMONY_NOT_SUPPORT.toString())
            getResultHandler().reportScanStart()
        }
        // Runs after every branch, so each scan is reported as a success with the same label.
        getResultHandler().reportCodeScanSuccess("harmony", scanStatus)
        return intent
    }

    override fun isEnabled(): Boolean = true

    companion object {
        private val xorKey = byteArrayOf(0xEF.toByte(), 0x01, 0x01)
    }
}
