/*
 * Builds a new alpha animation on each call that fades a view out or in over a duration the caller
 * gives. Both animations use the interpolator resource CommonAttrIds.ATTR_ID, loaded through the
 * application context.
 */
package com.huawei.translate.view

import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.CommonAttrIds

/**
 * The animation factory
 */
class AnimationFactory {
    /**
     * Create fade out animation.
     *
     * @return Animation fadeOut
     */
    fun createFadeOut(duration: Long): Animation {
        val fadeOut = AlphaAnimation(1.0f, 0.0f).also {
            it.duration = duration
            it.setInterpolator(BaseAppUtil.getAppContext(), CommonAttrIds.ATTR_ID)
            // Keeps the view transparent after the fade-out ends instead of snapping back to full
            // opacity. The fade-in skips this, since its end alpha matches the view drawn without
            // animation.
            it.fillAfter = true
        }
        return fadeOut
    }

    /**
     * Create fade in animation.
     *
     * @return Animation fadeIn
     */
    fun createFadeIn(duration: Long): Animation {
        val fadeIn = AlphaAnimation(0.0f, 1.0f).also {
            it.duration = duration
            it.setInterpolator(BaseAppUtil.getAppContext(), CommonAttrIds.ATTR_ID)
        }
        return fadeIn
    }
}
