/*
 * Shortens counts into 万 or 亿 units, rounded half-up to one decimal place.
 */
package app.core

import java.math.BigDecimal

object NumberFormatter {
    private fun round(value: Double): Double {
        val b = BigDecimal.valueOf(value)
        val roundedValue = b.setScale(1, BigDecimal.ROUND_HALF_UP)
        return roundedValue.toDouble()
    }
    /**
     * format number
     * @param value count
     * @return formated value
     */
    @JvmStatic
    fun formatCount(value: Int): String {
        val result: String
        // Magnitudes under 10000 print unchanged. For example, 12345 gives 1.2万, while 123456789
        // has rate 12345, which is above 9999, so it gives 1.2亿.
        if (value / 10000 == 0) {
            result = value.toString()
        } else {
            val rate: Int = value / 10000
            result = if (rate in 1..9999) {
                "${round(value.toDouble() / 10000)}万"
            } else {
                "${round(value.toDouble() / 100000000)}亿"
            }
        }
        return result
    }
}
