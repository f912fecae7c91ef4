package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

import java.io.Serializable

/**
 * hotel detail card cloud data.
 *
 * @param results list<[Result]>
 */
data class HotelDetailCardCloudData(val ret: String = "",
                                    val msg: String = "",
                                    val total: String = "",
                                    val results: List<Result> = arrayListOf()) : Serializable
