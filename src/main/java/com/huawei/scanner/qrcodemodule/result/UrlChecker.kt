package com.huawei.scanner.qrcodemodule.result

import android.net.Uri
import android.util.Patterns
import com.huawei.base.log.Logger
import java.util.Locale

/**
 * Safety check of a scanned url: only a well-formed http or https web address with a host passes.
 */
object UrlChecker {
    private const val TAG = "UrlChecker"

    @JvmStatic
    fun check(url: String): Boolean {
        val uri = Uri.parse(url.trim())
        val scheme = uri.scheme?.lowercase(Locale.ROOT)
        val isSafe = (scheme == "http" || scheme == "https") && !uri.host.isNullOrEmpty() &&
            Patterns.WEB_URL.matcher(url.trim()).matches()
        Logger.logInfo(TAG, "check url: $isSafe")
        return isSafe
    }
}
