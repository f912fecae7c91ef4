package com.huawei.scanner.commonutil

/**
 * Comparisons with NaN are false, so a NaN in either argument returns a.
 */
fun minFloat(a: Float, b: Float): Float {
    return if (a > b) b else a
}

fun minInt(a: Int, b: Int): Int {
    return if (a < b) a else b
}

/**
 * A NaN in either argument returns b.
 */
fun maxFloat(a: Float, b: Float): Float {
    return if (a > b) a else b
}

fun maxInt(a: Int, b: Int): Int {
    return if (a > b) a else b
}

fun square(x: Float) : Float {
    return x * x
}
