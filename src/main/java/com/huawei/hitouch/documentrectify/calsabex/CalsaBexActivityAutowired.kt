/*
 * Fills CalsaBexActivity fields from its launch intent when ARouter injects it: the "positions"
 * serializable extra becomes positions, and the "mode" string extra becomes enterMethod.
 */
package com.huawei.hitouch.documentrectify.calsabex

import android.os.Parcelable
import com.alibaba.android.arouter.facade.service.SerializationService
import com.alibaba.android.arouter.facade.template.ISyringe
import com.alibaba.android.arouter.launcher.ARouter

class `CalsaBexActivity$$ARouter$$Autowired` : ISyringe {

    private var serializationService: SerializationService? = null

    override fun inject(target: Any?) {
        serializationService = ARouter.getInstance().navigation(SerializationService::class.java)
        // The target must be a CalsaBexActivity, or the cast throws.
        val substitute = target as CalsaBexActivity
        substitute.positions = substitute.intent.getSerializableExtra("positions") as Array<Parcelable>?
        substitute.enterMethod = substitute.intent.getStringExtra("mode")
    }
}
