/*
 * Holds a URI from a scan as a plain string without parsing it, and parcels it after the base
 * CodeScanInfo state.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class UriInfo : CodeScanInfo, Parcelable {

    val uri: String?

    constructor(uri: String?) {
        this.uri = uri
    }

    /**
     * Reading uri after super keeps the order that writeToParcel sets.
     */
    constructor(parcel: Parcel) : super(parcel) {
        uri = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(uri)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<UriInfo> {
        override fun createFromParcel(parcel: Parcel): UriInfo {
            return UriInfo(parcel)
        }

        override fun newArray(size: Int): Array<UriInfo?> {
            return arrayOfNulls(size)
        }
    }
}
