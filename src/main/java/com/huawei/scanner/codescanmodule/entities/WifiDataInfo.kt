/*
 * Describes Wi-Fi credentials from a scan and offers two ways to move them. encode and decode use
 * a semicolon-joined string. writeToParcel and WifiDataCreator use a Parcel holding ssid,
 * password, security and then isHidden as 1 or 0. securityType turns the security text into a
 * small numeric code.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable
import com.huawei.base.log.Logger
import java.util.Locale

class WifiDataInfo(
    val ssid: String? = "",
    val password: String? = "",
    val security: String? = "",
    val isHidden: Boolean = false
) : CodeScanInfo(), Parcelable {
    companion object {

        /**
         * Joins the fields in the order ssid;password;security;isHidden. For example, ssid Home,
         * password pw, security WPA and false give "Home;pw;WPA;false".
         */
        fun encode(dataInfo: WifiDataInfo): String {
            return dataInfo.ssid + ";" + dataInfo.password + ";" + dataInfo.security + ";" +
                dataInfo.isHidden
        }

        /**
         * Needs at least four parts and otherwise falls back to an instance with all defaults.
         * Extra parts are ignored, and isHidden is true only when the fourth part equals "true"
         * ignoring case.
         */
        fun decode(content: String): WifiDataInfo {
            val result = content.split(";")
            if (result.size < 4) {
                Logger.logError("WifiDataInfo", "invalid content length")
                return WifiDataInfo()
            }
            val ssid = result[0]
            val password = result[1]
            val security = result[2]
            val isHidden = result[3].toBoolean()
            return WifiDataInfo(ssid, password, security, isHidden)
        }

        @JvmField val CREATOR: Parcelable.Creator<WifiDataInfo> = WifiDataCreator()
    }

    // Maps the security string to a numeric type; -1 when unknown or missing.
    val securityType: Int
        get() {
            // Lowercasing lets "WPA2" match "wpa2" and give 3, while a null security skips every
            // branch.
            return when (security?.lowercase(Locale.ROOT)) {
                "nopass" -> 1
                "wep" -> 2
                "wpa", "wpa2", "wpa/wpa2" -> 3
                "owe" -> 4
                "sae" -> 5
                else -> -1
            }
        }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeString(ssid)
        out.writeString(password)
        out.writeString(security)
        out.writeInt(if (isHidden) 1 else 0)
    }

    class WifiDataCreator : Parcelable.Creator<WifiDataInfo> {
        /**
         * Kotlin evaluates arguments left to right, so these reads line up with the write order in
         * writeToParcel.
         */
        override fun createFromParcel(parcel: Parcel): WifiDataInfo =
            WifiDataInfo(
                parcel.readString(),
                parcel.readString(),
                parcel.readString(),
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<WifiDataInfo?> = arrayOfNulls(size)
    }
}
