package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.NativeCardDataConverterFactory
import f.z.c.p
import h.b.c.m.a_2

object NativeCardDataConverterFactoryCreator : p<a_2, h.b.c.j.a_2, NativeCardDataConverterFactory> {
    /**
     * Each call yields a separate factory instance, so nothing is shared between resolutions here.
     */
    override fun invoke(factory: a_2, it: h.b.c.j.a_2): NativeCardDataConverterFactory {
        return NativeCardDataConverterFactory()
    }
}
