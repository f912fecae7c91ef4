/*
 * Holds Wi-Fi details (ssid, bssid, security type and a hidden flag) as a CodeScanInfo and carries
 * them between Android components as a Parcelable. The Parcel constructor lets the superclass read
 * its share first and then reads the four fields in exactly the order writeToParcel writes them,
 * so the two methods must change together.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class WifiInfo : CodeScanInfo, Parcelable {

    /**
     * WIFI的服务器名称
     */
    var ssid: String? = null
        private set

    /**
     * 基站区
     */
    var bssid: String? = null
        private set

    /**
     * WIFI类型信息
     */
    var securityType: String? = null
        private set

    /**
     * 是否隐藏
     */
    val isHidden: Boolean

    /**
     * Values can only be set here or from a parcel, because every setter is private and isHidden
     * is a val.
     */
    constructor (ssid: String?, bssid: String?, securityType: String?,
                 isHidden: Boolean) {
        this.ssid = ssid
        this.bssid = bssid
        this.securityType = securityType
        this.isHidden = isHidden
    }

    constructor (parcel: Parcel) : super(parcel) {
        ssid = parcel.readString()
        bssid = parcel.readString()
        securityType = parcel.readString()
        // The hidden flag travels as one byte. writeToParcel writes 1 or 0, and any nonzero byte
        // reads back as true.
        isHidden = parcel.readByte().toInt() != 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(ssid)
        parcel.writeString(bssid)
        parcel.writeString(securityType)
        parcel.writeByte((if (isHidden) 1 else 0).toByte())
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * The framework needs this creator to rebuild instances. newArray only allocates null slots
     * for the framework to fill.
     */
    companion object CREATOR : Parcelable.Creator<WifiInfo> {

        override fun createFromParcel(parcel: Parcel): WifiInfo {
            return WifiInfo(parcel)
        }

        override fun newArray(size: Int): Array<WifiInfo?> {
            return arrayOfNulls(size)
        }
    }
}
