package com.huawei.scanner.di

import android.app.Activity
import com.huawei.scanner.hag.convert.HagResultConverter
import com.huawei.scanner.classify.engine.HwClassifyEngine
import com.huawei.scanner.classify.engine.JsRenderEngineImpl
import com.huawei.scanner.hwclassify.viewholder.HwCloudViewHolder
import org.koin.dsl.module
import java.lang.ref.WeakReference

/**
 * hwclassify模块的依赖注入定义
 */
val dataModule = module {
    factory { JsRenderEngineImpl() }
    factory { HagResultConverter() }
    // HwClassifyEngine is one shared instance. The other entries build a new object on every
    // lookup.
    single { HwClassifyEngine() }
    // Callers must pass parametersOf(message, reference) in this order. Only a weak reference to
    // the Activity is held.
    factory { (message: String, reference: WeakReference<Activity>) -> HwCloudViewHolder.CardMessageImpl(message, reference) }
}
