/*
 * Returns a new map holding the given entries, or none if it is null, plus "Ext-Info" set to
 * OsInfoUtilWrapper.extraInfo; this replaces any value already stored under that key.
 */
package com.huawei.hitouch.hitouchcommon.common.util

object ExtraInfoUtil {

    private const val EXTRA_INFO_TAG = "Ext-Info"

    @JvmStatic
    fun getMapWithExtraInfo(originMap: Map<String, String>? = null): Map<String, String> {
        return if (originMap == null) {
            mapOf<String, String>() + (EXTRA_INFO_TAG to OsInfoUtilWrapper.extraInfo)
        } else {
            originMap + (EXTRA_INFO_TAG to OsInfoUtilWrapper.extraInfo)
        }
    }
}
