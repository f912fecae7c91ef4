package com.huawei.scanner.di5

import android.app.Activity
import com.huawei.hitouch.sheetuikit.header.EmptyHeaderAdapter
import com.huawei.hitouch.sheetuikit.header.HeaderAdapter

object HeaderAdapterFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, HeaderAdapter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): HeaderAdapter {
        // Reads the first parameter as a nullable Activity; the returned adapter never receives
        // it.
        val activity = parameters.b(0, Activity::class) as Activity?
        return EmptyHeaderAdapter()
    }
}
