/*
 * Wraps the parsed photo translation reply and adds the abilityResult payload to the shared result
 * fields.
 */
package com.huawei.scanner.translatepicmodule.util.network.bean

import com.google.gson.annotations.SerializedName
import com.huawei.scanner.result.BasicResult

/**
 *
 * 图片翻译返回消息体
 *
 */
data class PicTranslateResponseBean(@SerializedName("abilityResult") val abilityResult: AbilityResult?) : BasicResult() {
    companion object {
        private const val CLOUD_CODE_SUCCESS = "0000000000"
    }

    /**
     * Succeeds only when the inherited code equals CLOUD_CODE_SUCCESS exactly; any other value,
     * null included, means failure.
     */
    fun isSuccess(): Boolean {
        return code == CLOUD_CODE_SUCCESS
    }
}
