package com.huawei.scanner.mode.main.intent

import android.net.Uri
import android.text.TextUtils
import com.huawei.base.log.Logger

/**
 * DeepLink解析工具类，解析DeepLink指定的功能选择项
 *
 */
class DeepLinkParser {
    private fun isHostAllowed(host: String) : Boolean {
        return hostWhitelist.contains(host)
    }

    private fun isPathAllowed(path: String) : Boolean {
        return modeWhitelist.contains(path)
    }

    private fun isSchemeAllowed(scheme: String) : Boolean {
        return schemeWhitelist.contains(scheme)
    }

    /**
     * All three parts must be non-empty, and each must then exactly and case-sensitively match an
     * entry in its whitelist.
     */
    private fun isValidDeepLink(scheme: String?, host: String?, path: String?) : Boolean {
        if (TextUtils.isEmpty(scheme) || TextUtils.isEmpty(host) || TextUtils.isEmpty(path)) {
            Logger.logError("DeepLinkUtil", "para error invalid data")
            return false
        }
        Logger.logDebug("DeepLinkUtil", "scheme:$scheme host:$host path:$path")
        return isSchemeAllowed(scheme!!) && isHostAllowed(host!!) && isPathAllowed(path!!)
    }

    fun parseModeFromDeepLink(data: String?): String {
        Logger.logInfo("DeepLinkUtil", "analysisModeFromData")
        // Don't jump page if dataString is unavailable
        if (TextUtils.isEmpty(data) || data == null) {
            return ""
        }
        Logger.logDebug("DeepLinkUtil", "start with data: $data")
        // Jump to defaultMode
        if (data.contains("mode=default") && !data.contains("xiaoyi.skill")) {
            return ""
        }
        var modeName = ""
        val deepLinkUri: Uri? = Uri.parse(data)
        val scheme: String? = deepLinkUri?.getScheme()
        val host: String? = deepLinkUri?.getAuthority()
        val path: String? = deepLinkUri?.getPath()
        // If any part is null, for example when there is no scheme, modeName stays "" and "" is
        // returned without validation.
        if (scheme != null && host != null && path != null) {
            if (!TextUtils.isEmpty(path)) {
                // Every slash is removed, not only the leading one: "/a/b" becomes "ab".
                modeName = path.replace("/", "")
            }
            if (!isValidDeepLink(scheme, host, modeName)) {
                return ""
            }
        }
        return modeName
    }
}
