/*
 * Turns an NLP result into email cards. Both implementations return at most one card, and an empty
 * list when nothing matches.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.converter

import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.EmailNativeCardData

/**
 * 邮箱转换器
 */
interface EmailNativeCardDataParser {
    fun parse(nlp: NlpResultJsonObject): List<EmailNativeCardData>
}
