package com.huawei.hitouch.textdetectmodule.bean

import com.google.gson.annotations.SerializedName

/**
 * JSON bean for NLP result
 */
data class NlpResultJsonObject(
        /**
         * entity holds the normal entity item we need, including phone number, email address, url,
         * personal name
         */
        @SerializedName("ENTITY")
        val entity: Entity? = null,
        /**
         * relationEntity holds the special entity item we need, including contacts
         */
        @SerializedName("REL_ENTITIES")
        val relationEntity: RelationEntity? = null
) {
    /**
     * Gson fills fields by reflection, so a missing key can leave null in these non-null Strings.
     */
    data class PhoneNumber(@SerializedName("number") val number: String,
                           @SerializedName("origin") val origin: String)

    data class Url(@SerializedName("url") val url: String)

    data class Email(@SerializedName("email") val email: String)

    data class Name(@SerializedName("standardName") val standardName: String)

    /**
     * A key missing from the JSON leaves its list null, not empty.
     */
    data class Entity(
        @SerializedName("PHONE_NUMBER") val phoneNumber: List<PhoneNumber>? = null,
        @SerializedName("URL") val url: List<Url>? = null,
        @SerializedName("EMAIL") val email: List<Email>? = null,
        @SerializedName("NAME") val name: List<Name>? = null
    )

    data class RelationEntity(
            @SerializedName("CONTACTS") val contacts: Contacts? = null
    )

    data class Contacts(
            @SerializedName("entities") val entities: List<Entity>? = null
    ) {
        data class Entity(
                @SerializedName("number") val number: Int,
                @SerializedName("name") val name: Int
        )
    }
}
