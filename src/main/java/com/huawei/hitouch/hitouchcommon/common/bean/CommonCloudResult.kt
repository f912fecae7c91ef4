/*
 * Holds a nullable result code; isTokenExpired is true only when that code equals 10002, and false
 * when it is null.
 */
package com.huawei.hitouch.hitouchcommon.common.bean

open class CommonCloudResult {
    var resCode: Int? = null

    fun isTokenExpired(): Boolean = resCode != null && resCode == 10002
}
