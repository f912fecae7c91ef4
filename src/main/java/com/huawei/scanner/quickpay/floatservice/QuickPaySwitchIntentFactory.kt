/*
 * Builds an explicit Intent that targets a fixed service component in the scanner package and
 * carries the calling context's own package name.
 */
package com.huawei.scanner.quickpay.floatservice

import android.content.ComponentName
import android.content.Context
import android.content.Intent

class QuickPaySwitchIntentFactory {
    fun buildFloatServiceIntent(context: Context): Intent {
        return Intent()
                .setComponent(
                        ComponentName(
                                "com.huawei.scanner",
                                "com.huawei.scanner.quickpayswitch.FloatService"))
                .setPackage(context.packageName)
    }
}
