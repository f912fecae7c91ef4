/*
 * Single-method callback taking three nullable arguments, usable as a Kotlin lambda.
 */
package com.huawei.scanner.commonutil

fun interface TriConsumer<T, U, V> {
    fun accept(first: T?, second: U?, third: V?)
}
