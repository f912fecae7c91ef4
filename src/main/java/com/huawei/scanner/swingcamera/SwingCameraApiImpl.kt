package com.huawei.scanner.swingcamera

import android.content.Intent
import app.intent.IntentHandler
import com.huawei.base.log.Logger
import com.huawei.base.util.startServiceSafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils

/**
 * Forwards the incoming extras to SwingCameraService, adding the caller's source.
 */
class SwingCameraApiImpl : IntentHandler {
    override fun handleIntent(intent: Intent?, source: String) {
        Logger.info("SwingCameraApiImpl", "enter startSwingCameraService")
        // Missing extras fall back to "", 0 and true, so the service always receives all five
        // keys.
        val stringExtraOrDefault = IntentExtraUtils.getStringExtraOrDefault(intent, "state", "")
        val stringExtraOrDefault2 = IntentExtraUtils.getStringExtraOrDefault(intent, "barcodeInfo", "")
        val longExtra = IntentExtraUtils.getLongExtra(intent, "timestamp", 0L)
        val booleanExtra = IntentExtraUtils.getBooleanExtra(intent, "isBackToLauncher", true)
        val intent2 = Intent(BaseAppUtil.getContext(), SwingCameraService::class.java)
        IntentExtraUtils.putStringExtra(intent2, "state", stringExtraOrDefault)
        IntentExtraUtils.putStringExtra(intent2, "barcodeInfo", stringExtraOrDefault2)
        IntentExtraUtils.putStringExtra(intent2, "source", source)
        IntentExtraUtils.putLongExtra(intent2, "timestamp", longExtra)
        IntentExtraUtils.putBooleanExtra(intent2, "isBackToLauncher", booleanExtra)
        val appContext = BaseAppUtil.getContext()
        appContext.startServiceSafely(intent2)
    }
}
