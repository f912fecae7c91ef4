/*
 * Holds one provider's result (screen rect, provider info and favorite app package) and gives its
 * sorting weight for ChannelSorter. A favorite-app match on both package and provider name pins
 * the weight at 20. Otherwise the weight comes from providerInfo.rangNum.
 */
package com.huawei.scanner.shopcommonmodule.bean

import android.graphics.Rect
import android.text.TextUtils
import com.huawei.base.util.StringUtils
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo
import com.huawei.scanner.channel.listener.WeightedItem

open class BaseProviderResult(
    var rect: Rect? = null,
    var providerInfo: ProviderInfo = ProviderInfo(),
    var favoriteApp: String = ""
) : WeightedItem {
    companion object {
        private const val TAG = "ContentProviderResult"
    }

    override fun getWeight(): Int {
        val isJDScan = TextUtils.equals("com.jingdong.app.mall", favoriteApp) &&
            TextUtils.equals(providerInfo.name, "\u4eac\u4e1c")
        val isTBScan = TextUtils.equals("com.taobao.taobao", favoriteApp) &&
            TextUtils.equals(providerInfo.name, "\u6dd8\u5b9d")
        // Any non-empty favorite app outside the two listed packages counts only when the provider
        // carries the third name. An empty favoriteApp never matches any branch.
        val isOtherScan = !TextUtils.isEmpty(favoriteApp) &&
            !TextUtils.equals("com.jingdong.app.mall", favoriteApp) &&
            !TextUtils.equals("com.taobao.taobao", favoriteApp) &&
            TextUtils.equals(providerInfo.name, "\u6d77\u5916\u7535\u5546")

        // 以下三种情况，权重固定为20
        return if (isJDScan || isOtherScan || isTBScan) {
            20
        } else {
            // A null rangNum is replaced with "0" before parsing, and the parsed number is
            // converted with toInt.
            StringUtils.parseNumber(providerInfo.rangNum ?: "0").toInt()
        }
    }

    override fun toString(): String {
        return "ShoppingDisplayData{ProviderInfo='$providerInfo'}"
    }
}
