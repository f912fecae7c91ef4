/*
 * Combines several initializers into one, so an emitter can run the whole set as a single
 * ParticleInitializer.
 */
package com.huawei.hitouch.particlemodule.initializers

import com.huawei.hitouch.particlemodule.Particle

/**
 * Runs every added initializer, in the order added.
 */
class ParticleInitializerManager : ParticleInitializer {
    private val initializers = ArrayList<ParticleInitializer>()

    fun addInitializer(initializer: ParticleInitializer) {
        initializers += initializer
    }

    override fun initParticle(particle: Particle) {
        // When two initializers set the same field, the one added later wins.
        for (initializer in initializers) {
            initializer.initParticle(particle)
        }
    }
}
