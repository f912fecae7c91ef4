/*
 * Builds one Koin module that shares a single ZoomConfigHelper and creates a fresh
 * ZoomImageViewConfig on every request; getKoinModule always returns that same module object.
 */
@file:JvmName("ScalableModules")

package com.huawei.base.ui.widget.scalableimagecardview.di

import com.huawei.base.ui.widget.scalableimagecardview.ZoomConfigHelper
import com.huawei.base.ui.widget.scalableimagecardview.ZoomImageViewConfig
import org.koin.core.module.Module
import org.koin.dsl.module

/**
 *  可缩放图片卡片模块依赖注入定义
 */
private val module: Module = module {
    single {
        ZoomConfigHelper()
    }
    factory<ZoomImageViewConfig> {
        ZoomImageViewConfig()
    }
}

fun getKoinModule(): Module {
    return module
}
