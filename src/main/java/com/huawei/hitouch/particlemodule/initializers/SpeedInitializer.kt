/*
 * Gives each particle a random velocity by splitting a magnitude from the speed range into x and y
 * along a random angle in degrees.
 */
package com.huawei.hitouch.particlemodule.initializers

import com.huawei.hitouch.particlemodule.Particle
import kotlin.math.cos
import kotlin.math.sin

/**
 * Speed in px/ms of a random size and direction.
 */
class SpeedInitializer(
    private val minSpeed: Float,
    private val maxSpeed: Float,
    private val minAngle: Int,
    private val maxAngle: Int
) : ParticleInitializer {
    override fun initParticle(particle: Particle) {
        val speed = randomInRange(minSpeed, maxSpeed)
        val angle = randomAngleInRadians(minAngle, maxAngle)
        // For example, speed 0.5 at 180 degrees gives speedX = -0.5 and speedY ≈ 0.
        particle.speedX = (speed * cos(angle)).toFloat()
        particle.speedY = (speed * sin(angle)).toFloat()
    }
}
