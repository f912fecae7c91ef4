/*
 * Stops the service after the user declines or stops it. stopService reports the choice, clears
 * stored privacy state and network connection data, and stops performance collection before it
 * calls forceQuitApp. Quitting is deferred on a Handler by DELAY_MILLIS. When it runs, the app
 * tasks are either removed or the remaining activities are finished, and pending analytics are
 * flushed.
 */
package com.huawei.hivisionsupport

import android.app.ActivityManager
import android.content.Context
import android.os.Handler
import android.os.RemoteException

import app.draladex.ApmsProxy

import com.huawei.base.log.Logger
import com.huawei.hitouch.privacycommon.PrivacyChecker
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.network2.NetWorkKitUtil

import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class ServiceStopHandler(private val context: Context) : KoinComponent {

  /**
   * The no-argument Handler binds to the constructing thread's Looper, so the delayed quit runs on
   * that thread, and that thread must have a Looper.
   */
  private val handler: Handler = Handler()

  fun forceQuitApp(isClickSetBtn: Boolean) {
    Logger.info(TAG, "force quit app")
    handler
        .postDelayed(
            {
              // If the caller asks to skip task removal, or removing the tasks fails, the other
              // activities are finished instead. After a successful removal the activity list is
              // only cleared.
              if (isClickSetBtn || !removePhoneTask()) {
                ActivityContainer.getInstance().finishOtherActivities()
              } else {
                ActivityContainer.getInstance()
                    .getActivities()
                    ?.clear()
              }
              // 上报应用事件
              get<HiAnalyticsReporterManager>().sendAllMsgAndClear()
            },
            DELAY_MILLIS.toLong()
        )
  }

  /**
   * Returns false when listing or finishing the tasks throws, so the caller falls back to
   * finishing activities. Tasks finished before the exception stay removed.
   */
  private fun removePhoneTask(): Boolean {
    val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as? ActivityManager
    try {
      activityManager?.appTasks?.forEach { task ->
        task.finishAndRemoveTask()
      }
    } catch (error: SecurityException) {
      Logger.info(TAG, "activityManager get appTasks error ${error.message}")
      return false
    } catch (error: RemoteException) {
      Logger.info(TAG, "appTasks finishAndRemoveTask error ${error.message}")
      return false
    }
    return true
  }

  fun stopService(isClickSetBtn: Boolean) {
    BasicReporter.reportCommonWithJson(context,
        ScanConfig.ReportEventId.STOP_HIVISION_SERVICE_DIALOG.code,
        JSONObject().apply {
          put("Confirm", "1")
        })
    BasicReporter.reportCommonWithJson(context,
        ScanConfig.ReportEventId.PRIVACY_ABOUT_ACTIVITY_DISAGREE_SHOW_DIALOG.code,
        JSONObject().apply {
          put("mode", BasicReporter.productName)
          put("Confirm", "ok")
        })
    // Only a stop that did not come from the set button records a disclaimer cancel.
    if (!isClickSetBtn) {
      PreferenceUtil.recordDisclaimerCancel()
    }
    // When isOptbPreset is false, the stored deviceUuid is removed and the privacy checker marks
    // the user as disagreed.
    if (!DeviceConfig.isOptbPreset()) {
      PreferenceUtil.removeKey("deviceUuid")
      val privacyChecker: PrivacyChecker by inject()
      privacyChecker.setUserDisagreed()
    }
    NetWorkKitUtil.clearConnectData()
    ApmsProxy.stopApmsCollection()
    // The flag is inverted here. A set-button stop passes false, so forceQuitApp tries to remove
    // the tasks. Any other stop passes true and only finishes the other activities.
    forceQuitApp(!isClickSetBtn)
  }

  companion object {
    private const val TAG = "ServiceStopHandler"
    private const val DELAY_MILLIS = 200
  }
}
