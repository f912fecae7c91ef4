/*
 * Exposes the crop feature's Koin definitions through a ModuleProvider that ARouter finds by this
 * route path.
 */
package com.huawei.scanner.cropmodule.di

import android.content.Context
import module.ModuleProvider
import com.alibaba.android.arouter.facade.annotation.Route
import org.koin.core.module.Module

@Route(path = "/CropModule/CropKoinModuleFetcher")
class CropKoinModuleFetcher : ModuleProvider {
    override fun getModule(): List<Module> {
        // The list holds only cropModule.
        return listOf(cropModule)
    }

    override fun init(context: Context?) {
        super.init(context)
    }

}
