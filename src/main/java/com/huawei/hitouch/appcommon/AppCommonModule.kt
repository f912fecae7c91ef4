package com.huawei.hitouch.appcommon

import org.koin.core.module.Module
import org.koin.dsl.module

/**
 * AppCommonModule: appcommon依赖注入module
 */
val appCommonModule: Module = module {}
