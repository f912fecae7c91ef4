/*
 * Reads on-screen text through a Koin-provided ContentSensorInterface over a full-screen
 * rectangle. It matches that text into product text info on the injected work scope and keeps the
 * latest result in a shared ProductTextInfoCache. getMarkedProductInfos calls getRecognizeText,
 * which builds its rectangle with getProductInfoRecognizeRect. The cache is replaced only when
 * matching yields a result, so a missing text returns whatever the cache held before.
 * isSupportSynovoCard is a separate package-name check.
 */
package com.huawei.hitouch.textdetectmodule

import android.app.Activity
import android.graphics.Rect
import com.huawei.base.log.Logger
import com.huawei.hitouch.appcommon.contentsensor.ContentSensorInterface
import com.huawei.hitouch.hitouchcommon.common.util.ScreenUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.qualifier.named
import shop.product.info.match.ProductInfoMatcher
import shop.product.info.match.ProductTextInfo

class ProductInfoExtractor : KoinComponent {
    /**
     * The named scope only supplies the context that withContext switches to for sensing and
     * matching.
     */
    private val workScope: CoroutineScope by inject(named("Coroutine_Scope_Work"))
    private val productTextInfoCache: ProductTextInfoCache by inject()

    suspend fun getMarkedProductInfos(activity: Activity): List<ProductTextInfo> {
        Logger.i(TAG, "getComponentContent start ")

        val productInfoMatcher : ProductInfoMatcher = get()
        val textInfo = withContext(workScope.coroutineContext) {
            // Without text, the block yields null, the matcher is skipped and the old cache is
            // returned.
            val text = getRecognizeText(activity) ?: return@withContext null
            productInfoMatcher.match(text)
        }

        if (textInfo != null) {
            productTextInfoCache.productTextInfoCache = textInfo
        }
        // The getter returns a copy, which is empty if nothing was stored or the cache was
        // cleared.
        return productTextInfoCache.productTextInfoCache
    }

    private suspend fun getRecognizeText(activity: Activity): String? {
        val contentSensor: ContentSensorInterface = get()
        return contentSensor.getComponentContent(getProductInfoRecognizeRect(activity))
    }

    private fun getProductInfoRecognizeRect(activity: Activity): Rect {
        // The rectangle spans the whole screen, e.g. 1080 by 2340 gives right 1080 and bottom
        // 2340.
        val points = Rect(0, 0, ScreenUtil.getScreenWidth(activity), ScreenUtil.getScreenHeight(activity))
        Logger.d(TAG, "points is (${points.left}, ${points.top}), (${points.right}, ${points.bottom})")
        return points
    }

    fun isSupportSynovoCard(packageName: String?): Boolean {
        // Only QQ and WeChat are supported
        return packageName == "com.tencent.mobileqq" || packageName == "com.tencent.mm"
    }

    companion object {
        private const val TAG = "ProductInfoExtractor"
    }
}
