package com.huawei.scanner.network.util

/**
 * Normalizes a host url: trims blanks, drops an http(s) scheme and trailing slashes.
 */
fun normalizeUrl(url: String?): String {
    var result = url?.trim() ?: return ""
    listOf("https://", "http://").firstOrNull { result.startsWith(it, ignoreCase = true) }?.let {
        result = result.substring(it.length)
    }
    return result.trimEnd('/')
}
