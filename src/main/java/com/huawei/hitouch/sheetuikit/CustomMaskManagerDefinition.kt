package com.huawei.hitouch.sheetuikit

import android.app.Activity
import com.huawei.hitouch.sheetuikit.mask.custom.CustomMaskManager
import h.b.c.m.a_2

/**
 * Custom mask manager definition
 */
object CustomMaskManagerDefinition : (a_2, h.b.c.j.a_2) -> CustomMaskManager {

    // Parameters: 0 is the activity, 1 is the scope.
    override fun invoke(scope: a_2, paramsHolder: h.b.c.j.a_2) =
        CustomMaskManager(
            paramsHolder.b<Activity>(0, Activity::class),
            paramsHolder.b<a_2>(1, a_2::class)
        )
}
