package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.mask.common.MaskBehavior
import h.b.c.m.a_2

/**
 * Scoped definition of the mask behavior.
 */
object MaskBehaviorDefinition : (a_2, h.b.c.j.a_2) -> MaskBehavior {

    /**
     * Both arguments are unused; each call returns a fresh MaskBehavior.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        MaskBehavior()
}
