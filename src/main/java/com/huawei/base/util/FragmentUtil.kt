/*
 * Fragment extensions that turn framework exceptions into null or false results: one inflates a
 * layout whose root must be a LinearLayout, the other starts an activity for a result.
 */
package com.huawei.base.util

import android.content.ActivityNotFoundException
import android.content.Intent
import android.view.InflateException
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger

fun Fragment.inflateLayout(inflater: LayoutInflater, @LayoutRes layoutId: Int): View? {
    var result: LinearLayout? = null
    try {
        // A null parent means no layout params are applied to the root. Only InflateException is
        // caught, so the root must be a LinearLayout.
        result = inflater.inflate(layoutId, null) as LinearLayout
    } catch (e: InflateException) {
        val tag = this.tag
        Logger.logError(tag, "inflate webview error " + e.message)
    }
    return result
}

fun Fragment.startActivitySafely(intent: Intent, requestCode: Int): Boolean {
    var result = false
    try {
        // result becomes true only if this call returns without throwing one of the three caught
        // exceptions.
        this.startActivityForResult(intent, requestCode)
        result = true
    } catch (e: IllegalStateException) {
        Logger.logError("startActivitySafely", "IllegalStateException")
    } catch (e: ActivityNotFoundException) {
        Logger.logError("startActivitySafely", "ActivityNotFoundException")
    } catch (e: SecurityException) {
        Logger.logError("startActivitySafely", "SecurityException")
    }
    return result
}
