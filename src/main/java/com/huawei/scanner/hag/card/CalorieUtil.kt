/*
 * Computes a rounded per-hundred ratio from two numeric strings using BigDecimal. It returns "0"
 * instead of throwing on empty, malformed or undividable input.
 */
package com.huawei.scanner.hag.card

import android.text.TextUtils
import com.huawei.base.log.Logger
import java.math.BigDecimal

object CalorieUtil {
    private const val TAG = "CalorieUtil"

    /**
     * 计算 totalValue * 100 / weight
     *
     * @param totalValue 被除数
     * @param weight 除数
     * @return 比值，出错时为 "0"
     */
    @JvmStatic
    fun getCalorieRatio(totalValue: String, weight: String): String {
        // Every failure path returns this initial "0", so a caller cannot tell bad input from a
        // true zero result.
        var resultStr = "0"

        if (TextUtils.isEmpty(totalValue) || TextUtils.isEmpty(weight)) {
            return resultStr
        }

        val value: BigDecimal
        try {
            value = BigDecimal(totalValue)
        } catch (exception: NumberFormatException) {
            Logger.logError(TAG, "getMultiplyResult totalValue: " + exception.message)
            return resultStr
        }

        val weightBD: BigDecimal
        try {
            weightBD = BigDecimal(weight)
        } catch (exception: NumberFormatException) {
            Logger.logError(TAG, "getMultiplyResult weight:" + exception.message)
            return resultStr
        }

        // Scale 0 with rounding mode 4 (half up) yields a whole number. For example, "1" over "3"
        // is 100/3 = 33.33, which gives "33". "5" over "1" gives 500: stripTrailingZeros turns it
        // into 5E+2, and toPlainString turns that back into "500". A weight of "0" throws
        // ArithmeticException, which leaves "0".
        try {
            // 四舍五入取整
            val quotient: BigDecimal =
                value.multiply(BigDecimal(100L)).divide(weightBD, 0, 4)
            resultStr = quotient.stripTrailingZeros().toPlainString()
        } catch (exception: NumberFormatException) {
            Logger.logError(TAG, "getMultiplyResult:" + exception.message)
        } catch (exception: ArithmeticException) {
            Logger.logError(TAG, "getMultiplyResult:" + exception.message)
        }

        return resultStr
    }
}
