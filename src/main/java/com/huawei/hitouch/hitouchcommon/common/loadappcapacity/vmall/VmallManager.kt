/*
 * Builds an app market details link for an app ID by adding an id parameter to
 * KeyString.SCHEMA_URL, and returns an empty string when StringUtil finds the ID empty.
 */
package com.huawei.hitouch.hitouchcommon.common.loadappcapacity.vmall

import com.huawei.hitouch.hitouchcommon.common.util.ManagerUtil
import com.huawei.hitouch.hitouchcommon.common.util.StringUtil

/**
 * 应用市场下载
 */
object VmallManager {

    private const val TAG = "VmallManager"

    /**
     * 组装应用下载的URL
     */
    fun assemblyAppLoadUrl(appId: String?): String {
        if (StringUtil.isEmptyString(appId)) {
            return ""
        }
        return StringBuffer().apply {
            append(KeyString.SCHEMA_URL)
            // The join character is empty because SCHEMA_URL already ends with '?';
            // ManagerUtil.appendParam decides how the key and value are joined.
            append(appId?.let { appendParam("", KeyString.SCHEMA_PRAMS_ID, it) })
        }.toString()
    }

    private fun appendParam(joinChar: String, paramKey: String, paramValue: String): String {
        return ManagerUtil.appendParam(joinChar, paramKey, paramValue)
    }
}
