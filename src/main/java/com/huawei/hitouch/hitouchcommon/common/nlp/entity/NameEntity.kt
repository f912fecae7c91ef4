package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * A personal name; standardName is its normalised form.
 */
class NameEntity : BaseEntity() {
    var oriText: String? = null

    var standardName: String? = null
}
