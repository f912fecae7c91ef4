/*
 * Captures the generic type List<Int?> so Gson can parse JSON arrays into integer lists at
 * runtime.
 */
package com.huawei.base.util

import com.google.gson.reflect.TypeToken

internal class IntListTypeToken : TypeToken<List<Int?>?>()
