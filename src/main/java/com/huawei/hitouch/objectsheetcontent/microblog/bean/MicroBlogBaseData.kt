package com.huawei.hitouch.objectsheetcontent.microblog.bean

import hotsearch.model.DetailUrl
import hotsearch.model.PromotionInfo

/**
 * MicroBlogBaseData
 */
sealed class MicroBlogBaseData(val dataType: String, val jumpUrl: DetailUrl,
                               val promotionInfo: PromotionInfo?)
