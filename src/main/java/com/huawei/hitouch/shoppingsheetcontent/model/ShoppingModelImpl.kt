/*
 * Implements ShoppingModel by passing an image selection to the injected ShoppingManager and
 * remembering the last rect with its result. requestShoppingResult checks the network, then the
 * selection type, then the cache. Only after those checks does it run recognition on the IO
 * dispatcher, mapping each outcome to an ApiResult.
 */
package com.huawei.hitouch.shoppingsheetcontent.model

import android.graphics.Rect
import exception.RectifyCancelledException
import exception.RectifyTimeoutException
import exception.RectifyUnsupportedException
import result.ApiResult
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.hitouchcommon.common.util.LogUtil
import com.huawei.hitouch.hitouchcommon.common.util.NetworkUtil
import com.huawei.hitouch.sheetuikit.content.request.ImageSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.shopcommonmodule.bean.ShoppingDisplayData
import com.huawei.scanner.shoppingmodule.manager.ShoppingManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class ShoppingModelImpl : ShoppingModel, KoinComponent {

    companion object {
        private const val TAG = "ShoppingModelImpl"
    }

    /**
     * Holds the last rect with its non-null result; lookups compare the rect only, not the bitmap.
     */
    private var cache: Pair<Rect, ShoppingDisplayData>? = null
    private val shoppingManager: ShoppingManager by inject()

    /**
     * Returns the scanner-specific no-content tip when isAppPackage matches the scanner package,
     * and the unrecognised-object string otherwise.
     */
    override fun getNoContentTipId(): Int {
        val context = BaseAppUtil.getContext()
        return if (isAppPackage(context, "com.huawei.scanner")) {
            R.string.hivision_shopping_no_content_tip
        } else {
            R.string.unreconize_object
        }
    }

    override suspend fun requestShoppingResult(selectData: SelectData): ApiResult<ShoppingDisplayData> {
        Logger.logInfo(TAG, "requestShoppingResult $this")
        if (!NetworkUtil.isNetworkAvailable(BaseAppUtil.getContext())) {
            // Without a network the call fails at once with RectifyCancelledException, before any
            // cache lookup.
            return ApiResult.Failed(RectifyCancelledException())
        }
        if (selectData is ImageSelectData && !selectData.rect.isEmpty) {
            val context = BaseAppUtil.getContext()
            val isHiTouch = isAppPackage(context, "com.huawei.hitouch")
            // Cache hits are served only in the hitouch package; in any other package, or for a
            // different rect, the cache is dropped. E.g. the same rect twice in hitouch returns
            // the stored result without running recognition.
            if (cache?.first == selectData.rect && isHiTouch) {
                Logger.logInfo(TAG, "select rect has same rect with cahce")
                cache?.second?.let {
                    return ApiResult.Success(it)
                }
            } else {
                cache = null
            }
            LogUtil.i(TAG, "requestResult enter")
            val shoppingResult = withContext(Dispatchers.IO) {
                shoppingManager.recognizeShopping(selectData.originBitmap, selectData.rect, "")
            }
            // A null result is not cached, so the next call with this rect runs recognition again.
            if (shoppingResult != null) {
                cache = Pair(selectData.rect, shoppingResult)
            }
            LogUtil.i(TAG, "requestResult success")
            if (shoppingResult == null) {
                return ApiResult.Failed(RectifyUnsupportedException())
            }
            return ApiResult.Success(shoppingResult)
        } else {
            // Non-image selections and empty rects are reported with RectifyTimeoutException.
            return ApiResult.Failed(RectifyTimeoutException())
        }
    }
}
