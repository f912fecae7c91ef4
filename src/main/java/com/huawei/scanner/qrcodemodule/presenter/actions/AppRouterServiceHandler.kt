/*
 * Turns a scanned app-router QR code into a launch Intent. The parser is created with the raw code
 * text and builds the tips Intent. Before that Intent is returned, it is checked against the
 * installed packages. If nothing can handle it, a no-support toast reason and a "none" result are
 * added as extras.
 */
package com.huawei.scanner.qrcodemodule.presenter.actions

import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.qrcodemodule.result.AppRouterQrParser
import com.huawei.scanner.qrcodemodule.result.ExtraKey
import com.huawei.scanner.basicmodule.util.toast.ToastReason
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 应用路由服务二维码的Intent跳转动作
 *
 */
class AppRouterServiceHandler(
    private val qrCode: String
) : BaseCloudInfoHandler(), KoinComponent {
    /**
     * Koin resolves the parser lazily on first access and passes qrCode as its constructor
     * parameter, so each handler instance gets its own parser.
     */
    private val router by inject<AppRouterQrParser> { parametersOf(qrCode) }

    override suspend fun resolveIntent(): Intent {
        Logger.info(TAG, "handle")
        return router.buildArsTipsIntent().apply {
            // The same Intent is returned either way; only these two extras differ when no
            // activity can resolve it.
            if (!PackageManagerUtil.canHandleIntent(BaseAppUtil.getAppContext(), this)) {
                putExtra(ExtraKey.TOAST.toString(), ToastReason.SYSTEM_NO_SUPPORT_SERVICE.toString())
                putExtra("result", "none")
            }
        }
    }

    companion object {
        private const val TAG = "AppRouterServiceHandler"
    }
}
