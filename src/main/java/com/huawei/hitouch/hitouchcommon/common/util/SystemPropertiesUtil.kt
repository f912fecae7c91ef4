/*
 * Exposes a debug flag whose getter always returns false.
 */
package com.huawei.hitouch.hitouchcommon.common.util

object SystemPropertiesUtil {

    @JvmStatic
    val isDebugOn: Boolean
        get() = false
}
