/*
 * Holds one phone number found by NLP, with its original text, number, extension, related name and
 * a type code, and renders them as a readable string.
 */
package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * The class of phone number
 */
class PhoneNumberEntity : BaseEntity() {

    var type = 0

    /**
     * OriText
     */
    var oriText: String? = null

    /**
     * Number
     */
    var number: String? = null

    /**
     * ExtNumber
     */
    var extNumber: String? = null

    /**
     * RelName
     */
    var relName: String? = null

    /**
     * Unset text fields appear as null inside their quotes.
     */
    override fun toString(): String {
        return ("PhoneNumberEntity{"
                + "type="
                + type
                + ", oriText='"
                + oriText
                + '\''
                + ", number='"
                + number
                + '\''
                + ", extNumber='"
                + extNumber
                + '\''
                + ", relName='"
                + relName
                + '\'' + '}')
    }
}
