/*
 * Pairs an activity with its Koin scope and accepts availability flags from callers.
 */
package com.huawei.scanner.activity.scope

import android.app.Activity
import org.koin.core.scope.Scope

class ActivityScopeHolder(activity: Activity, scope: Scope) {
    fun setAvailable(valid: Boolean) {
        // Intentionally empty.
    }
}
