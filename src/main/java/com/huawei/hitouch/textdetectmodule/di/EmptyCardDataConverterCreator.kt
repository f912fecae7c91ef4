package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.EmptyCardDataConverter
import f.z.c.p
import h.b.c.m.a_2

object EmptyCardDataConverterCreator : p<a_2, h.b.c.j.a_2, EmptyCardDataConverter> {
    /**
     * Ignores the parameters and returns a new converter with no arguments on each call.
     */
    override fun invoke(factory: a_2, it: h.b.c.j.a_2): EmptyCardDataConverter {
        return EmptyCardDataConverter()
    }
}
