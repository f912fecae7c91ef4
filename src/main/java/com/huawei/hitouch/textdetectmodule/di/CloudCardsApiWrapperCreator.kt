package com.huawei.hitouch.textdetectmodule.di

import com.huawei.hitouch.textdetectmodule.cards.server.CloudCardsApiWrapper
import f.z.c.p
import h.b.c.m.a_2

object CloudCardsApiWrapperCreator : p<a_2, h.b.c.j.a_2, CloudCardsApiWrapper> {
    /**
     * Parameters are ignored, and each call builds a fresh wrapper with no arguments.
     */
    override fun invoke(factory: a_2, it: h.b.c.j.a_2): CloudCardsApiWrapper {
        return CloudCardsApiWrapper()
    }
}
