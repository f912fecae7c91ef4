/*
 * Holds an optional value and calls onValueSet whenever one is stored. Until setValue is called,
 * each getValue builds a fresh default that is never cached.
 */
package com.huawei.scanner.privacy.prefs

abstract class LazyCache<T> {

    private var cachedValue: T? = null

    fun getValue(): T? {
        return cachedValue ?: createDefaultValue()
    }

    fun setValue(value: T) {
        this.cachedValue = value
        onValueSet(value)
    }

    protected abstract fun createDefaultValue(): T

    protected abstract fun onValueSet(value: T)
}
