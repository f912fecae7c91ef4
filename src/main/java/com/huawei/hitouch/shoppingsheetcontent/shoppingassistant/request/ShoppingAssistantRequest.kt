/*
 * Contract for a suspending call that turns an image selection into a shopping-assistant result
 * and may throw JSONException.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request

import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.scanner.shopcommonmodule.bean.ShoppingAssistantResult

import org.json.JSONException

interface ShoppingAssistantRequest {
    @Throws(JSONException::class)
    suspend fun requestShoppingAssistantResult(data: ImageSelectData): ShoppingAssistantResult
}
