package app.core

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.huawei.base.log.Logger

interface ARouterProvider : IProvider {
    /**
     * The default init only logs, so implementers override it only when they need the context.
     */
    override fun init(context: Context) {
        Logger.logInfo("ARouterProvider", "init")
    }

    companion object
}
