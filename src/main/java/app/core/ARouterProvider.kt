package app.core

import android.content.Context

interface ARouterProvider {
    /**
     * The default does nothing, so implementers override it only when they need the context.
     */
    fun init(context: Context) {}
}
