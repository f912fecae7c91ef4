package com.huawei.base.imageconfig

/**
 * Built once when this file's class first loads; getModule returns this same instance on every
 * call.
 */
private val module: h.b.c.i.a_2 = h.b.d.b.b(false, ImageLoaderModule, 1, null)

fun getModule(): h.b.c.i.a_2 {
    return module
}
