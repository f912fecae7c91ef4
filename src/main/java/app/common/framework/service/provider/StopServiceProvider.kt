package app.common.framework.service.provider

import com.alibaba.android.arouter.facade.template.IProvider

/**
 * ARouter service that stops a module's service and withdraws its user data.
 */
interface StopServiceProvider : IProvider {
    fun stopService()
}
