/*
 * Gets a scan intent from ScanIntentFactory with argument -1 and marks it to start in a new task
 * with this package name. It then hands the intent to the injected BaseQrcodeJumpHandler, which
 * makes the jump from the application context.
 */
package com.huawei.scanner.qrcodemodule.launch

import android.content.Intent
import com.huawei.base.log.logInfo
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.qrcodemodule.presenter.BaseQrcodeJumpHandler
import com.huawei.scanner.qrcodemodule.result.ScanIntentFactory
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * 发起微信扫码，调用该类处理扫码
 *
 */
class WechatHandler : KoinComponent {

    /**
     * This is resolved lazily from Koin on the first doWechatLaunchScan call.
     */
    private val presenter by inject<BaseQrcodeJumpHandler>()
    fun doWechatLaunchScan() {
        logInfo(TAG, "start doWechatLaunchScan")
        val intent = ScanIntentFactory.createScanIntent(-1)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("packageName", "com.huawei.scanner")

        presenter.startJump(intent, BaseAppUtil.getAppContext())
    }

    companion object {
        private const val TAG = "WechatHandler"
    }
}
