/*
 * Holds the email entries of one native card as a serializable value whose card type is "email".
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email

import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import java.io.Serializable

/**
 * 邮件卡片bean
 */
data class EmailNativeCardData(val emails: List<Email> = emptyList()) : BaseNativeCardData(), Serializable {
    override val cardType: String
        get() = "email"

    override fun isValid(): Boolean {
        return true
    }

    /**
     * Name is null when the parser did not look up contacts.
     */
    data class Email(
            val address: String,
            val name: String?
    )
}
