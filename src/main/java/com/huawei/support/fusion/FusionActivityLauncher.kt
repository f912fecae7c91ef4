/*
 * Declares one launch call taking a context, an intent and a request code.
 */
package com.huawei.support.fusion

import android.content.Context
import android.content.Intent

interface FusionActivityLauncher {
    fun launch(context: Context, intent: Intent, requestCode: Int)
}
