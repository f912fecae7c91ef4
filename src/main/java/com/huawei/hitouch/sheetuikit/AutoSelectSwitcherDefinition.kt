package com.huawei.hitouch.sheetuikit

import h.b.c.m.a_2

internal object AutoSelectSwitcherDefinition : Function2<a_2, h.b.c.j.a_2, AutoSelectSwitcher> {
    override fun invoke(scope: a_2, params: h.b.c.j.a_2): AutoSelectSwitcher {
        // A new AutoSelectSwitcherImpl is built on every call, and the parameters are not read.
        return AutoSelectSwitcherImpl();
    }
}
