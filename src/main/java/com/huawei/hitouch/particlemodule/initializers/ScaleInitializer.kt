/*
 * Draws a random start scale for each particle and records it both as scale and as initialScale.
 */
package com.huawei.hitouch.particlemodule.initializers

import com.huawei.hitouch.particlemodule.Particle

/**
 * A start scale from [minScale, maxScale].
 */
class ScaleInitializer(private val minScale: Float, private val maxScale: Float) : ParticleInitializer {
    override fun initParticle(particle: Particle) {
        val scale = randomInRange(minScale, maxScale)
        particle.scale = scale
        particle.initialScale = scale
    }
}
