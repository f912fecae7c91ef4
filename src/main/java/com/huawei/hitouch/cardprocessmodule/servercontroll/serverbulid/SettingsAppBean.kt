/*
 * Holds one authorization list entry, which is stored in secure settings as JSON.
 */
package com.huawei.hitouch.cardprocessmodule.servercontroll.serverbulid

data class SettingsAppBean(
    val packageName: String, val appName: String,
    var isAuthor: Boolean, val authorBy: String
)
