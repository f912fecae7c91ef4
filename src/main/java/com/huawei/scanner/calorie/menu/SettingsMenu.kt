/*
 * Settings entry of the result menu. A click reports an analytics event tagged with the last scan
 * mode, then asks UnlockController to unlock with the activity. Once unlocking lets it continue,
 * SettingsMenuListener opens the settings page through ARouter.
 */
package com.huawei.scanner.calorie.menu

import android.app.Activity
import android.content.Intent
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.hivisioncommon.calorie.MenuItem2
import com.huawei.scanner.hivisioncommon.mode.ModeNameManager
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class SettingsMenu(private val activity: Activity?) : MenuItem2(), KoinComponent {

    private val unlockController: UnlockController by inject()

    init {
        itemId = R.id.settings
        titleRes = R.string.settings
    }

    override fun execute() {
        Logger.logInfo("tag", "mactivity $activity")
        val context = BaseAppUtil.getAppContext()
        val code = ScanConfig.ReportEventId.CLICK_MENU_ITEM_SETTINGS.code
        val jsonObject = JSONObject()
        // The mode name is read at click time, so it reflects the last mode used.
        jsonObject.put("scanMode", ModeNameManager.getLastModeName())
        BasicReporter.reportCommonWithJson(context, code, jsonObject)
        val settingsMenuListener = SettingsMenuListener()
        // With a null activity, the event is still reported, but there is no unlock and no
        // navigation.
        activity?.let { unlockController.unlockWithActivity(it, settingsMenuListener) }
    }

    /**
     * The route carries an Intent with the hivision extra set to true, passed as the routeIntent
     * parcelable.
     */
    class SettingsMenuListener : ContinueCallback {
        override fun onContinue() {
            val intent = Intent()
            intent.putExtra("hivision", true)

            ARouter.getInstance()
                .build("/HiVisionSupport/Setting")
                .withParcelable("routeIntent", intent)
                .navigation()
        }
    }
}
