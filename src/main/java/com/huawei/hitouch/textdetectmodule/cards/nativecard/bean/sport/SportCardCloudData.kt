/*
 * Holds sport card fields in cloud form; all are nullable, and the converter maps each null to an
 * empty string.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.sport

data class SportCardCloudData(
    val id: String?,
    val name: String?,
    val img: String?,
    val coach: String?,
    val liveWebUrl: String?,
    val liveSdkUrl: String?,
    val packageName: String?,
    val teamSource: String?,
    val rankDesc: String?
)
