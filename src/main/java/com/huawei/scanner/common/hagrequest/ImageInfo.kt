/*
 * Groups the large, medium and small image variants, each nullable and defaulting to a fresh
 * instance.
 */
package com.huawei.scanner.common.hagrequest

data class ImageInfo(
    var large: Large? = Large(),
    var medium: Medium? = Medium(),
    var small: Small? = Small()
)
