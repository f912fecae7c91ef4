package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * An express (parcel tracking) number.
 */
class ExpressEntity : BaseEntity() {
    var number: String? = null
}
