/*
 * Contract for getting shopping recognition results for a selection, and the string resource to
 * show when nothing is found.
 */
package com.huawei.hitouch.shoppingsheetcontent.model

import result.ApiResult
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData

/**
 * 购物结果访问model
 *
 */
interface ShoppingModel {

    //请求购物接口返回
    suspend fun requestShoppingResult(selectData: SelectData): ApiResult<ShoppingDisplayData>

    fun getNoContentTipId(): Int
}
