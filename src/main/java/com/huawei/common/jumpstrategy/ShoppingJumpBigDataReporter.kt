package com.huawei.common.jumpstrategy

/**
 * 购物跳转打点上报接口类
 */
interface ShoppingJumpBigDataReporter {
    /**
     * 购物跳转打点上报
     *
     * @param jumpType 跳转类型
     * @param source 拉起类型
     * @param price 价格
     * @param imageUrl 图片地址
     * @param videoUrl 视频地址
     */
    fun reportShoppingJump(
        jumpType: String?,
        source: String,
        price: String,
        imageUrl: String?,
        videoUrl: String?
    )
}
