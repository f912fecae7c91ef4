/*
 * Turns an image selection into a shopping-assistant result. The selected region is cut out of the
 * original bitmap, with its right and bottom edges kept inside the bitmap. The crop is then sent
 * through the injected API wrapper under a 4-second timeout. A missing or timed-out response
 * becomes an all-null result with zero cost. The measured time is stored on the result before the
 * injected reporter receives it.
 */
package com.huawei.hitouch.shoppingsheetcontent.shoppingassistant.request

import android.graphics.Bitmap
import android.graphics.Rect

import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.shoppingsheetcontent.reporter.ShoppingAssistantBigDataReporter
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.shopcommonmodule.bean.ShoppingAssistantResult

import org.json.JSONException
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

import kotlinx.coroutines.withTimeoutOrNull

class ShoppingAssistantImplRequest : KoinComponent, ShoppingAssistantRequest {
    companion object {
        private const val TAG = "ShoppingAssistantImplRequest"

        // 超时时间
        private const val CLOUD_REQUEST_TIMEOUT = 4000L
    }

    private val shoppingAssistantApiWrapper: ShoppingAssistantApiWrapper by inject()

    private val shoppingAssistantBigDataReporter: ShoppingAssistantBigDataReporter by inject()

    @Throws(JSONException::class)
    override suspend fun requestShoppingAssistantResult(data: ImageSelectData): ShoppingAssistantResult {
        // An empty origin bitmap returns the empty result at once, with no timing and no report.
        if (BitmapUtil.isEmptyBitmap(data.originBitmap)) {
            return ShoppingAssistantResult(null, null, null, null, null, null, 0L)
        }

        val cropBitmap = getCropBitmap(data.originBitmap, data.rect)

        // Timing starts after cropping, so the cost covers only the cloud call, including the full
        // 4000 ms wait when it times out.
        val requestTimeBegin = System.currentTimeMillis()
        val result = getShoppingAssistantResponse(cropBitmap)

        val totalCostTime = System.currentTimeMillis() - requestTimeBegin
        Logger.info(TAG, "requestShoppingAssistantImplRequest total cost time: $totalCostTime")
        // Stored before reporting so the reporter sees the cost.
        result.totalCostTime = totalCostTime

        // 大数据上报
        shoppingAssistantBigDataReporter.reportRequestShoppingAssistantResult(result)

        return result
    }

    private suspend fun getShoppingAssistantResponse(bitmap: Bitmap): ShoppingAssistantResult {
        return getShoppingAssistantResponseResult(bitmap) ?: run {
            Logger.info(TAG, "getShoppingAssistantResult result is null")
            ShoppingAssistantResult(null, null, null, null, null, null, 0L)
        }
    }

    /**
     * Keeps the rect's left and top as given and shrinks only its right and bottom edges to fit.
     * For example, in a 100-px-wide bitmap a rect at left 80 with width 40 becomes a crop from 80
     * to 100.
     */
    private fun getCropBitmap(bitmap: Bitmap, rect: Rect): Bitmap {
        val bitmapHeight = bitmap.height
        val bitmapWidth = bitmap.width

        // offsetX takes the rect's top and offsetY its left; the Rect built on the return line
        // puts them back in left, top, right, bottom order.
        val offsetX = rect.top
        val offsetY = rect.left

        var width = rect.height()
        var height = rect.width()

        // Clamp the crop area to the bitmap bounds
        if (offsetY + height > bitmapWidth) {
            Logger.error(TAG, "rect right greater than bitmap width")
            height = bitmapWidth - offsetY
        }
        if (offsetX + width > bitmapHeight) {
            Logger.error(TAG, "rect bottom greater than bitmap height")
            width = bitmapHeight - offsetX
        }
        return BitmapUtil.cropBitmap(bitmap, Rect(offsetY, offsetX, offsetY + height, offsetX + width))
    }

    private suspend fun getShoppingAssistantResponseResult(bitmap: Bitmap): ShoppingAssistantResult? {
        // After CLOUD_REQUEST_TIMEOUT ms the call is cancelled and null is returned.
        return withTimeoutOrNull(CLOUD_REQUEST_TIMEOUT) {
            shoppingAssistantApiWrapper.doCloudRequest(bitmap)
        }
    }
}
