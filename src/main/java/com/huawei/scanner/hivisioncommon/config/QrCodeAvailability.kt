/*
 * Checks whether the QR code provider route is registered with ARouter, treating any non-null
 * navigation result as available.
 */
package com.huawei.scanner.hivisioncommon.config

import com.alibaba.android.arouter.launcher.ARouter

class QrCodeAvailability {

    private fun isRouteAvailable(route: String): Boolean {
        return ARouter.getInstance()
            .build(route)
            .navigation() != null
    }

    fun isQrCodeProviderAvailable(): Boolean {
        return isRouteAvailable("/CodeBusiness/QrCodeProvider")
    }

}
