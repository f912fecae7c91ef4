/*
 * Base result of a code scan: raw content, format name and bounding rectangle. When built without
 * arguments these default to "NO_RESULT", an empty string and an empty Rect. Each subclass here
 * calls this Parcel constructor and writeToParcel first, so these three fields lead its parcel.
 */
package com.huawei.scanner.codescanmodule.entities

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable

open class CodeScanInfo(
    var content: String? = "NO_RESULT",
    var formatType: String? = "",
    var bounds: Rect? = Rect(),
) : Parcelable {
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.readParcelable<Rect>(Rect::class.java.classLoader))

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(content)
        parcel.writeString(formatType)
        parcel.writeParcelable(bounds, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CodeScanInfo> {
        override fun createFromParcel(parcel: Parcel): CodeScanInfo {
            return CodeScanInfo(parcel)
        }

        override fun newArray(size: Int): Array<CodeScanInfo?> {
            return arrayOfNulls(size)
        }
    }
}
