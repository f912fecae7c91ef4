package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * An email address; name is filled from the contact relations when one points at it.
 */
class EmailEntity : BaseEntity() {
    var email: String? = null

    var name: String? = null
}
