/*
 * Holds a scanned geographic point as latitude and longitude doubles on top of CodeScanInfo, and
 * parcels them after the base fields.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

/**
 * It takes Parcelable through CodeScanInfo rather than declaring it again.
 */
class GeoInfo : CodeScanInfo {
    val latitude: Double
    val longitude: Double

    constructor(
        latitude: Double,
        longitude: Double
    ) : super() {
        this.latitude = latitude
        this.longitude = longitude
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        // Latitude is written before longitude and read in that order; changing only one side
        // would silently swap the coordinates.
        parcel.writeDouble(latitude)
        parcel.writeDouble(longitude)
    }

    constructor(parcel: Parcel) : super(parcel) {
        latitude = parcel.readDouble()
        longitude = parcel.readDouble()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<GeoInfo> {
        override fun createFromParcel(parcel: Parcel): GeoInfo {
            return GeoInfo(parcel)
        }

        override fun newArray(size: Int): Array<GeoInfo?> {
            return arrayOfNulls(size)
        }
    }
}
