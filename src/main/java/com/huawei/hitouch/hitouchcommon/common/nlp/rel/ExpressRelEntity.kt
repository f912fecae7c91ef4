/*
 * Holds express delivery entities found in text, each with image, courier, status, company, origin
 * and product details and a location that gives an entity index and the original text.
 */
package com.huawei.hitouch.hitouchcommon.common.nlp.rel

/**
 * Express related entity
 */
class ExpressRelEntity {
    var entities: List<ExpressRelEntityInfo>? = null

    /**
     * Express related entity Info
     */
    class ExpressRelEntityInfo {
        var imageUrl: String? = null
        var imageId: String? = null
        /**
         * These number fields stay -1 unless a value is set.
         */
        var courierNumber = -1
        var courierName = -1
        var expressNo = -1
        var status = -1
        var expCompanyNormal: String? = null
        var origin: String? = null
        var productName: String? = null
        var location: ExpressLocation? = null
    }

    /**
     * Express related Location
     */
    class ExpressLocation {
        var entityIndex = -1
        var oriText: String? = null
    }
}
