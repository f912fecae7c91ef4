/*
 * ARouter-registered module provider that hands the tab-bar Koin module and the function-bar
 * module to dependency setup, and whose init only delegates to the default implementation.
 */
package com.huawei.bottomtabs.di

import android.content.Context
import app.functionbar.di.getFunctionBarModule
import module.ModuleProvider
import com.alibaba.android.arouter.facade.annotation.Route
import org.koin.core.module.Module

@Route(path = "/ScannerTabBarModule/ScannerTabBarModuleFetcher")
class ScannerTabBarModuleFetcher : ModuleProvider {

    override fun getModule(): MutableList<Module> {
        return mutableListOf(tabBarModule, getFunctionBarModule())
    }

    override fun init(context: Context?) {
        super.init(context)
    }
}
