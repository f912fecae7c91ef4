package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoCardDataConverter
import f.z.c.p
import f.z.d.a0
import h.b.c.m.a_2

object VideoCardDataConverterCreator : p<a_2, h.b.c.j.a_2, VideoCardDataConverter> {
    override fun invoke(factory: a_2, params: h.b.c.j.a_2): VideoCardDataConverter {
        // first factory parameter, looked up as a boxed Integer
        val ellipsisLines = params.b(0, a0.b(Int::class.javaObjectType)) as Int
        // The cast unboxes the value. A null or non-Int parameter makes it throw rather than fall
        // back to a default.
        return VideoCardDataConverter(ellipsisLines)
    }
}
