/*
 * Sends a crop of the captured bitmap to the shopping server and turns the reply into an
 * HwShoppingBean tied to the given rect. startSingleObjectRequest is the entry point. It crops and
 * compresses the region with cropAndCompress, then passes the bytes to fetchHwShoppingBean, which
 * makes the suspending server call. Replies that fail or come back empty are logged, reported as a
 * shopping exception event through reportStatus, and yield null.
 */
package com.huawei.scanner.shoppingmodule.manager

import android.graphics.Bitmap
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.plugin.performance.PerformanceReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.ImageUtils
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.commonutil.NetworkUtil2
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean
import com.huawei.scanner.shoppingmodule.httpconnect.ShoppingServerClient
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Function : 在线购物网络获取数据
 */
class ShoppingFetcher(private val bitmap: Bitmap, private val rect: Rect) : KoinComponent {
    private val serverClient by inject<ShoppingServerClient>()

    /**
     * Used only to report the server's error code when no result comes back.
     */
    private val storageManager by inject<AbilityReporter>()

    private suspend fun fetchHwShoppingBean(byteArray: ByteArray, isAutoSearch: Boolean): HwShoppingBean? {
        // This fresh bean holds its own copy of rect, so the region sent with the request is kept
        // apart from the rect field instance.
        val lastHwShoppingBean = HwShoppingBean()
        val localRect = Rect(rect)
        lastHwShoppingBean.result.rect = localRect

        // Performance nodes are recorded just before and just after the server call, so the
        // request can be timed.
        PerformanceReporter.getInstance()
                .recordNode("\u4e91\u4fa7\u8bf7\u6c42", 1)
        val hwShoppingBean = serverClient.requestCommodityResult(byteArray, "shopping", isAutoSearch)

        PerformanceReporter.getInstance().recordNode("\u8bf7\u6c42\u7ed3\u675f", 1)

        // Both a null bean and a bean without a result end here. When the bean itself is null, the
        // reported error code is empty.
        if (hwShoppingBean?.result == null) {
            Logger.logInfo(TAG, "hwShoppingBean is null")
            storageManager.reportError("shopping_result", hwShoppingBean?.code.orEmpty())
            reportStatus()
            return null
        }

        val shoppingInfo = hwShoppingBean.result.getShoppingInfo().orEmpty()
        val providersInfo = hwShoppingBean.result.getProvidersInfo().orEmpty()
        val shoppingSearchResult = hwShoppingBean.result.shoppingSearchResult

        // && binds tighter than ||, so the reply fails when providers are empty, or when shopping
        // info and the search result are both missing. For example, empty shopping info with a
        // non-null search result and one provider passes.
        if (shoppingInfo.isEmpty() && shoppingSearchResult == null || providersInfo.isEmpty()) {
            Logger.logInfo(TAG, "length is zero, fail")
            reportStatus()
            return null
        }

        // The transaction id is set as the source tag only for replies that passed the checks
        // above.
        BaseAppUtil.setSourceTag(hwShoppingBean.transactionId)
        if (Logger.checkNull(TAG, hwShoppingBean)) {
            return null
        }
        // The server bean gets its own copy of the requested rect before it is merged into
        // lastHwShoppingBean.
        hwShoppingBean.result.rect = Rect(lastHwShoppingBean.result.rect)
        Logger.logInfo(TAG, "success")
        return lastHwShoppingBean.copy(hwShoppingBean)
    }

    private fun cropAndCompress(rect: Rect): ByteArray {
        val maxWidth = bitmap.width
        val maxHeight = bitmap.height
        val left = rect.left
        val top = rect.top
        var width = rect.width()
        var height = rect.height()
        // Width and height are trimmed so the crop stays within the bitmap's right and bottom
        // edges. With a 1000-pixel-wide bitmap, left 900 and width 200, width becomes 100.
        if (left + width > maxWidth) {
            Logger.logError(TAG, "rect right greater than bitmap width")
            width = maxWidth - left
        }
        if (top + height > maxHeight) {
            Logger.logError(TAG, "rect bottom greater than bitmap height")
            height = maxHeight - top
        }
        val newRect = Rect(left, top, left + width, top + height)
        val finalCropBitmap = BitmapUtil.cropBitmap(bitmap, newRect)
        return ImageUtils.compressToMaxSize(finalCropBitmap, 200)
    }

    /**
     * Reports a shopping exception event with states 2 when the network is connected and 1 when it
     * is not. The event also carries the type value held by BasicReporter.
     */
    private fun reportStatus() {
        if (NetworkUtil2.isNetworkConnected()) {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.SHOPPING_EXCEPTION.code, JSONObject().apply {
                put("states", "2")
                put("type", BasicReporter.getStringValue("type"))
            })
        } else {
            BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(),
                    ScanConfig.ReportEventId.SHOPPING_EXCEPTION.code, JSONObject().apply {
                put("states", "1")
                put("type", BasicReporter.getStringValue("type"))
            })
        }
    }

    /**
     * Cropping and compression run on the calling thread before the function suspends for the
     * server request. isAutoRequestMission is forwarded as the auto-search flag.
     */
    suspend fun startSingleObjectRequest(isAutoRequestMission: Boolean): HwShoppingBean? {
        Logger.logInfo(TAG, "performance startSingleObjectRequestMission $isAutoRequestMission")
        val scaledBitmap = cropAndCompress(rect)
        return fetchHwShoppingBean(scaledBitmap, isAutoRequestMission)
    }

    companion object {
        private const val TAG = "ShoppingFetcher"
    }
}
