/*
 * Fills ScannerActivity.mActivityIntent from the routeIntent extra when injection runs.
 */
package com.huawei.scanner.view

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ScannerActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The cast throws unless target is a ScannerActivity; a missing extra yields null.
        val substitute = target as ScannerActivity
        substitute.mActivityIntent =
            substitute.intent.getParcelableExtra("routeIntent")
    }
}
