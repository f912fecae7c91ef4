/*
 * Wraps an SMS payload, made of recipient numbers and a message body, so it can travel in a
 * Parcel. Base state comes first, then the number array, then the message, and reading follows
 * that same order.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class SmsInfo : CodeScanInfo, Parcelable {
    val numbers: Array<String?>?
    val message: String?

    constructor(numbers: Array<String?>?, message: String?) {
        this.numbers = numbers
        this.message = message
    }

    constructor(parcel: Parcel) : super(parcel) {
        // createStringArray pairs with writeStringArray, so a null array that was written out
        // comes back as null.
        numbers = parcel.createStringArray()
        message = parcel.readString()
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeStringArray(numbers)
        parcel.writeString(message)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<SmsInfo> {
        override fun createFromParcel(parcel: Parcel): SmsInfo {
            return SmsInfo(parcel)
        }

        override fun newArray(size: Int): Array<SmsInfo?> {
            return arrayOfNulls(size)
        }
    }
}
