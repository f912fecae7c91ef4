/*
 * Contract for a startup step that runs with a Context and reports completion.
 */
package com.huawei.hitouch.baseinitializer

import android.content.Context

interface Initializer {
    fun initialize(context: Context)

    fun isInitialized(): Boolean
}
