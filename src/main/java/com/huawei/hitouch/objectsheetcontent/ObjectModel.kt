/*
 * Declares the suspend call that turns a SelectData into FaCards wrapped in an ApiResult.
 */
package com.huawei.hitouch.objectsheetcontent

import result.ApiResult
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.sheetuikit.content.request.SelectData

interface ObjectModel {
    suspend fun requestFaCards(data: SelectData): ApiResult<FaCardViewWrapper>
}
