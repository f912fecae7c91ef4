/*
 * Forwards an incoming intent to SwingCameraService. It copies the state, barcode info, timestamp
 * and back-to-launcher flag, adds the caller's source, and starts the service from the application
 * context.
 */
package com.huawei.scanner.swingcamera

import android.content.Intent
import app.intent.IntentHandler
import com.huawei.base.log.Logger
import com.huawei.base.util.startServiceSafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

class SwingCameraApiImpl : IntentHandler {
    override fun handleIntent(intent: Intent?, source: String) {
        Logger.info("SwingCameraApiImpl", "enter startSwingCameraService")
        // A missing extra falls back to an empty string, timestamp 0 or isBackToLauncher true, so
        // the service intent always carries all five keys.
        val state = IntentExtraUtils.getStringExtraOrDefault(intent, "state", "")
        val barcodeInfo = IntentExtraUtils.getStringExtraOrDefault(intent, "barcodeInfo", "")
        val timestamp = IntentExtraUtils.getLongExtra(intent, "timestamp", 0L)
        val isBackToLauncher = IntentExtraUtils.getBooleanExtra(intent, "isBackToLauncher", true)
        val serviceIntent = Intent(BaseAppUtil.getContext(), SwingCameraService::class.java)
        IntentExtraUtils.putStringExtra(serviceIntent, "state", state)
        IntentExtraUtils.putStringExtra(serviceIntent, "barcodeInfo", barcodeInfo)
        IntentExtraUtils.putStringExtra(serviceIntent, "source", source)
        IntentExtraUtils.putLongExtra(serviceIntent, "timestamp", timestamp)
        IntentExtraUtils.putBooleanExtra(serviceIntent, "isBackToLauncher", isBackToLauncher)
        val appContext = BaseAppUtil.getContext()
        appContext.startServiceSafely(serviceIntent)
    }
}
