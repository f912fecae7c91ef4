/*
 * Groups terminal details as mutable, non-null properties, so an instance can be built with no
 * arguments: every string defaults to empty and deltaPlatformVer, the only integer, defaults to
 * zero.
 */
package com.huawei.scanner.common.hagrequest

data class TerminalInfo (
    var brand: String = "",
    var countryCode: String = "",
    var deltaPlatformVer: Int = 0,
    var deviceType: String = "",
    var grantMark: String = "",
    var language: String = "",
    var locale: String = "",
    var manufacturer: String = "",
    var net: String = "",
    var phoneType: String = "",
    var prdVer: String = "",
    var sysVer: String = "",
    var timestamp: String = "",
    var oaid: String = "",
    var ua: String = ""
)
