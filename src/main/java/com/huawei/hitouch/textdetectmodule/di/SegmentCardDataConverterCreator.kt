package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentCardDataConverter
import f.z.c.p
import h.b.c.m.a_2

object SegmentCardDataConverterCreator : p<a_2, h.b.c.j.a_2, SegmentCardDataConverter> {
    /**
     * Parameters are ignored, and every invocation returns a newly constructed converter with no
     * arguments.
     */
    override fun invoke(factory: a_2, it: h.b.c.j.a_2): SegmentCardDataConverter {
        return SegmentCardDataConverter()
    }
}
