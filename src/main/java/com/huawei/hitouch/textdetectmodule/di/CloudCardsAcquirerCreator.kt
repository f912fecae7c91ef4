package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardsAcquirer
import f.z.c.p
import f.z.d.a0
import h.b.c.m.a_2

object CloudCardsAcquirerCreator : p<a_2, h.b.c.j.a_2, CloudCardsAcquirer> {
    override fun invoke(factory: a_2, params: h.b.c.j.a_2): CloudCardsAcquirer {
        // factory parameters are read by position
        val hostUrl = params.b(0, a0.b(String::class.java)) as String
        // Index 1 is the request body. Both values are Strings, so a swapped order passes the
        // casts unnoticed.
        val requestBodyStr = params.b(1, a0.b(String::class.java)) as String
        return CloudCardsAcquirer(hostUrl, requestBodyStr)
    }
}
