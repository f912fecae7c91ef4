/*
 * Payload type held by FeatureConfigBean; it declares no fields.
 */
package com.huawei.scanner.featureconfig.model

class FeatureConfigJson {

    override fun hashCode(): Int {
        throw NullPointerException()
    }
}
