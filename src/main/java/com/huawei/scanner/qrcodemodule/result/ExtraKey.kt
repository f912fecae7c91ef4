/*
 * Lists the prompts a result screen may show the user, each tagged with an integer code.
 */
package com.huawei.scanner.qrcodemodule.result

/**
 * 结果界面 展示时可能会提示用户
 */
public enum class ExtraKey(code: Int) {
    TOAST(0),
    DOWNLOAD_DIALOG(1),
    THIRD_PARTY_DIALOG(2)
}
