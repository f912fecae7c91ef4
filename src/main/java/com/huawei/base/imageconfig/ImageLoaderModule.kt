package com.huawei.base.imageconfig

import android.content.Context
import com.huawei.base.imageloader.glideimpl.GlideCacheHelper
import kotlin.reflect.KClass

internal object ImageLoaderModule : Function1<h.b.c.i.a_2, Unit> {
    override fun invoke(module: h.b.c.i.a_2) {
        val qualifier = h.b.c.l.c_2.e.a()
        val types = emptyList<KClass<*>>()
        // Index 0 and index 1 below follow the (Int, Context) order, so callers must pass both
        // values in that order.
        val definition = h.b.c.e.a_2<ImageCache>(
            qualifier,
            ImageCache::class,
            null,
            { _: h.b.c.m.a_2, params: h.b.c.j.a_2 ->
                // parameters are passed as (Int, Context) when the instance is requested
                val value: Int = params.b(0, Int::class)
                val context: Context = params.b(1, Context::class)
                // Each call of this lambda builds a new GlideCacheHelper from the two passed
                // values.
                GlideCacheHelper(value, context)
            },
            h.b.c.e.d_2.Factory,
            types
        )
        // registers the definition as a factory under the root scope
        h.b.c.i.a_2.f(module, h.b.c.e.b.a(definition.c(), null, qualifier), h.b.c.g.a_2(definition), false, 4, null)
    }
}
