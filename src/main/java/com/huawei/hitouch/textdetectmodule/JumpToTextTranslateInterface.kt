/*
 * Declares one hook that opens text translation from an activity for given text.
 */
package com.huawei.hitouch.textdetectmodule

import android.app.Activity

/**
 * 跳转文字翻译功能
 */
interface JumpToTextTranslateInterface {
    fun jumpToTextTranslate(activity: Activity, text: String)
}
