/*
 * Card link target: a deep link counts only if it and the package name are non-blank and
 * ActivityUtil finds the package.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

import android.content.Context
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil

data class AppData(
    val packageName: String,
    val deepLink: String,
    val url: String
) {
    fun isSupportDeepLink(context: Context) =
        deepLink.isNotBlank()
            && packageName.isNotBlank()
            && ActivityUtil.hasPackageInfo(context, packageName)
}
