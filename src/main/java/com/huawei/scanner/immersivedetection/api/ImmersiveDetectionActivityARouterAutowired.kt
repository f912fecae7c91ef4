/*
 * Fills ImmersiveDetectionActivity's routerIntent from the Intent stored under the "routeIntent"
 * extra of that activity's own intent. The target is cast without a check, so any other type
 * throws ClassCastException.
 */
package com.huawei.scanner.immersivedetection.api

import android.content.Intent
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `ImmersiveDetectionActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as ImmersiveDetectionActivity
        substitute.routerIntent =
            substitute.intent.getParcelableExtra<Intent>("routeIntent")
    }
}
