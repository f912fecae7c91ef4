package com.huawei.hitouch.textdetectmodule.di

import com.google.gson.Gson
import f.z.c.p
import h.b.c.m.a_2

object GsonCreator : p<a_2, h.b.c.j.a_2, Gson> {
    /**
     * Default Gson configuration with no custom adapters, and a new instance on every call.
     */
    override fun invoke(factory: a_2, it: h.b.c.j.a_2): Gson {
        return Gson()
    }
}
