/*
 * Carries a cloud recognition outcome: either view beans with error code 0, or only an error code
 * and no result when built through createError.
 */
package com.huawei.scanner.hwclassify.bean

/**
 * 云端识别返回的结果
 *
 */
class HwClassifyResult private constructor(val errorCode: Int) {
    var results: ArrayList<BaseViewBean> = ArrayList()

    var result: BaseViewBean? = null

    constructor(result: BaseViewBean?) : this(0) {
        this.result = result
    }

    constructor(results: ArrayList<BaseViewBean>) : this(0) {
        // The list must not be empty, because its first element also becomes the single result.
        result = results[0]
        this.results = results
    }

    companion object {
        @JvmStatic
        fun createError(errorCode: Int): HwClassifyResult {
            return HwClassifyResult(errorCode)
        }
    }
}
