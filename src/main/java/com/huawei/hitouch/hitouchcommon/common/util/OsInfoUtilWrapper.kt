/*
 * Builds a semicolon-separated key=value string from the EMUI version, ROM version, device model
 * and app version that OsInfoUtil reports; the string is rebuilt on every read.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import com.huawei.scanner.commonutil.OsInfoUtil

/**
 * OsInfoUtilWrapper
 *
 */
public object OsInfoUtilWrapper {
    /**
     * extraInfo: system version, build version, phone type and app version
     */
    @JvmStatic
    public val extraInfo: String
        get() {
            val emuiVersion: String? = OsInfoUtil.getEmuiVersion()
            val buildVersion: String? = OsInfoUtil.getRomVersion()
            val deviceModel: String? = OsInfoUtil.getDeviceModel()
            val version: String? = OsInfoUtil.getAppVersion()
            // String.plus(Any?) turns a null part into the text "null". The string ends with
            // "userId=" and no value, so the result looks like
            // "sysVer=A;buildVer=B;phoneType=C;version=D;userId=".
            return "sysVer=".plus(emuiVersion).plus(";")
                .plus("buildVer=").plus(buildVersion).plus(";")
                .plus("phoneType=").plus(deviceModel).plus(";")
                .plus("version=").plus(version).plus(";")
                .plus("userId=")
        }
}
