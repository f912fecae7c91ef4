/*
 * Groups image infos with their URLs and a mutable enhanced-mode flag.
 */
package com.huawei.hitouch.sheetuikit.data

data class ImageInfoList(
    val imageInfoList: List<CaImageInfo>,
    val urls: List<String>,
    var isPicExtEnhancedMode: Boolean
)
