package com.huawei.hitouch.particlemodule.initializers

import com.huawei.hitouch.particlemodule.Particle

/**
 * Sets a start value of a particle when it is emitted.
 */
interface ParticleInitializer {
    fun initParticle(particle: Particle)
}
