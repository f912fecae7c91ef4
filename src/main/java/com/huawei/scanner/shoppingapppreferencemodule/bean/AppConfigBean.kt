/*
 * Holds the cloud app configuration: timing strings plus nested package lists, with equality and
 * hashing both based on the JsonUtils.toJson2 output.
 */
package com.huawei.scanner.shoppingapppreferencemodule.bean

import android.text.TextUtils
import com.huawei.base.util.JsonUtils

data class AppConfigBean(
    var duration: String = "",
    var gap: String = "",
    var period: String = "",
    var apps: Array<Array<Item>>? = null
) {

    /**
     * Two beans are equal when their toJson2 strings match, not when their arrays are the same
     * instances.
     */
    override fun equals(other: Any?): Boolean {
        return if (other !is AppConfigBean) {
            false
        } else TextUtils.equals(JsonUtils.toJson2(other), JsonUtils.toJson2(this))
    }

    override fun hashCode(): Int {
        return JsonUtils.toJson2(this)?.hashCode() ?: 0
    }
}
