package com.huawei.hitouch.sheetuikit.mask.particle

/**
 * Start and stop contract for a particle animation.
 */
interface ParticleAnimate {

    /**
     * start anim
     */
    fun startAnimation()

    /**
     * stop anim
     */
    fun stopAnimation()
}
