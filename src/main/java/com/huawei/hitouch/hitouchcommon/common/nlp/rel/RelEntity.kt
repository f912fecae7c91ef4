package com.huawei.hitouch.hitouchcommon.common.nlp.rel

import com.google.gson.annotations.SerializedName

/**
 * Relations between the entities of one NLP result.
 */
class RelEntity {
    @SerializedName("CONTACTS")
    var contactRelEntity: ContactRelEntity? = null

    @SerializedName("EXPRESS")
    var expressRelEntity: ExpressRelEntity? = null
}
