/*
 * Holds a hotel's policy texts as plain strings, one field per policy area, and implements
 * Serializable so an instance can go through Java object serialization.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

import java.io.Serializable

/**
 * Every field defaults to an empty string, so any policy left out reads as "" rather than null.
 */
data class Policys(
    /**
     * 入住及退房政策。
     */
    val ArrivalAndDeparture: String = "",
    /**
     * 取消政策
     */
    val Cancel: String = "",
    /**
     * 儿童规定
     */
    val Child: String = "",
    /**
     * 支付政策
     */
    val DepositAndPrepaid: String = "",
    /**
     * 携带宠物规定
     */
    val Pet: String = "",
    /**
     * 入住规定
     */
    val Requirements: String = "",
    /**
     * 入住时间
     */
    val CheckInTime: String = "",
    /**
     * 退房时间
     */
    val CheckOutTime: String = "",
    /**
     * 餐食
     */
    val Meals: String = ""
) : Serializable
