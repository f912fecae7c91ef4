/*
 * Checks for app updates through an injected AppUpdateClient and acts as that client's
 * CheckUpdateCallBack. checkUpdate waits one second on the main dispatcher and then starts the
 * check. onUpdateInfo stores the version codes and skips any source/destination path saved as
 * ignored in preferences. It shows a dialog only after setUpdateAllowed(true) and only while no
 * dialog is flagged as showing. A button status of 100 instead saves the current path as ignored.
 */
package app.update

import android.content.Intent
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import app.mivenor.MotionReporter
import update.ignore.IgnoreUpdateInfo
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonUtils
import com.huawei.base.util.isAppPackage
import com.huawei.hms.jos.AppUpdateClient
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo
import com.huawei.updatesdk.service.otaupdate.CheckUpdateCallBack
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class UpdateManager(private val activity: FragmentActivity) : UpdateController, CheckUpdateCallBack, KoinComponent {
    companion object {
        private const val TAG = "CheckUpdateManager"
        private const val SP_KEY_IGNORE_INFO = "ignore_version_code"
    }
    /**
     * Reports each dialog appearance and each "later" choice, tagged with the latest versionName.
     */
    private val updateStore: MotionReporter by inject()
    /**
     * Set when a dialog is shown and cleared only through setDialogShowing, so later results show
     * nothing until a caller resets it.
     */
    private var isDialogShowing = false
    /**
     * Each manager gets its own client from the Koin factory, which receives this activity as a
     * parameter.
     */
    private val appUpdateClient: AppUpdateClient by inject { parametersOf(activity) }
    /**
     * These three fields stay empty until the first status-7 result that carries ApkUpgradeInfo.
     */
    private var srcVersionCode = ""
    private var destVersionCode = ""
    private var versionName = ""
    private fun showUpdateDialog(updateInfo: ApkUpgradeInfo?) {
        /**
         * 弹框加个标记，避免重复弹框
         */
        if (isDialogShowing) {
            Logger.logInfo(TAG, "already show update dialog")
            return
        }
        appUpdateClient.showUpdateDialog(BaseAppUtil.getContext(), updateInfo, false)
        // Set only after the dialog call, so any later result in the same state returns early at
        // the check above.
        isDialogShowing = true
        updateStore.reportAppear(versionName)
        Logger.logInfo(TAG, "show update dialog at :" + System.currentTimeMillis())
    }

    private fun isUpdateIgnored(): Boolean {
        // When there is no stored ignore data, no path counts as ignored.
        val ignoreUpdateInfo = getIgnoredVersion() ?: return false
        // Compares the current destination and source codes, so saveVersionInfo must run before
        // this.
        return ignoreUpdateInfo.isIgnored(destVersionCode, srcVersionCode)
    }

    private fun getIgnoredVersion(): IgnoreUpdateInfo? {
        // A missing or blank preference yields null instead of an empty object.
        val ignoreInfo = PreferenceUtil.readString(SP_KEY_IGNORE_INFO, "")
        if (!ignoreInfo.isNullOrBlank()) {
           return JsonUtils.jsonToBean(ignoreInfo, IgnoreUpdateInfo::class.java)
        }
        return null

    }

    private fun ignoreUpdate() {
        // Merges into the stored info, or a new one when none exists, so earlier ignored paths are
        // kept.
        val ignoreInfo = getIgnoredVersion() ?: IgnoreUpdateInfo()
        ignoreInfo.addIgnore(destVersionCode, srcVersionCode)
        saveIgnoredVersion(ignoreInfo)
        Logger.logInfo(TAG, "update canceled, ignore update path: "
                + "srcVersionCode: " + srcVersionCode + ",destVersionCode: " + destVersionCode)
    }

    private fun saveVersionInfo(updateInfo: ApkUpgradeInfo) {
        // The codes are kept as strings: oldVersionCode_ 100 and versionCode_ 101 become "100" and
        // "101".
        srcVersionCode = updateInfo.oldVersionCode_.toString()
        destVersionCode = updateInfo.versionCode_.toString()
        versionName = updateInfo.version_
    }

    private fun saveIgnoredVersion(info: IgnoreUpdateInfo) {
        // The merged info replaces the whole preference entry.
        val json = JsonUtils.toJson2(info)
        PreferenceUtil.writeString(SP_KEY_IGNORE_INFO, json)
    }

    override fun isDialogShowing():Boolean{
        return isDialogShowing
    }

    override fun setDialogShowing(isShowing:Boolean){
        isDialogShowing = isShowing
    }

    /**
     * Starts false, so results are dropped until setUpdateAllowed(true) is called.
     */
    private var updateAllowed:Boolean = false

    override fun setUpdateAllowed(isUpdateAllowed:Boolean){
        this.updateAllowed = isUpdateAllowed
    }

    override fun checkUpdate() {
        // lifecycleScope cancels this coroutine when the activity is destroyed, so destroying it
        // during the 1000 ms delay means no check runs.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            delay(1000)
            //隐私声明弹框未通过

            if (!PreferenceUtil.isDisclaimerUpToDate()){
                if (isAppPackage(BaseAppUtil.getContext(), "com.huawei.hitouch")){
                    Logger.logInfo(TAG, "checkUpdate")
                    // Passes this manager as the callback, so results come back to onUpdateInfo
                    // and the error methods.
                    appUpdateClient.checkAppUpdate(BaseAppUtil.getContext(), this@UpdateManager)
                }
            }else{
                Logger.logInfo(TAG, "checkUpdate")
                appUpdateClient.checkAppUpdate(BaseAppUtil.getContext(), this@UpdateManager)
            }
            // Logged once the launch body finishes, whether or not a check was requested.
            Logger.logInfo(TAG, "check update end")
        }
    }

    override fun onMarketInstallInfo(intent: Intent?) {
        Logger.logInfo(TAG, "onMarketInstallInfo")
    }

    override fun onMarketStoreError(responseCode: Int) {
        Logger.logInfo(TAG, "onMarketStoreError responseCode: $responseCode")
    }

    /**
     * check update callback
     * if there is a new version, it can use [com.huawei.hms.jos.AppUpdateClient.showUpdateDialog] to
     * show update dialog
     *
     * @param intent Intent check update result [ApkUpgradeInfo](if status = 7)
     */
    override fun onUpdateInfo(intent: Intent?) {
        Logger.logInfo(TAG, "onUpdateInfo start.")
        if (intent == null) {
            Logger.logInfo(TAG, "intent is null, time :" + System.currentTimeMillis())
            return
        }
        // Missing extras fall back to -1 or an empty string, and a -1 status goes down the non-7
        // logging path.
        val status = IntentExtraUtils.getIntExtra(intent, "status", -1)
        val rtnCode = IntentExtraUtils.getIntExtra(intent, "failcause", -1)
        val rtnMessage = IntentExtraUtils.getStringExtraOrDefault(intent, "failreason", "")
        val buttonStatus = IntentExtraUtils.getIntExtra(intent,
                "buttonstatus", -1)
        val updateInfo = IntentExtraUtils.getSerializableExtra(intent,
                "updatesdk_update_info")
        // This is tested before the status, so button status 100 always records the ignored path
        // and reports "later". versionName here is whatever the previous saveVersionInfo call
        // stored.
        if (buttonStatus == 100) {
            ignoreUpdate()
            updateStore.reportLater(versionName)
            return
        }

        if (status != 7) {
            Logger.logInfo(TAG,
                    "onUpdateInfo status: $status,rtnCode: $rtnCode" +
                            ",reason: $rtnMessage" +
                            ",updateInfo: $updateInfo" +
                            ",buttonStatus: $buttonStatus")
            return
        }
        // A status-7 result without ApkUpgradeInfo only reaches the end log.
        if (updateInfo is ApkUpgradeInfo) {
            saveVersionInfo(updateInfo)
            if (isUpdateIgnored()) {
                Logger.logInfo(TAG,
                        "update path ignore, oldVersionCode: " + updateInfo.oldVersionCode_
                                + ",versionCode_: " + updateInfo.versionCode_)
                return
            }
            // When updates are not allowed, the info is dropped and not kept for a later attempt.
            if (updateAllowed) {
                showUpdateDialog(updateInfo)
            }else{
                Logger.logInfo(TAG,"invalid state")
            }
        }
        Logger.logInfo(TAG, "onUpdateInfo end.")
    }

    override fun onUpdateStoreError(responseCode: Int) {
        Logger.logInfo(TAG, "onUpdateStoreError responseCode: $responseCode")
    }

    override fun releaseCallBack() {
        appUpdateClient.releaseCallBack()
        Logger.logInfo(TAG, "release CallBack")
    }
}
