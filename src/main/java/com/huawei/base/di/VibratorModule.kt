package com.huawei.base.di

import com.huawei.android.os.VibratorEx
import kotlin.reflect.KClass

internal object VibratorModule : Function1<h.b.c.i.a_2, Unit> {
    override fun invoke(module: h.b.c.i.a_2) {
        // The same qualifier goes into the definition and into the registration key below, so
        // change both together.
        val qualifier = h.b.c.l.c_2.e.a()
        val types = emptyList<KClass<*>>()
        // The lambda ignores both arguments and builds a new VibratorEx on every call.
        val definition = h.b.c.e.a_2(
            qualifier,
            VibratorEx::class,
            null,
            { _: h.b.c.m.a_2, _: h.b.c.j.a_2 -> VibratorEx() },
            h.b.c.e.d_2.Factory,
            types
        )
        // registers the definition as a factory under the root scope
        h.b.c.i.a_2.f(module, h.b.c.e.b.a(definition.c(), null, qualifier), h.b.c.g.a_2(definition), false, 4, null)
    }
}
