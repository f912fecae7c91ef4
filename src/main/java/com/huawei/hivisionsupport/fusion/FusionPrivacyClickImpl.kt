/*
 * Handles the OK and Cancel clicks of the fusion privacy dialog for the activity passed in. Both
 * paths first send a WelcomeReport event that carries the choice, the page type from the intent
 * and a checkbox state. OK then reports a start event, records agreement through
 * PrivacyAgreementDispatcher, navigates to the scanner page when an intent is present, and starts
 * ApmsProxy collection. Cancel first finishes the other activities held by ActivityContainer and
 * then reports. WelcomeReport and the dispatcher are fetched from Koin at call time, not held as
 * fields.
 */
package com.huawei.hivisionsupport.fusion

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import app.draladex.ApmsProxy
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher
import com.huawei.hivisionsupport.welcome.WelcomeReport
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.support.fusion.click.FusionClickListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.text.SimpleDateFormat
import java.util.Date

class FusionPrivacyClickImpl(private val activity: Activity) : FusionClickListener, KoinComponent {
    companion object {
        private const val TAG = "FusionPrivacyClickImpl"

        private const val EMPTY_STRING = "empty"

        /**
         * 点击选择框时，term的值为'select'
         */
        private const val TERM_SELECT = "select"

        /**
         * 进入扫榜首页时，term的值为'first'
         */
        private const val TERM_APPEAR = "first"
    }

    /**
     * 跳转扫榜页
     *
     * @param intent [Intent]
     */
    private fun enterScannerActivity(intent: Intent) {
        // The "routing_path" extra lets the caller choose the destination. An absent or empty
        // value falls back to "/HiVisionApp/Scanner", and in both cases the whole intent travels
        // along as "routeIntent".
        val path = IntentExtraUtils.getStringExtraOrDefault(
            intent,
            "routing_path", ""
        )
        if (path.isNotEmpty()) {
            ARouter.getInstance().build(path)
                .withParcelable("routeIntent", intent).navigation()
        } else {
            ARouter.getInstance().build("/HiVisionApp/Scanner")
                .withParcelable("routeIntent", intent).navigation()
        }
        // These preferences are written after navigation is requested. The time string uses the
        // pattern yyyy-MM-dd HH:mm:ss in the default time zone, and the same millisecond value is
        // formatted again for the log line.
        PreferenceUtil.writeBoolean("first_open", true)
        Logger.logDebug(TAG, "Click Enter ScannerActivity")
        val time = System.currentTimeMillis()
        val formatTime = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
            .format(Date(time))
        PreferenceUtil.setDefaultString(
            "first_open_time",
            formatTime
        )
        Logger.logDebug(TAG, "FIRST_OPEN TIME:" + SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss").format(Date(time)))
    }

    private fun reportServiceData(intent: Intent?, isAgreed: Boolean) {
        val operationInfo = if (isAgreed) "ok" else "cancel"
        val welcomeReport = get<WelcomeReport>()
        // The checkbox counts as selected only when it is checked and child mode is off
        val term = PreferenceUtil.readBoolean("checkbox_preference", true) &&
            !ChildModeUtil.isChildModeEnabled(activity)
        // For example, with no stored checkbox preference the default is true, so if child mode is
        // off, "select" is reported; if child mode is on, EMPTY_STRING is reported instead.
        val state = if (term) TERM_SELECT else EMPTY_STRING
        welcomeReport.reportPrivacyOperateOnFusion(
            operationInfo,
            IntentExtraUtils.getStringExtraOrDefault(
                intent,
                "fusion_assistant_privacy_page_type",
                ""
            ),
            state
        )
    }

    override fun processFusionClickCancel(intent: Intent?) {
        Logger.logInfo(TAG, "cancel clicked")
        // The activity is finished before the report, but the report still uses the activity given
        // to the constructor for its child-mode check.
        ActivityContainer.getInstance().finishOtherActivities()
        reportServiceData(intent, false)
    }

    override fun processFusionClickOk(intent: Intent?) {
        Logger.logDebug(TAG, "processFusionClickOk")
        reportServiceData(intent, true)
        BasicReporter.reportEvent(
            BaseAppUtil.getContext(),
            ScanConfig.ReportEventId.CLICK_START_SCANNERACTIVITY.code
        )
        // 更新Scanner对首页协议的点击状态
        get<PrivacyAgreementDispatcher>().agreePrivacy()
        // With a null intent, the reports, the agreement and the APMS start still happen, but
        // there is no navigation and no first_open flag or timestamp is written.
        intent?.let { enterScannerActivity(intent) }
        ApmsProxy.startApmsCollection(true)
    }
}
