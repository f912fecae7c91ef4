/*
 * Holds free text from a scanned code and parcels it after the base CodeScanInfo state.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class TextInfo : CodeScanInfo, Parcelable {
    val text: String?

    constructor(text: String?) {
        this.text = text
    }

    constructor(parcel: Parcel) : super(parcel) {
        text = parcel.readString()
    }

    /**
     * super writes the base fields first and text follows, so the Parcel constructor, which reads
     * super and then text, sees the same layout.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        super.writeToParcel(dest, flags)
        dest.writeString(text)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<TextInfo> {
        override fun createFromParcel(parcel: Parcel): TextInfo {
            return TextInfo(parcel)
        }

        /**
         * Returns an all-null array of the requested size for Parcel to fill.
         */
        override fun newArray(size: Int): Array<TextInfo?> {
            return arrayOfNulls(size)
        }
    }
}
