package com.huawei.scanner.commonutil

import java.util.function.Supplier

/**
 * Class to enable on-demand initialization of an object.
 * <T> the type of instance supplied.
 */
class LazySupplier<T>(initializer: Supplier<T>) {
    /**
     * Kotlin's default lazy is synchronized, so initializer runs at most once. If it throws, the
     * next read of value calls it again.
     */
    private val lazyValue: Lazy<T> = lazy {
        initializer.get()
    }

    companion object{
        /**
         * Creates a [LazySupplier] wrapping the supplier.
         *
         * @param initializer the supplier to wrap.
         * @return LazySupplier
         */
        fun <T: Any> create(initializer: Supplier<T>): LazySupplier<T> = LazySupplier(initializer)
    }


    /**
     * @return the instance created by supplier.
     */
    val value: T
        get() {
            return lazyValue.value
        }
}
