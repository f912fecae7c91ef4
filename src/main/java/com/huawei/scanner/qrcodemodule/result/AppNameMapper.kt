/*
 * Maps a fixed set of package names to short app labels, returning an empty string for blank or
 * unrecognised names. It also checks whether a scanned code is an app-router code by passing it to
 * AppRouterQrParser.
 */
package com.huawei.scanner.qrcodemodule.result

import android.text.TextUtils

/**
 * 应用包名到应用名称的映射
 */
public class AppNameMapper {
    /**
     * 获取应用名称
     * @param apkName 应用包名
     * @return 应用名称
     */
    public fun getAppName(apkName: String): String {
        if (TextUtils.isEmpty(apkName)) {
            return ""
        }
        // Matching is exact, so any other spelling falls to else and yields the empty string.
        return when (apkName) {
            "com.huawei.health" -> "HwHealth"
            "com.huawei.wallet" -> "HwWallet"
            "com.huawei.hwid" -> "HMSaccount"
            "com.huawei.systemserver" -> "AppRouter"
            "com.huawei.pcassistant" -> "PCAssistant"
            else -> ""
        }
    }

    /**
     * 判断是否是appRouter二维码
     * @param qrCode 二维码内容
     * @return 是否是appRouter二维码
     */
    public fun isAppRouterCode(qrCode: String): Boolean {
        val result = AppRouterQrParser(qrCode).isAppRouter()
        return result
    }
}
