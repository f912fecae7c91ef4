/*
 * Drives shopping recognition and turns the server result into display data. At construction it
 * reads the favorite app package once and reports whether one exists. Each recognizeShopping call
 * gets a ShoppingFetcher from Koin for the given bitmap and rect, runs one request, and converts
 * the bean into provider results. Display data is returned only when at least one provider result
 * comes back. isFirstRequest is instance state that is cleared after the first fetch attempt.
 */
package com.huawei.scanner.shoppingmodule.manager

import android.graphics.Bitmap
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.shoppingconvert.ProviderResultConverter
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import com.huawei.scanner.shoppingconfig.ShoppingAppPreference
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 商品调服务接口，触发获取数据操作，并进行数据展示转换
 *
 */
class ShoppingManager : KoinComponent {
    private val commodityService: ProviderResultConverter by inject()

    private val favoriteSource = ShoppingAppPreference()

    /**
     * This is set once in init. An empty value means no favorite app.
     */
    private var favoriteApp = ""

    /**
     * It is cleared after the first fetch attempt even when that attempt returns null, because
     * also runs before the null check.
     */
    private var isFirstRequest = true

    init {
        favoriteApp = favoriteSource.getSupporterPackageName()
        BasicReporter.putStringValue("recom",
          if (favoriteApp.isEmpty()) "no" else "yes")
        logFavoriteApp()
    }

    private fun logFavoriteApp() {
        // Only the last two characters are logged. For example, a length of 10 logs substring(8).
        // A string shorter than 2, including an empty one, is logged whole.
        val appPackage = if (favoriteApp.length < 2) {
            0
        } else {
            favoriteApp.length - 2
        }
        Logger.logInfo(TAG, "favorite app is ${favoriteApp.substring(appPackage)}")
    }

    /**
     * 分类识别，后台网络请求获取结果
     */
    suspend fun recognizeShopping(commodityBitmap: Bitmap?, rect: Rect?,
                                  category: String): ShoppingDisplayData? {
        Logger.logInfo(TAG, "start recognize")
        // Returning here happens before any request, so isFirstRequest stays unchanged.
        if (BitmapUtil.isEmptyBitmap(commodityBitmap) || rect == null) {
            return null
        }
        val displayData = ShoppingDisplayData().apply {
            setFavoriteApp(favoriteApp)
        }
        Logger.logInfo(TAG, "commodityBitmap width: ${commodityBitmap?.width} " +
          "commodityBitmap height: ${commodityBitmap?.height} rect: $rect")
        commodityBitmap?.let { bitmap ->
            val fetcher: ShoppingFetcher by inject { parametersOf(bitmap, rect) }
            fetcher.startSingleObjectRequest(isFirstRequest)
                .also { isFirstRequest = false }
                ?.let { hwShoppingBean ->
                displayData.setActiviteRect(Rect(rect))
                val providerSize = getCommodityService().convert(hwShoppingBean)
                Logger.logInfo(TAG, "recognizeShopping providerSize ${providerSize.size}")
                // An empty conversion falls through to the final return of null.
                if (providerSize.isNotEmpty()) {
                    displayData.addProviderResults(providerSize)
                    displayData.setCode(hwShoppingBean.getCode())
                    return displayData
                }
            }
        }
        return null
    }

    @JvmName("obtainCommodityService")
    private fun getCommodityService(): ProviderResultConverter {
        return commodityService
    }

    companion object {
        private const val TAG = "ShoppingManager"
    }
}
