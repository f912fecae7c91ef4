@file:JvmName("RandomUtil")

package com.huawei.scanner.commonutil

import java.security.SecureRandom

private val random = SecureRandom()

/**
 * range must be positive. The result lies in 0 until range.
 */
fun randomInt(range: Int) = random.nextInt(range)

/**
 * The result lies in [0, range).
 */
fun randomFloat(range: Float) = random.nextFloat() * range

/**
 * Static access for callers that name the util: SecureRandomUtil.randomInt(range).
 */
object SecureRandomUtil {
    @JvmStatic
    fun randomInt(range: Int) = random.nextInt(range)
}
