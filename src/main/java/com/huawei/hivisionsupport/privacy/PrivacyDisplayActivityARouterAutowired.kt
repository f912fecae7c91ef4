/*
 * Copies the "routeIntent" parcelable extra from a PrivacyDisplayActivity's launching intent into
 * its activityIntent field. The cast throws if the target is any other type.
 */
package com.huawei.hivisionsupport.privacy

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

/**
 * The type PrivacyDisplayActivity auxiliary Template
 */
class `PrivacyDisplayActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val substitute = target as PrivacyDisplayActivity
        substitute.activityIntent = substitute.intent.getParcelableExtra("routeIntent")
    }
}
