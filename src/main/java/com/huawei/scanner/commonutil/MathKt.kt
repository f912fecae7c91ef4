/*
 * Stateless min, max and square helpers; on equal inputs or a NaN comparison, minFloat returns a
 * and maxFloat returns b.
 */
package com.huawei.scanner.commonutil

object MathKt {
    @JvmStatic
    fun minFloat(a: Float, b: Float): Float {
        return if (a > b) b else a
    }

    @JvmStatic
    fun minInt(a: Int, b: Int): Int {
        return if (a < b) a else b
    }

    @JvmStatic
    fun maxFloat(a: Float, b: Float): Float {
        return if (a > b) a else b
    }

    @JvmStatic
    fun maxInt(a: Int, b: Int): Int {
        return if (a > b) a else b
    }

    @JvmStatic
    fun square(x: Float) : Float {
        return x * x
    }
}
