package com.huawei.base.util

object UrlUtil {

    fun extractHost(fullUrl: String): String {
        val replaceNeedUrl = fullUrl.replace("http://", "").replace("https://", "")
        val hostEndIndex = replaceNeedUrl.indexOf("/")
        var hostUrl = ""
        // A string that starts with a slash gives index 0 and therefore an empty host.
        if (hostEndIndex > 0) {
            hostUrl = replaceNeedUrl.substring(0, hostEndIndex)
        } else if (hostEndIndex < 0) {
            hostUrl = replaceNeedUrl
        }
        return hostUrl
    }
}
