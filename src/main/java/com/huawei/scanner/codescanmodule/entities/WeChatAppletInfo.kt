/*
 * Carries an applet id from a scan in a parcelable CodeScanInfo and writes base state before the
 * id.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class WeChatAppletInfo : CodeScanInfo, Parcelable {
    val appletId: String?

    constructor(appletId: String?) {
        this.appletId = appletId
    }

    /**
     * Because this constructor is private, outside code can only rebuild an instance from a Parcel
     * through CREATOR. It reads base state first, then appletId.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        appletId = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(appletId)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<WeChatAppletInfo> {
        override fun createFromParcel(parcel: Parcel): WeChatAppletInfo {
            return WeChatAppletInfo(parcel)
        }

        override fun newArray(size: Int): Array<WeChatAppletInfo?> {
            return arrayOfNulls(size)
        }
    }
}
