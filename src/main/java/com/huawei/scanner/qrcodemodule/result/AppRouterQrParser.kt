/*
 * Recognises codes that begin with "AS=AppRouter&TP=APP". For those, it builds an intent that
 * passes the whole code as the "message" extra to a system-server tips activity, started in a new
 * task.
 */
package com.huawei.scanner.qrcodemodule.result

import android.content.ComponentName
import android.content.Intent
import java.util.regex.Matcher
import java.util.regex.Pattern

class AppRouterQrParser(qrCode: String) {

    private var qrCode: String = qrCode

    private var appRouterMatcher: Matcher =
        Pattern.compile("^AS=AppRouter&TP=APP(?<extra>[\\s\\S]*)").matcher(this.qrCode)

    fun buildArsTipsIntent(): Intent {
        return Intent().apply {
            setComponent(ComponentName("com.huawei.systemserver", "com.huawei.systemserver.approuterservice.ArsTipsActivity"))
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
            putExtra("message", qrCode)
        }
    }

    fun isAppRouter(): Boolean {
        // matches() needs the whole string to fit the pattern; the trailing group accepts any
        // characters, including newlines.
        return appRouterMatcher.matches()
    }
}
