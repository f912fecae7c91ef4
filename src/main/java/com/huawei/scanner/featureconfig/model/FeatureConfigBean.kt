/*
 * Result wrapper around one FeatureConfigJson payload; its string form, equality and hash all come
 * from that single field.
 */
package com.huawei.scanner.featureconfig.model

import com.huawei.base.util.JsonUtils
import com.huawei.scanner.result.BasicResult

class FeatureConfigBean : BasicResult() {
    private var json: FeatureConfigJson? = null

    override fun toString(): String {
        return "FeatureConfigBean jsonString: ${JsonUtils.toJson2(json)}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FeatureConfigBean) return false

        // FeatureConfigJson has no equals override, so two payloads match only when they are the
        // same instance or both null.
        if (json != other.json) return false

        return true
    }

    override fun hashCode(): Int {
        return json.hashCode()
    }
}
