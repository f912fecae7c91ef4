package com.huawei.scanner.di5

import com.huawei.hitouch.sheetuikit.action.EmptySheetContentActionAdapter
import com.huawei.hitouch.sheetuikit.action.SheetContentActionAdapter

/**
 * Every call returns a new EmptySheetContentActionAdapter, whatever arguments are passed in.
 */
object SheetContentActionAdapterFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, SheetContentActionAdapter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): SheetContentActionAdapter {
        return EmptySheetContentActionAdapter()
    }
}
