package com.huawei.hitouch.sheetuikit

import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import h.b.c.m.a_2

/**
 * Scoped definition of the screen off receiver.
 */
object ScreenOffReceiverDefinition : (a_2, h.b.c.j.a_2) -> ScreenOffReceiver {

    /**
     * Both arguments are unused; each call returns a fresh ScreenOffReceiver.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        ScreenOffReceiver()
}
