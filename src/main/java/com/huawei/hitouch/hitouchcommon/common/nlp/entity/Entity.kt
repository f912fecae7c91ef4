package com.huawei.hitouch.hitouchcommon.common.nlp.entity

import com.google.gson.annotations.SerializedName

/**
 * The entities of one NLP result, by kind. A kind missing from the answer stays null.
 */
class Entity {
    @SerializedName("PHONE_NUMBER")
    var numbers: MutableList<PhoneNumberEntity>? = null

    @SerializedName("EMAIL")
    var emails: MutableList<EmailEntity>? = null

    @SerializedName("URL")
    var urls: MutableList<URLEntity>? = null

    @SerializedName("NAME")
    var names: MutableList<NameEntity>? = null

    @SerializedName("TIME")
    var times: MutableList<TimeEntity>? = null

    @SerializedName("LOCATION")
    var locations: MutableList<LocationEntity>? = null

    @SerializedName("EXPRESS")
    var expresses: MutableList<ExpressEntity>? = null
}
