package com.huawei.scanner.qrcodemodule.result

import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import org.koin.core.component.KoinComponent

class HmsLinkHandler : KoinComponent {
    fun isHmsCode(codeStr: String): Boolean {
        if (TextUtils.isEmpty(codeStr)) {
            return false
        } else {
            return codeStr.startsWith("hms://", false)
        }
    }

    /**
     * The intent is bound to one package, so no other app can handle it.
     */
    fun buildHmsIntent(urlStr: String): Intent {
        val intent = Intent(Intent.ACTION_VIEW, Uri.parse(urlStr))
        intent.setPackage("com.huawei.hwid")
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        intent.putExtra("qrcodeMode", "hms")
        return intent
    }
}
