/*
 * Holds a scanned calendar event (title, start and end times, all-day flag, location, description,
 * attendees and organizer) on top of CodeScanInfo's base fields, and moves it between components
 * as a Parcelable. Writing emits the base fields first and then these fields. The Parcel
 * constructor reads them back in the same order, so the two lists must change together.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class CalendarInfo : CodeScanInfo, Parcelable {
    val title: String?
    val startTime: Long
    val allDay: Boolean
    val endTime: Long
    val location: String?
    val description: String?
    val attendees: Array<String>?
    private val organizer: String?

    constructor(
        title: String?,
        startTime: Long,
        allDay: Boolean,
        endTime: Long,
        location: String?,
        description: String?,
        attendees: Array<String>?,
        organizer: String?
    ) : super() {
        this.title = title
        this.startTime = startTime
        this.allDay = allDay
        this.endTime = endTime
        this.location = location
        this.description = description
        this.attendees = attendees
        this.organizer = organizer
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(title)
        parcel.writeLong(startTime)
        // The boolean is stored as one byte, 1 or 0, and reads back as true for any nonzero byte.
        parcel.writeByte(if (allDay) 1 else 0)
        parcel.writeLong(endTime)
        parcel.writeString(location)
        parcel.writeString(description)
        // writeStringArray and createStringArray carry a null array through as null.
        parcel.writeStringArray(attendees)
        parcel.writeString(organizer)
    }

    /**
     * Reached through CREATOR; super(parcel) consumes the base fields first, matching the write
     * order.
     */
    constructor(parcel: Parcel) : super(parcel) {
        title = parcel.readString()
        startTime = parcel.readLong()
        allDay = parcel.readByte().toInt() != 0
        endTime = parcel.readLong()
        location = parcel.readString()
        description = parcel.readString()
        attendees = parcel.createStringArray()
        organizer = parcel.readString()
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<CalendarInfo> {
        override fun createFromParcel(parcel: Parcel): CalendarInfo {
            return CalendarInfo(parcel)
        }

        override fun newArray(size: Int): Array<CalendarInfo?> {
            return arrayOfNulls(size)
        }
    }
}
