/*
 * Holds a scanned email address, subject, body and type on top of CodeScanInfo's base fields. It
 * parcels them after the base fields in that order, and the Parcel constructor reads them back in
 * the same order.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class EmailInfo : CodeScanInfo, Parcelable{
    val address: String?
    val subject: String?
    val body: String?
    val type: String?

    constructor(
        address: String?,
        subject: String?,
        body: String?,
        type: String?
    ) : super() {
        // super() leaves the base fields at their defaults, so content stays "NO_RESULT" unless
        // set later.
        this.address = address
        this.subject = subject
        this.body = body
        this.type = type
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(address)
        parcel.writeString(subject)
        parcel.writeString(body)
        parcel.writeString(type)
    }

    /**
     * Any field written as null reads back as null, which is why all four stay nullable.
     */
    constructor(parcel: Parcel) : super(parcel) {
        address = parcel.readString()
        subject = parcel.readString()
        body = parcel.readString()
        type = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<EmailInfo> {
        override fun createFromParcel(parcel: Parcel): EmailInfo {
            return EmailInfo(parcel)
        }

        override fun newArray(size: Int): Array<EmailInfo?> {
            return arrayOfNulls(size)
        }
    }
}
