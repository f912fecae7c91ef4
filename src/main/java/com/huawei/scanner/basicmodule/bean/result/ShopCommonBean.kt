/*
 * A mutable holder for one shopping result item. Every field is a nullable String, including the
 * prices, counts and rates, so any numeric parsing is left to the code that reads them. Instances
 * appear as the shoppingInfo elements of CommonResultBean, and this toString is what that bean's
 * shopping list joins.
 */
package com.huawei.scanner.basicmodule.bean.result

/**
 * 扫一扫结果购物所需信息
 *
 */
class ShopCommonBean {
    var name: String? = null// 商品的名称
    var mainImage: String? = null// 商品主图
    var images: String? = null// 商品的图片
    var minPrice: String? = null// 最低价
    var maxPrice: String? = null// 最高价
    var priceUnit: String? = null// 价格单位
    var storeId: String? = null// 店铺id
    var storeName: String? = null// 店铺名称
    var url: String? = null// 商品链接
    var deepLinkUrl: String? = null// 服务应用内跳转链接
    var quickAppUrl: String? = null// 服务被调起后的链接
    var provider: String? = null// 服务来源
    var providerDisplayName: String? = null// 提供方显示名字
    var storeAppName: String? = null// 来源应用名字
    var goodRate: String? = null // 好评率
    var selfSupport: String? = null // 自营标识
    var goodCount: String? = null // 商品数量
    var couponInfo: String? = null // 优惠券
    var soldNum: String? = null // 已售数量
    /**
     * Kept as raw JSON text; nothing here parses it.
     */
    var extendInfo: String? = null // 扩展信息(JSON)

    /**
     * Prints only ten fields; the deep links, ratings, counts, coupon and extended info are left
     * out.
     */
    override fun toString(): String {
        return "ShopCommonBean{" +
                "name='" + name + '\'' +
                ", mainImage='" + mainImage + '\'' +
                ", images='" + images + '\'' +
                ", minPrice='" + minPrice + '\'' +
                ", maxPrice='" + maxPrice + '\'' +
                ", priceUnit='" + priceUnit + '\'' +
                ", storeId='" + storeId + '\'' +
                ", storeName='" + storeName + '\'' +
                ", url='" + url + '\'' +
                ", provider='" + provider + '\'' +
                '}'
    }
}
