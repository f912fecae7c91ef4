/*
 * Loads the chip animator resource anew on each call, binds it to the given chip and starts it at
 * once.
 */
package com.huawei.base.ui.widget.segmentcardview.animation

import android.animation.AnimatorInflater
import android.content.Context
import com.huawei.base.PermissionExitHelper
import com.huawei.base.ui.widget.segmentcardview.CustomChip

/**
 * ChipAnimator
 *
 */
class ChipAnimator : ChipAction {
    override fun animate(target: CustomChip, context: Context) {
        (AnimatorInflater.loadAnimator(
            context,
            PermissionExitHelper.chipAnimatorRes
        )).let {
            it.setTarget(target)
            it.start()
        }
    }
}
