/*
 * Picks a random start opacity for each particle and stores it as both the current and the initial
 * alpha.
 */
package com.huawei.hitouch.particlemodule.initializers

import com.huawei.hitouch.particlemodule.Particle

/**
 * A start alpha from [minAlpha, maxAlpha].
 */
class AlphaInitializer(private val minAlpha: Int, private val maxAlpha: Int) : ParticleInitializer {
    override fun initParticle(particle: Particle) {
        // toInt truncates, so 254.9 becomes 254.
        val alpha = randomInRange(minAlpha.toFloat(), maxAlpha.toFloat()).toInt()
        particle.alpha = alpha
        particle.initialAlpha = alpha
    }
}
