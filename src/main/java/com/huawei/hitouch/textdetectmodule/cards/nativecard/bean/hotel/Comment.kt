package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotel

import java.io.Serializable

/**
 * Comment data class.
 */
data class Comment (val brief: String = "",
                    val date: String = "",
                    val imgUrls: MutableList<String> = arrayListOf(),
                    val score: String = "",
                    val userName: String = "") : Serializable
