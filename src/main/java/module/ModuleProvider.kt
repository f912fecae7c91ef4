package module

import android.content.Context
import com.alibaba.android.arouter.facade.template.IProvider
import com.huawei.base.log.Logger
import org.koin.core.module.Module

/**
 * A Koin module fetcher that ARouter builds by path; the application loads the modules it returns.
 */
interface ModuleProvider : IProvider {
    fun getModule(): List<Module>

    /**
     * The default init only logs, so implementers need not override it.
     */
    override fun init(context: Context?) {
        Logger.logInfo("ModuleProvider", "init")
    }
}
