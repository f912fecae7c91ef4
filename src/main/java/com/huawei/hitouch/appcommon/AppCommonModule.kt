package com.huawei.hitouch.appcommon

import h.b.c.i.Module
import h.b.d.module

/**
 * AppCommonModule: appcommon依赖注入module
 */
val appCommonModule: Module = module {}
