/*
 * Wraps a cloud response's AppConfigBean as a BasicResult, with equality and hashing taken from
 * that config alone.
 */
package com.huawei.scanner.shoppingapppreferencemodule.bean

import com.huawei.base.util.JsonUtils
import com.huawei.scanner.result.BasicResult

data class HwCloudAppConfigBean(val result: AppConfigBean?) : BasicResult() {

    override fun toString(): String {
        return "HwCloudAppConfigBean jsonString: ${JsonUtils.toJson2(result)}"
    }

    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (other !is HwCloudAppConfigBean) false else result == other.result
        }
    }

    /**
     * A null result hashes to 0, which agrees with two null results comparing equal.
     */
    override fun hashCode(): Int {
        return result?.hashCode() ?: 0
    }
}
