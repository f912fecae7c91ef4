/*
 * Opens the scanner activity of package com.huawei.scanner with the QR-code action. The explicit
 * component names the target directly, so the action is not resolved against other apps. The start
 * is made from the application context.
 */
package com.huawei.scanner.qrcodemodule.launch

import android.content.ComponentName
import android.content.Intent
import com.huawei.base.log.logInfo
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 发起HiVision扫码，调用该类处理扫码
 *
 */
class HiVisionHandler {
    fun doHiVisionLaunchScan() {
        logInfo(TAG, "start doHiVisionLaunchScan")
        val intent = Intent()
        // NEW_TASK is needed because an application context is not an activity. CLEAR_TOP drops
        // any activities above an existing ScannerActivity in that task, so that instance is
        // brought forward.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        intent.action = "com.huawei.scanner.action.QRCODE"
        intent.putExtra("entrance_extra_key", "quicksettingsFourth")
        val componentName =
                ComponentName(
                    "com.huawei.scanner",
                    "com.huawei.scanner.view.ScannerActivity"
                )
        intent.component = componentName

        val context = BaseAppUtil.getAppContext()
        startActivitySafely(context = context, intent = intent)
    }

    companion object {
        private const val TAG = "HiVisionHandler"
    }
}
