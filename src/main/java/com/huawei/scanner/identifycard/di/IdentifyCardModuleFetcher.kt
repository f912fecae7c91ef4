package com.huawei.scanner.identifycard.di

import com.alibaba.android.arouter.facade.annotation.Route
import module.ModuleProvider
import org.koin.core.module.Module

/**
 * ID card module entry: ARouter finds it by its route path and loads its Koin module.
 */
@Route(path = "/IdentifyCard/IdentifyCardScanKoinModuleFetcher")
class IdentifyCardModuleFetcher : ModuleProvider {
    override fun getModule(): List<Module> {
        return listOf(cardModule)
    }
}
