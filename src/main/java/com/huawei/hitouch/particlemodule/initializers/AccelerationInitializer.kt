/*
 * Gives each particle a random acceleration vector by splitting a magnitude drawn from the range
 * into x and y along a random angle.
 */
package com.huawei.hitouch.particlemodule.initializers

import com.huawei.hitouch.particlemodule.Particle
import kotlin.math.cos
import kotlin.math.sin

/**
 * Acceleration in px/ms² of a random size and direction.
 */
class AccelerationInitializer(
    private val minAcceleration: Float,
    private val maxAcceleration: Float,
    private val minAngle: Int,
    private val maxAngle: Int
) : ParticleInitializer {
    override fun initParticle(particle: Particle) {
        val value = randomInRange(minAcceleration, maxAcceleration)
        val angle = randomAngleInRadians(minAngle, maxAngle)
        // For example, 0.002 at 90 degrees gives x ≈ 0 and y = 0.002, which points straight down
        // on screen.
        particle.accelerationX = (value * cos(angle)).toFloat()
        particle.accelerationY = (value * sin(angle)).toFloat()
    }
}
