/*
 * Holds one commodity entry, and every field is an optional string that defaults to null.
 */
package com.huawei.scanner.qrcodemodule.codeshopping.bean

/**
 * Price, goodRate, goodCount and selfSupport are kept as raw strings, not parsed values, and
 * data-class equality and copy() cover all eleven fields.
 */
data class CommodityItemBean(val title: String? = null ,
                             val thumbnail: String? = null,
                             val price: String? = null,
                             val url: String? = null,
                             val deepLinkUrl: String? = null,
                             val quickAppUrl: String? = null,
                             val storeName: String? = null,
                             val goodRate: String? = null,
                             val selfSupport: String? = null,
                             val goodCount: String? = null,
                             val unit: String? = null)
