/*
 * Holds one process-wide nullable Context; it stays null until a caller assigns it.
 */
package com.huawei.base.util

import android.content.Context

object AppContextHolder {
    @JvmStatic
    var appContext: Context? = null
}
