/*
 * Default fetcher that turns any input text into an empty string.
 */
package com.huawei.hitouch.sheetuikit

/**
 * 模糊意图默认的文本获取实例，获取为空字符串
 *
 */
class EmptyNlpInputTextFetcher : NlpInputTextFetcher {
    override fun wrapTextToNlpInput(originText: String): String {
        return ""
    }
}
