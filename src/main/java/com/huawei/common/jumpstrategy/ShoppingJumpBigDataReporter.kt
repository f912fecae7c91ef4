package com.huawei.common.jumpstrategy

/**
 * 购物跳转打点上报接口类
 */
interface ShoppingJumpBigDataReporter {
    /**
     * 购物跳转打点上报
     *
     * @param recordType 记录类型
     * @param storeName 店铺名称
     * @param panelShowStatus 面板显示状态
     * @param sourceType 来源类型
     * @param packageName 包名
     */
    fun reportShoppingJump(
        recordType: String?,
        storeName: String,
        panelShowStatus: String,
        sourceType: String?,
        packageName: String?
    )
}
