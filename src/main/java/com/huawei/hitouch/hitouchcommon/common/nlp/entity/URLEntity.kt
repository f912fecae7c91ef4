package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * A web address found in the text.
 */
class URLEntity : BaseEntity() {
    var url: String? = null
}
