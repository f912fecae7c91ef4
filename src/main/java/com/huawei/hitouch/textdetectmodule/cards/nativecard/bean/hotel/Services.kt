package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

import java.io.Serializable

/**
 * 酒店服务项。
 */
data class Services(
    /**
     * 健身房
     */
    val gymnasium: Boolean = false,
    /**
     * 热水
     */
    val hotWater: Boolean = false,
    /**
     * 是否含局域网
     */
    val isLan: Boolean = false,
    /**
     * 行李寄存
     */
    val leftBaggage: Boolean = false,
    /**
     * park 停车位
     */
    val park: Boolean = false,
    /**
     * 餐厅
     */
    val restaurant: Boolean = false,
    /**
     * 游泳池
     */
    val swimmingPool: Boolean = false,
    /**
     * 洗漱用品
     */
    val toiletries: Boolean = false
) : Serializable
