/*
 * Carries an ISBN taken from a scanned code in a parcelable CodeScanInfo. The Parcel constructor
 * reads base state and then the ISBN, in the same order that writeToParcel writes them.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class IsbnInfo : CodeScanInfo, Parcelable {
    val isbn: String?

    constructor(isbn: String?) {
        this.isbn = isbn
    }

    /**
     * super consumes the base fields first, so isbn is read from the position where writeToParcel
     * put it.
     */
    constructor(parcel: Parcel) : super(parcel) {
        isbn = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(isbn)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<IsbnInfo> {
        override fun createFromParcel(parcel: Parcel): IsbnInfo {
            return IsbnInfo(parcel)
        }

        override fun newArray(size: Int): Array<IsbnInfo?> {
            return arrayOfNulls(size)
        }
    }
}
