/*
 * Wraps one banner under the JSON key banner, which defaults to an empty BannerInfo.
 */
package com.huawei.scanner.common.hagrequest

import com.google.gson.annotations.SerializedName

data class BannerTaoLianBean(
    @SerializedName("banner") val banner: BannerInfo? = BannerInfo()
)
