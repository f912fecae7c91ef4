/*
 * Turns the provider at a given index of a HwShoppingBean into a NativeCardProviderResult. The
 * result holds a copy of the provider info, one CommodityItem per shopping entry from that
 * provider, and the bean's rect. Each item's fields are copied from its shopping entry or from the
 * provider info, and ship-from and discount come from the entry's JSON extend info.
 */
package com.huawei.scanner.shoppingconvert

import android.text.TextUtils
import com.huawei.base.util.JsonUtils
import com.huawei.common.bean.ExtendInfo
import com.huawei.scanner.basicmodule.bean.result.ProviderInfo
import com.huawei.scanner.basicmodule.bean.result.ShopCommonBean
import com.huawei.scanner.shopcommonmodule.bean.CommodityItem
import com.huawei.scanner.shopcommonmodule.bean.NativeCardProviderResult
import com.huawei.scanner.shoppingmodule.bean.HwShoppingBean

object NativeCardDataConverter2 {
    /**
     * Keeps shopping-info order and returns an empty list when nothing matches. For example, with
     * shop entries from providers A, B and B, provider B yields two items.
     */
    private fun buildCommodityItems(
        providerInfo: ProviderInfo,
        shoppingInfo: Array<out ShopCommonBean>
    ): ArrayList<CommodityItem> {
        val items = ArrayList<CommodityItem>()
        for (shopBean in shoppingInfo) {
            if (TextUtils.equals(shopBean.provider, providerInfo.name)) {
                items.add(
                    CommodityItem().apply {
                        // 商品标题
                        title = shopBean.name
                        // 主图
                        thumbnail = shopBean.mainImage
                        // 现价
                        price = shopBean.minPrice
                        // 原价
                        val originR = shopBean.maxPrice ?: ""
                        // A null maxPrice becomes "" here, while minPrice is copied unchanged and
                        // may stay null.
                        originalPrice = originR
                        // 店铺名称
                        storeName = shopBean.storeName
                        // 销售的计量单位
                        unit = shopBean.priceUnit
                        // 跳转URL
                        linkUrl = shopBean.url
                        // 拉起App的深度链接
                        deepLinkUrl = shopBean.deepLinkUrl
                        // 商家提供的小程序跳转链接
                        quickAppUrl = shopBean.quickAppUrl
                        // 服务能力ID
                        hagAbilityId = providerInfo.hagAbilityId
                        // 商家应用包名
                        storePackageName = shopBean.storeAppName
                        // 结果卡片来自于哪个召回
                        recordType = providerInfo.recordType
                        // 召回名称
                        typeName = providerInfo.name
                        // 优惠券
                        val couponStr = shopBean.couponInfo ?: ""
                        couponInfo = couponStr
                        // 已售数量
                        soldNum = shopBean.soldNum ?: ""

                        // If the JSON does not parse into an ExtendInfo and the result is null,
                        // shipFrom and discount stay unset.
                        if (null != shopBean.extendInfo) {
                            val extendInfo = JsonUtils.jsonToBean(
                                shopBean.extendInfo, ExtendInfo::class.java
                            )
                            if (null != extendInfo) {
                                shipFrom = extendInfo.tags.shipFrom
                                discount = extendInfo.tags.hwDiscount
                            }
                        }
                    }
                )
            }
        }
        return items
    }

    fun convertProviderResult(hwResult: HwShoppingBean, index: Int): NativeCardProviderResult {
        val providerResult = NativeCardProviderResult()
        // The index must be valid for the provider list; a null list becomes empty, so any index
        // then throws.
        val providerInfo = hwResult.result.getProvidersInfo().orEmpty()[index]
        // Matching below uses the original providerInfo, while the result keeps the copy.
        providerResult.providerInfo = providerInfo.copy()
        // 填充商品数组
        providerResult.commodityItems =
            buildCommodityItems(providerInfo, hwResult.result.getShoppingInfo().orEmpty())
        // 填充框选区域
        providerResult.rect = hwResult.result.rect
        return providerResult
    }
}
