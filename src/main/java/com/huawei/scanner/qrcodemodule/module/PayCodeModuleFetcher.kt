package com.huawei.scanner.qrcodemodule.module

import com.alibaba.android.arouter.facade.annotation.Route
import module.ModuleProvider

/**
 * Provides the pay code dependency injection module.
 */
@Route(path = "/CodeBusiness/PayCodeModuleFetcher")
class PayCodeModuleFetcher : ModuleProvider {
    /**
     * Register module.
     *
     * @return List<Module>.
     */
    override fun getModule() = listOf(payModule)
}
