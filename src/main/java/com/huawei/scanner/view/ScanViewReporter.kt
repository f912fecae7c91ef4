/*
 * Sends analytics for the scanner screen: how it was entered, the entrance name, launch duration
 * and quit details. scheduleReport moves entrance reporting onto a computation thread and runs
 * reportEntryEvent and reportScanMode for one intent. markStartTime records the timestamp that
 * reportDuration and reportQuit subtract from the current time, so it should run first; otherwise
 * startTime is 0 and durations count from the epoch.
 */
package com.huawei.scanner.view

import android.content.Intent
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.OrientationController2
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.keyguard.engine.KeyguardEngine
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.hivisioncommon.util.ModeInfoIntentUtil
import com.huawei.scanner.mode.main.intent.IntentParser
import com.huawei.scanner.util.report.ReportBigDataUtil
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class ScanViewReporter: KoinComponent {
    /**
     * 分析框架链接器
     */
    private val opsReporter: HiAnalyticsReporterManager by inject()

    /**
     * Zero until markStartTime runs.
     */
    private var startTime = 0L

    /**
     * 解析入口
     */
    private fun resolveEntrance(entrance: String?, packageName: String?, intent: Intent?): String? {
        // Precedence: a shortcut or quick settings entrance wins, pad mode forces "hivoice", an
        // empty package name falls back to the "invoke" extra, and otherwise the package name is
        // used.
        val entrancePackage = when {
            TextUtils.equals(entrance, "shortcut") ||
                    TextUtils.equals(entrance, "shortcut_scan") ||
                    TextUtils.equals(entrance, "quicksettings") -> entrance
            BaseAppUtil.isPadMode() -> "hivoice"
            TextUtils.isEmpty(packageName) -> IntentExtraUtils.getStringExtra(intent, "invoke")
            else -> {
                Logger.i("ScannerReporter", "do nothing!")
                packageName
            }
        }
        // Example: entrance null, packageName "", not pad mode, no "invoke" extra yields null, so
        // the launch source read from the intent is reported.
        return entrancePackage.takeIf { !it.isNullOrEmpty() } ?: ModeInfoIntentUtil.getLaunchSource(intent)
    }

    /**
     * 上报入口包名
     */
    private fun reportScanMode(packageName: String?, windowMode: String) {
        // In pad mode the passed package name is ignored and the entrance name is one of two fixed
        // package names.
        if (BaseAppUtil.isPadMode()) {
            if (BasicReporter.hitouchMode) {
                ReportBigDataUtil.reportEntrance("hitouch",
                        get<KeyguardEngine>().isLocked(), windowMode, null)
            } else {
                ReportBigDataUtil.reportHivoiceEntrance("normal")
            }
            val hivoicePackage = if (Switches.alwaysTrue()) {
                "com.huawei.vassistant"
            } else {
                "com.huawei.hiassistantoversea"
            }
            ReportBigDataUtil.setEntranceName(hivoicePackage)
        } else {
            ReportBigDataUtil.setEntranceName(packageName)
        }
    }

    fun scheduleReport(intent: Intent?, windowMode: String) {
        // Just emits one item whose value is ignored; the work runs on a computation thread, and
        // the returned subscription is discarded.
        Flowable.just("ScannerActivity").observeOn(Schedulers.computation()).subscribe {
            // When Logger.checkNull flags the intent, nothing is reported.
            if (Logger.checkNull(TAG, intent)) {
                return@subscribe
            }
            val packageName = IntentExtraUtils.getStringExtra(intent, "packageName")
            reportEntryEvent(IntentExtraUtils.getStringExtra(intent, "entrance_extra_key"),
                    packageName, intent, windowMode)
            reportScanMode(packageName, windowMode)
        }
    }

    /**
     * 推送入口事件
     */
    fun reportEntryEvent(entrance: String?, packageName: String?, intent: Intent?, windowMode: String) {
        // Runs on the caller's thread when called directly rather than through scheduleReport.
        val isLocked = get<KeyguardEngine>().isLocked()
        val entranceResolved = resolveEntrance(entrance, packageName, intent)

        // Mode stays null when there is no intent.
        val mode = intent?.let {
            val parser = IntentParser()
            parser.parseMode(it)
        }
        ReportBigDataUtil.reportEntrance(entranceResolved, isLocked, windowMode, mode)
    }

    /**
     * 推送扫码耗时上报信息
     */
    fun reportDuration() {
        // Example: startTime 1000 and curTime 4500 give 3500, reported both as launch time and as
        // scan result duration with result code 0.
        val curTime = System.currentTimeMillis()
        ReportBigDataUtil.reportLaunchTime(curTime - startTime)
        ReportBigDataUtil.reportScanResult(0, startTime, curTime - startTime)
    }

    fun reportQuit() {
        val time = (System.currentTimeMillis() - startTime).toString()
        // Orientation 0 maps to "transverse" and any other value to "vertical"; it is sent under
        // the "pad_mode" key.
        val orientation =
                if (OrientationController2.getOrientation() == 0) {
                    "transverse"
                } else {
                    "vertical"
                }
        val context = BaseAppUtil.getAppContext()
        val eventCode = ScanConfig.ReportEventId.QUIT_HIVISION.code
        val json = JSONObject()
        json.put("time", time)
        json.put("pad_mode", orientation)
        json.put("scanMode", ModeNameManager.getLastModeName())
        BasicReporter.reportEventWithJson(context, eventCode, json)
    }

    fun markStartTime() {
        startTime = System.currentTimeMillis()
    }

    companion object {
        private const val TAG = "ScannerActivity"
    }
}
