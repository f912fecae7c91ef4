/*
 * Launches a scan through one of three handlers, based on a stored integer preference and on which
 * target apps are installed. selectPayMethod reads the preference, tests installed packages in
 * priority order and calls exactly one handler's launch method. The handlers are injected lazily
 * through Koin on first access, so payModule must be loaded before selectPayMethod runs.
 */
package com.huawei.scanner.qrcodemodule.paycode

import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.qrcodemodule.launch.AliPayHandler
import com.huawei.scanner.qrcodemodule.launch.HiVisionHandler
import com.huawei.scanner.qrcodemodule.launch.WechatHandler
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class PayMethodSelector2 : KoinComponent {
    private val alipayHandler: AliPayHandler by inject()

    private val wechatHandler: WechatHandler by inject()

    private val defaultHandler: HiVisionHandler by inject()

    /**
     * Each call queries the package manager again through the app context, so install state is
     * never cached between checks.
     */
    private fun isAppInstalled(componentPackage: String): Boolean {
        val installStatus = PackageManagerUtil
                .isAppAvailable(BaseAppUtil.getAppContext(), componentPackage)
        Logger.logInfo(
                TAG,
                "getInstallStatus: ${installStatus}, componentPackage is $componentPackage"
        )
        return installStatus
    }

    /**
     * A missing key yields 0, which sends selectPayMethod to the default handler.
     */
    private fun getPayMethodConfig(): Int {
        return PreferenceUtil.readInt(
                "swingCameraPayMethod", 0
        )
    }

    fun selectPayMethod() {
        Logger.logInfo(TAG, "enter handle")
        val selectPayMethod = getPayMethodConfig()
        Logger.logInfo(TAG, "selectPayMethod is $selectPayMethod")

        // 3: WeChat first, 2: Alipay first, anything else: default handler.
        when (selectPayMethod) {
            3 -> {
                // The first installed app wins. For example, with only the Alipay package
                // installed, the WeChat check fails and Alipay launches; with neither installed,
                // the HiVision handler runs.
                when {
                    (isAppInstalled("com.tencent.mm")) -> {
                        wechatHandler.doWechatLaunchScan()
                    }
                    (isAppInstalled("com.eg.android.AlipayGphone")) -> {
                        alipayHandler.doAlipayLaunchScan()
                    }
                    else -> {
                        defaultHandler.doHiVisionLaunchScan()
                    }
                }
            }
            2 -> {
                // Same fallback chain as case 3, but the Alipay package is checked before WeChat.
                when {
                    (isAppInstalled("com.eg.android.AlipayGphone")) -> {
                        alipayHandler.doAlipayLaunchScan()
                    }
                    (isAppInstalled("com.tencent.mm")) -> {
                        wechatHandler.doWechatLaunchScan()
                    }
                    else -> {
                        defaultHandler.doHiVisionLaunchScan()
                    }
                }
            }
            else -> {
                defaultHandler.doHiVisionLaunchScan()
            }
        }
    }

    companion object {
        private const val TAG = "ScanMethodSelector"
    }
}
