/*
 * Holds one phone number from a scan and parcels it after the base CodeScanInfo state.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class TelInfo : CodeScanInfo, Parcelable {
    val number: String?

    constructor(number: String?) {
        this.number = number
    }

    /**
     * Reading after super means the base fields are consumed first, matching writeToParcel.
     */
    constructor(parcel: Parcel) : super(parcel) {
        number = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(number)
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Naming the companion CREATOR lets Parcel find it as the static CREATOR field when it
     * rebuilds a TelInfo.
     */
    companion object CREATOR : Parcelable.Creator<TelInfo> {
        override fun createFromParcel(parcel: Parcel): TelInfo {
            return TelInfo(parcel)
        }

        override fun newArray(size: Int): Array<TelInfo?> {
            return arrayOfNulls(size)
        }
    }
}
