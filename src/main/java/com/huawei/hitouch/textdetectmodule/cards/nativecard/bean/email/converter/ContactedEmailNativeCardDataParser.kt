/*
 * Builds at most one email card from NLP entities, removing duplicate addresses and looking up
 * each address in contacts through the app context. parse wraps the card in a list, which is empty
 * when no address was found.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.converter

import com.huawei.hitouch.hitouchsdk.bean.EmailInfo
import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.local.EmailCardUtil
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.EmailNativeCardData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil

/**
 * 已通讯录授权的邮箱转换器
 */
class ContactedEmailNativeCardDataParser: EmailNativeCardDataParser {
    override fun parse(nlp: NlpResultJsonObject): List<EmailNativeCardData> {
        val emailCardData = fromNlpResult(nlp)
        if (emailCardData == null) {
            return emptyList()
        }
        return listOf(emailCardData)
    }

    private fun fromNlpResult(nlpResult: NlpResultJsonObject): EmailNativeCardData? {
        // Converting to a set and back removes repeated addresses and keeps first-seen order. A
        // missing entity, a missing email list or no addresses at all returns null.
        val emailAddresses = nlpResult.entity?.email
                ?.map { it.email }
                ?.toSet()
                ?.toList()
                ?.takeIf { it.isNotEmpty() } ?: return null
        val emailInfos = emailAddresses.map {
            // The name starts empty. The entry then reads emailInfo after getNameAndPhotoByEmail,
            // so any name that call sets on it ends up in the card.
            val emailInfo = EmailInfo(it,"")
            EmailCardUtil.getNameAndPhotoByEmail(BaseAppUtil.getAppContext(), it, emailInfo)
            emailInfo
        }
        // An empty address list has already returned null, so the card holds at least one email.
        return EmailNativeCardData(emailInfos.map { EmailNativeCardData.Email(it.email, it.name) })
    }
}
