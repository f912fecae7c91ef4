/*
 * Registers Koin bindings: one shared VisionBaseLifecycleAssistant built on the application
 * context, and a new MultiClothingDetector for each Context the caller passes in.
 */
package com.huawei.scanner.clothing.di

import android.content.Context
import com.huawei.hiai.MultiClothingDetector
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.clothes.VisionBaseLifecycleAssistant
import org.koin.core.module.Module
import org.koin.dsl.module

val detectorModule: Module = module {
    single {
        VisionBaseLifecycleAssistant(BaseAppUtil.getContext())
    }

    factory { (context: Context) -> MultiClothingDetector(context) }
}
