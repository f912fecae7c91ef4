/*
 * Carries one content provider's result and gives it a weight for ranking through WeightedItem.
 */
package com.huawei.scanner.shopcommonmodule.bean

import android.graphics.Rect
import android.text.TextUtils
import com.huawei.base.util.StringUtils
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo
import com.huawei.scanner.channel.listener.WeightedItem

/**
 * 内容提供方结果数据
 *
 */
data class ContentProviderResult(
    var rect: Rect? = null,
    var isSuccess: Boolean = false,
    var providerInfo: ProviderInfo = ProviderInfo(),
    var commodityItems: ArrayList<CommodityItem>? = arrayListOf(),
    var favoriteApp: String = ""
) : WeightedItem {
    companion object {
        private const val TAG = "ContentProviderResult"
    }

    /**
     * Two cases get a fixed weight of 20: favoriteApp equals the package checked here and the
     * provider has the first name, or favoriteApp is a non-empty, different package and the
     * provider has the second name.
     */
    override fun getWeight(): Int {
        val isJDCashBack = TextUtils.equals("com.jingdong.app.mall", favoriteApp) &&
                TextUtils.equals(providerInfo.name, "京东")
        val isOveSeaShop = !TextUtils.isEmpty(favoriteApp) &&
                !TextUtils.equals("com.jingdong.app.mall", favoriteApp) &&
                TextUtils.equals(providerInfo.name, "海外电商")
        return if (isJDCashBack || isOveSeaShop) {
            20
        } else {
            // Otherwise the provider's rangNum is used, with a null rangNum parsed as "0".
            StringUtils.parseNumber(providerInfo.rangNum ?: "0").toInt()
        }
    }

    /**
     * The text shows only providerInfo, under the label ShoppingDisplayData.
     */
    override fun toString(): String {
        return "ShoppingDisplayData{" +
            "ProviderInfo='" + providerInfo +
            '\''.toString() +
            '}'.toString()
    }
}
