package com.huawei.hitouch.sheetuikit

import com.huawei.hitouch.sheetuikit.mask.text.TextDetectMaskFragment
import h.b.c.m.a_2

/**
 * Text detect mask fragment definition
 */
object TextDetectMaskFragmentDefinition : (a_2, h.b.c.j.a_2) -> TextDetectMaskFragment {

    // Parameter 0 is the scope handed to the fragment.
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        TextDetectMaskFragment(
            paramsHolder.b<a_2>(0, a_2::class)
        )
}
