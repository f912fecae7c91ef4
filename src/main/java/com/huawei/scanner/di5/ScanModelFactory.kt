package com.huawei.scanner.di5

import app.resources.MaskSelectPresenter

/**
 * Ignores both arguments; every call builds a new MaskSelectPresenter.
 */
object ScanModelFactory : Function2<h.b.c.m.a_2, h.b.c.j.a_2, MaskSelectPresenter> {
    override fun invoke(koinScope: h.b.c.m.a_2, parameters: h.b.c.j.a_2): MaskSelectPresenter {
        return MaskSelectPresenter()
    }
}
