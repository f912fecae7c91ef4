package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskBehavior
import h.b.c.m.a_2

/**
 * Text detect mask behavior definition
 */
object TextDetectMaskBehaviorDefinition : (a_2, h.b.c.j.a_2) -> TextDetectMaskBehavior {

    /**
     * Both arguments are unused; each call returns a fresh TextDetectMaskBehavior.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        TextDetectMaskBehavior()
}
