package com.huawei.hitouch.hitouchcommon.common.nlp.entity

/**
 * Summary taobao nlp results entity
 */
class TaobaoEntity : BaseEntity() {
    /**
     * Starts as taobao until overwritten. identityText has no default.
     */
    var contentProvider = DEFAULT_CONTENT_PROVIDER
    var identityText: String? = null

    companion object {
        /**
         * Default content provider
         */
        const val DEFAULT_CONTENT_PROVIDER = "taobao"
    }
}
