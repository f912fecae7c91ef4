package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

import java.io.Serializable

/**
 * Data data class.
 */
data class Data(val about: String = "",
                val address: String = "",
                val comments: MutableList<Comment> = arrayListOf(),
                val hotelId: String = "",
                val hotelName: String = "",
                val lat: String = "",
                val lng: String = "",
                val openingTime: String = "",
                val policys: Policys = Policys(),
                val posters: MutableList<String> = arrayListOf(),
                val hotelExteriorImg: String = "",
                val services: Services = Services(),
                val starLevel: Int = 1,
                val telephone: String = "",
                val cityName: String = "",
                val cityCode: Int = 0,
                val score: Double = 0.toDouble(),
                val hotelUrl: String = "",
                val hotelImgUrl: String = "",
                val commentUrl: String = "",
                val source: String = "") : Serializable
