/*
 * Static helpers over an Initializer list. One reports whether every item is initialized and stops
 * at the first that is not. The other initializes, in list order, only the items not yet
 * initialized.
 */
package com.huawei.hitouch.baseinitializer

import android.content.Context

class InitializersHelper {
    companion object {
        fun isAllInitialized(initializers: List<Initializer>): Boolean {
            for (initializer in initializers) {
                if (!initializer.isInitialized()) {
                    return false
                }
            }
            return true
        }

        fun initInitializers(initializers: List<Initializer>, context: Context) {
            for (initializer in initializers) {
                if (!initializer.isInitialized()) {
                    initializer.initialize(context)
                }
            }
        }
    }
}
