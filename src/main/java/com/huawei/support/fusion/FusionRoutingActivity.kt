/*
 * Routes an incoming request to one of two screens based on the fusion assistant secure settings,
 * then waits for that screen's result. onCreate reads the settings and records the chosen page
 * type on its own launching intent. It reports that type through PrivacyAgreementListener, then
 * starts either the outside launcher-permission action or FusionSubModuleDialogActivity for
 * result, with itself as the context. When a result arrives, whatever its codes, onActivityResult
 * hands the launching intent to FusionSwitchHandler and then finishes.
 */
package com.huawei.support.fusion

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.provider.Settings
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.support.FusionLayouts
import com.huawei.support.fusion.privacy.PrivacyAgreementListener
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

class FusionRoutingActivity : Activity(), KoinComponent {

    companion object {
        /**
         * Extra key read from the launching intent; only the value SOURCE_PATH changes the flags
         * on the outgoing intent.
         */
        const val SOURCE = "source"
        const val SOURCE_PATH = "scanner"
        private const val TAG = "FusionRoutingActivity"
    }

    /**
     * Resolved through Koin when the activity is constructed, so a FusionModuleConfig binding must
     * exist before this activity starts.
     */
    private val settings: FusionModuleConfig = get()

    // Only when the overall privacy switch is on and the sub-module switch is set does the sub-module value decide.
    private fun isFusionAssistantEnabled(): Boolean {
        val subKey = settings.getModuleSubFusionKey()
        val totalStatus = Settings.Secure.getString(
            BaseAppUtil.getAppContext().contentResolver,
            "fusion_assistant_privacy_on"
        )
        val subStatus = Settings.Secure.getString(
            BaseAppUtil.getAppContext().contentResolver,
            subKey
        )
        Logger.logInfo(TAG, "total status is $totalStatus, sub status is $subStatus")
        // Example: total "true" with sub "false" gives false, so the reauthorize dialog is shown.
        // A total of null or "false" gives true whatever the sub value is, and so does total
        // "true" with sub null or empty.
        return if (java.lang.Boolean.parseBoolean(totalStatus) && !TextUtils.isEmpty(subStatus)) {
            java.lang.Boolean.parseBoolean(subStatus)
        } else {
            true
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger.logInfo(
            TAG,
            "fusion switch change detected, request Code: $requestCode, resultCOde:$resultCode"
        )
        // The intent passed on is the one that started this activity, carrying the page type
        // written in onCreate, not the intent that was launched.
        get<FusionSwitchHandler>().handleSwitchStatusChanged(getIntent(), this)
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(FusionLayouts.ROUTING_ACTIVITY)
        Logger.logInfo(TAG, "onCreate")
        get<HiAnalyticsReporterManager>().reportPageCreate()
        val source = IntentExtraUtils.getStringExtraOrDefault(getIntent(), SOURCE, "")
        // A fresh intent carries only these flags; FusionActivityUtil sets its target, so nothing
        // from the incoming intent is forwarded.
        val intent = Intent()
        if (source.isNotEmpty() && source == SOURCE_PATH) {
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
        }
        if (isFusionAssistantEnabled()) {
            Logger.logInfo(TAG, "jumpFusionWelcomeActivity")
            get<PrivacyAgreementListener>()
                .reportPrivacyAndAgreementCreateData(this, "assistant")
            // Tagging the launching intent means the same intent later handed to
            // FusionSwitchHandler tells which of the two pages was shown.
            IntentExtraUtils.putStringExtra(
                getIntent(),
                "fusion_assistant_privacy_page_type",
                "assistant"
            )
            // Passing this Activity with a non-null code takes the start-for-result path, so a
            // result comes back to onActivityResult; the code itself is never checked there.
            FusionActivityUtil.startLauncherPermission(
                this,
                intent,
                10000
            )
        } else {
            Logger.logInfo(TAG, "jumpFusionIndependentDialogActivity")
            get<PrivacyAgreementListener>().reportPrivacyAndAgreementCreateData(
                this,
                "assistantReauthorize"
            )
            IntentExtraUtils.putStringExtra(
                getIntent(),
                "fusion_assistant_privacy_page_type",
                "assistantReauthorize"
            )
            FusionActivityUtil.startSubModuleDialog(
                this,
                intent,
                10000
            )
        }
        // Registered after the launch is attempted and removed again in onDestroy.
        ActivityContainer.getInstance().addActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        ActivityContainer.getInstance().removeActivity(this)
    }
}
