package com.huawei.base.util

import android.content.Context

/**
 * Null until something assigns it, so every reader must handle null.
 */
var appContext: Context? = null
