/*
 * Wraps one string of scanned content on top of CodeScanInfo and parcels it after the base fields.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class HarmonyInfo : CodeScanInfo, Parcelable {
    val harmonyContent: String?

    constructor(harmonyContent: String?) : super() {
        this.harmonyContent = harmonyContent
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(harmonyContent)
    }

    /**
     * Private, so code outside this class rebuilds instances from a parcel only through
     * CREATOR.createFromParcel, which reads the base fields before harmonyContent.
     */
    private constructor(parcel: Parcel) : super(parcel) {
        harmonyContent = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<HarmonyInfo> {
        override fun createFromParcel(parcel: Parcel): HarmonyInfo {
            return HarmonyInfo(parcel)
        }

        override fun newArray(size: Int): Array<HarmonyInfo?> {
            return arrayOfNulls(size)
        }
    }
}
