package com.huawei.hitouch.particlemodule.initializers

import java.security.SecureRandom
import kotlin.math.PI

private val random = SecureRandom()

/**
 * A value in [min, max]; equal bounds give min.
 */
internal fun randomInRange(min: Float, max: Float): Float = min + random.nextFloat() * (max - min)

/**
 * An angle in whole degrees from [min, max], as radians; a max below min wraps past 360.
 */
internal fun randomAngleInRadians(min: Int, max: Int): Double {
    val upper = if (max < min) max + FULL_CIRCLE else max
    val degrees = if (upper == min) min else min + random.nextInt(upper - min)
    return degrees * PI / HALF_CIRCLE
}

private const val FULL_CIRCLE = 360

private const val HALF_CIRCLE = 180
