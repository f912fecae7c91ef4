/*
 * Runs a group of child initializers supplied by the subclass through InitializersHelper and keeps
 * the list. It reports itself initialized only once that list is stored and every child says it is
 * initialized, so a null list or no prior initialize means false.
 */
package com.huawei.hitouch.baseinitializer

import android.content.Context
import org.koin.core.component.KoinComponent

abstract class BaseApplicationInitializer : Initializer, KoinComponent {
    private var initializers: List<Initializer>? = null

    protected abstract fun getInitializers(context: Context): List<Initializer>?

    override fun initialize(context: Context) {
        val initializers = getInitializers(context)
        if (initializers != null) {
            InitializersHelper.initInitializers(initializers, context)
            this.initializers = initializers
        }
    }

    override fun isInitialized(): Boolean {
        val list = this.initializers
        if (list != null) {
            return InitializersHelper.isAllInitialized(list)
        }
        return false
    }
}
