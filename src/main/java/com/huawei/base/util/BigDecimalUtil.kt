/*
 * Divides or multiplies two doubles through BigDecimal, keeping five decimal places and returning
 * 0.0 if the arithmetic throws.
 */
package com.huawei.base.util

import com.huawei.base.log.Logger
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * BigDecimalUtil
 *
 */
object BigDecimalUtil {
    @JvmStatic
    fun divide2(dividend: Double, divisor: Double): Double {
        return try {
            // A zero divisor throws here and yields 0.0; 2.0 / 3.0 rounds half-up to 0.66667.
            BigDecimal(dividend).divide(BigDecimal(divisor), 5, BigDecimal.ROUND_HALF_UP)
                .toDouble()
        } catch (e: ArithmeticException) {
            Logger.logInfo("BigDecimalUtil", e.message)
            0.0
        }
    }

    @JvmStatic
    fun multiplyScaled(x: Double, y: Double): Double {
        return try {
            // Rounding DOWN truncates toward zero: 1.234567 times 1.0 gives 1.23456.
            BigDecimal.valueOf(x).multiply(BigDecimal.valueOf(y)).setScale(5, RoundingMode.DOWN)
                .toDouble()
        } catch (e: ArithmeticException) {
            Logger.logInfo("BigDecimalUtil", e.message)
            0.0
        }
    }
}
