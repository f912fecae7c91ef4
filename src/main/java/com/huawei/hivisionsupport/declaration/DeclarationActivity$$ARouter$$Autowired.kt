/*
 * Implements ARouter's ISyringe for DeclarationActivity, copying the Intent held in the launching
 * intent's "routeIntent" extra into the activity's routerIntent field.
 */
package com.huawei.hivisionsupport.declaration

import android.content.Intent
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `DeclarationActivity$$ARouter$$Autowired` : ISyringe {
    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        this.serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        val activity = target as DeclarationActivity
        // The cast fails with ClassCastException for any target other than a DeclarationActivity.
        // If the extra is absent, routerIntent becomes null.
        activity.routerIntent = activity.intent.getParcelableExtra<Intent>("routeIntent")
    }
}
