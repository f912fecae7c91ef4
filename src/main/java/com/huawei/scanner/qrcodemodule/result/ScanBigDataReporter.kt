/*
 * Builds JSON parameter objects for scan analytics events and passes them to BasicReporter, one
 * public method per event. Most methods read shared reporting state at the moment they are called:
 * BasicReporter pic mode, zoom label and trigger type, ReportParams timings, and live network and
 * keyguard state. Several events branch on DeviceConfig.isOptbPreset(). The preset branch adds
 * fields such as source, success or unlock, and can use a different BasicReporter call. onResult
 * is the IntResultListener callback that reports a result count.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ReportParams
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.qrcodemodule.bean.CodeScanStatus
import com.huawei.scanner.qrcodemodule.view.IntResultListener
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class ScanBigDataReporter : IntResultListener, KoinComponent {
    /**
     * Reports event 323 with the count as a string under num1; for example, a count of 3 becomes
     * num1 = "3".
     */
    override fun onResult(count: Int) {
        val qrResultNum = JSONObject().put(
            "num1", count.toString()
        )
        Logger.d("CodeBusinessBigDataReport", "ID: 323 value: $qrResultNum")
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), 323, qrResultNum
        )
    }

    /**
     * Yields "1" for an express scan that arrived with flag_is_fa set and "2" for an express scan
     * without it. Any other or absent qrcodeMode yields an empty string, because both extras fall
     * back to defaults.
     */
    private fun getExpressType(intent: Intent): String {
        val isFaJump = IntentExtraUtils.getBooleanExtra(intent, "flag_is_fa", false)
        val codeType = IntentExtraUtils.getStringExtraOrDefault(intent, "qrcodeMode", "")
        return if ("express" == codeType) {
            if (isFaJump) "1" else "2"
        } else {
            ""
        }
    }

    /**
     * Maps BasicReporter.picMode to 1 when set and 0 otherwise for the qrmode field.
     */
    private fun getQrModeEvent(): Int {
        return if (BasicReporter.picMode) 1 else 0
    }

    /**
     * Both branches report the same event id with qrtype, network, qrmode and focalize. Only the
     * preset branch adds source and sends through reportEventWithJson; the other branch uses
     * reportCommonWithJson.
     */
    fun reportQrTypeTransition(type: String, source: String) {
        if (DeviceConfig.isOptbPreset()) {
            val analyzedResultParams = JSONObject().put("qrtype", type)
                .put(
                    "network", if (NetworkUtil2.isNetworkConnected()) {
                        "on"
                    } else {
                        "off"
                    }
                )
                .put("qrmode", getQrModeEvent())
                .put("source", source)
                .put("focalize", BasicReporter.zoomLabel)
            BasicReporter.reportEventWithJson(
                BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.QRTYPE_TRANSITION.code,
                analyzedResultParams
            )
        } else {
            val analyzedResultParams = JSONObject().put("qrtype", type)
                .put(
                    "network", if (NetworkUtil2.isNetworkConnected()) {
                        "on"
                    } else {
                        "off"
                    }
                )
                .put("qrmode", getQrModeEvent())
                .put("focalize", BasicReporter.zoomLabel)
            BasicReporter.reportCommonWithJson(
                BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.QRTYPE_TRANSITION.code,
                analyzedResultParams
            )
        }
    }

    /**
     * Time from detection to completion; for example, detectTime 1200 and totalTime 1850 give 650.
     * A zero in either timing, or totalTime not above detectTime (1850 and 1850, or 1000 and
     * 1200), gives 0, so no negative or partial value is reported.
     */
    val loadingTime: Long
        get() {
            return if (ReportParams.detectTime == 0L || ReportParams.totalTime == 0L
                || ReportParams.totalTime - ReportParams.detectTime <= 0
            ) {
                0
            } else {
                ReportParams.totalTime - ReportParams.detectTime
            }
        }

    /**
     * ResultMapper is fetched from Koin on each call, and the source name comes from the status
     * result code. chip is forced to -1 when that source is hivision, otherwise it takes the
     * mapper's chipType. unlock reads yes only when the keyguard is not locked.
     */
    fun reportCodeScanSuccess(type: String, codeScanStatus: CodeScanStatus) {
        val resultMapper = get<ResultMapper>()
        val resultSourceName = resultMapper.mapSource(codeScanStatus.resultCode)
        val chipType = if ("hivision" == resultSourceName) {
            -1
        } else {
            resultMapper.chipType
        }
        val codeScanSuccessParams = JSONObject().put("type", type)
            .put("qrmode", getQrModeEvent())
            .put("source", resultSourceName)
            .put("focalize", BasicReporter.zoomLabel)
            .put("auto", BasicReporter.triggerType)
            .put("chip", chipType)
            .put(
                "unlock", if (get<KeyguardEngine>().isLocked()) {
                    "no"
                } else {
                    "yes"
                }
            )
        BasicReporter.reportEventWithJson(
            BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.CODESCAN_SUCCESS.code, codeScanSuccessParams
        )
    }

    /**
     * 上报扫码计时
     *
     * @param intent intent
     */
    fun reportCodeScanResult(intent: Intent, actualPaddingOrientation: Int, windowMode: String) {
        // Cloud-mode scans are never reported here; the method returns before building any
        // parameters.
        val isFromCloudScan = IntentExtraUtils.getStringExtraOrDefault(intent, "qrcodeCloudMode", "")
        if ("cloud" == isFromCloudScan) {
            return
        }
        // Non-preset path: it has no success or unlock fields, and qrcodeType uses getStringExtra
        // without the empty-string default used by the preset path. The return after sending keeps
        // the preset report from also going out.
        if (!DeviceConfig.isOptbPreset()) {
            val codeScanResultParams = JSONObject().put(
                "qrcodeType", IntentExtraUtils.getStringExtra(
                    intent, "qrcodeMode"
                )
            )
                .put("loadingtime", loadingTime)
                .put(
                    "network", if (NetworkUtil2.isNetworkConnected()) {
                        "on"
                    } else {
                        "off"
                    }
                )
                .put("qrmode", actualPaddingOrientation)
                .put("focalize", BasicReporter.zoomLabel)
                .put("auto", BasicReporter.triggerType)
                .put("expressType", getExpressType(intent))
                .put("model", windowMode)
            BasicReporter.reportCommonThrottled(
                BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.CODESCAN_RESULT.code,
                codeScanResultParams
            )
            return
        }

        // The preset path always sets success to 1 and adds unlock. Both paths fill qrmode from
        // actualPaddingOrientation rather than getQrModeEvent, and both send through
        // reportCommonThrottled.
        val qrTypeParams = JSONObject().put(
            "qrcodeType", IntentExtraUtils.getStringExtraOrDefault(
                intent, "qrcodeMode", ""
            )
        )
            .put("success", "1")
            .put("loadingtime", loadingTime)
            .put(
                "network", if (NetworkUtil2.isNetworkConnected()) {
                    "on"
                } else {
                    "off"
                }
            )
            .put("qrmode", actualPaddingOrientation)
            .put("focalize", BasicReporter.zoomLabel)
            .put("auto", BasicReporter.triggerType)
            .put(
                "unlock", if (get<KeyguardEngine>().isLocked()) {
                    "no"
                } else {
                    "yes"
                }
            )
            .put("expressType", getExpressType(intent))
            .put("model", windowMode)
        BasicReporter.reportCommonThrottled(
            BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.CODESCAN_RESULT.code,
            qrTypeParams
        )
    }

    /**
     * 上报二维码扫码状态
     *
     * @param strOrientation 上报模式状态
     */
    fun reportHivisionEntrance(strOrientation: String, windowMode: String) {
        // entrance and scanMode are fixed values. authorize is yes only when the disclaimer
        // preference is up to date.
        val hivisionEntranceParams = JSONObject().put("entrance", "com.huawei.gallery")
            .put("scanMode", "qrcode")
            .put(
                "pad_mode", strOrientation
            )
            .put(
                "authorize", if (PreferenceUtil.isDisclaimerUpToDate()) {
                    "yes"
                } else {
                    "no"
                }
            ).put("model", windowMode)
        BasicReporter.reportCommonWithJson(
            BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.HIVISION_ENTRANCE.code,
            hivisionEntranceParams
        )
    }

    /**
     * Event 324 is sent with no parameters.
     */
    fun reportScanStart() {
        BasicReporter.reportEvent(
            BaseAppUtil.getAppContext(), 324
        )
    }

    /**
     * Both branches send QRTYPE_BUTTON through reportEventWithJson, and only the preset branch
     * adds source. A null src leaves source out, because JSONObject.put removes a key whose value
     * is null.
     */
    fun reportButtonClick(executor: String, src: String?) {
        if (DeviceConfig.isOptbPreset()) {
            val context = BaseAppUtil.getAppContext()
            val reportId = ScanConfig.ReportEventId.QRTYPE_BUTTON.code
            val paramsObj = JSONObject()
            paramsObj.put("button", executor)
                .put(
                    "network", if (NetworkUtil2.isNetworkConnected()) {
                        "on"
                    } else {
                        "off"
                    }
                )
                .put("qrmode", getQrModeEvent())
                .put("source", src)
                .put("focalize", BasicReporter.zoomLabel)
            BasicReporter.reportEventWithJson(context, reportId, paramsObj)
        } else {
            val context = BaseAppUtil.getAppContext()
            val reportId = ScanConfig.ReportEventId.QRTYPE_BUTTON.code
            val paramsObj = JSONObject()
            paramsObj.put("button", executor)
                .put(
                    "network", if (NetworkUtil2.isNetworkConnected()) {
                        "on"
                    } else {
                        "off"
                    }
                )
                .put("qrmode", getQrModeEvent())
                .put("focalize", BasicReporter.zoomLabel)
            BasicReporter.reportEventWithJson(context, reportId, paramsObj)
        }
    }
}
