package com.huawei.hitouch.sheetuikit

import com.huawei.scanner.basicmodule.activity.crop.customview.CropBounds
import h.b.c.m.a_2

/**
 * CropBounds definition
 */
object CropBoundsDefinition : (a_2, h.b.c.j.a_2) -> CropBounds {

    /**
     * Both arguments are unused; each call returns a fresh CropBounds.
     */
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        CropBounds()
}
