/*
 * Builds at most one email card from NLP entities without reading contacts, so every entry has
 * only its address and a null name.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.converter

import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.EmailNativeCardData

/**
 * 未通讯录授权的邮箱转换器
 */
class SimpleEmailNativeCardDataParser: EmailNativeCardDataParser {
    override fun parse(nlp: NlpResultJsonObject): List<EmailNativeCardData> {
        val emailCardData = fromNlpResult(nlp)
        if (emailCardData == null) {
            return emptyList()
        }
        return listOf(emailCardData)
    }

    private fun fromNlpResult(nlpResult: NlpResultJsonObject): EmailNativeCardData? {
        // Addresses are deduplicated in first-seen order, so a, b, a gives a, b. Missing entities
        // return null here, and an empty list is caught just below.
        val emailAddresses = nlpResult.entity?.email
                ?.map { it.email }
                ?.toSet()
                ?.toList() ?: return null
        if (emailAddresses.isEmpty()) {
            return null
        }
        return EmailNativeCardData(emailAddresses.map { EmailNativeCardData.Email(it, null) })
    }
}
