/*
 * Groups clientVersion, deviceId and prodPkgName strings, any of which may be null.
 */
package com.huawei.common.bean.petal

data class PetalExtendInfo(
    val clientVersion: String?,
    val deviceId: String?,
    val prodPkgName: String?
)
