/*
 * When the router injects a PaymentDialogActivity, this fills its mActivityIntent field from the
 * "routeIntent" parcelable extra of the activity's launching intent.
 */
package com.huawei.scanner.swingcamera

import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `PaymentDialogActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val paymentDialogActivity = target as PaymentDialogActivity
        // The field is null when the extra is absent, and onCreate then finishes the activity.
        paymentDialogActivity.mActivityIntent = paymentDialogActivity.intent.getParcelableExtra("routeIntent")
    }
}
