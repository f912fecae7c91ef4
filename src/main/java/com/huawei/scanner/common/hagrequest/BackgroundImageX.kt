/*
 * Groups large, medium and small variants of one background image, each preset by default.
 */
package com.huawei.scanner.common.hagrequest

data class BackgroundImageX(
    // 大图
    var large: LargeX? = LargeX(),
    // 中图
    var medium: MediumX? = MediumX(),
    // 小图
    var small: SmallX? = SmallX())
