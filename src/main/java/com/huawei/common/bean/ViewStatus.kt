package com.huawei.common.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * How a bar button shows: shown, hidden, or shown but not clickable. It travels in a parcel by
 * its ordinal.
 */
enum class ViewStatus : Parcelable {
    SHOW,
    HIDE,
    CANNOT_CLICK;

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(ordinal)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ViewStatus> = object : Parcelable.Creator<ViewStatus> {
            override fun createFromParcel(source: Parcel): ViewStatus = values()[source.readInt()]

            override fun newArray(size: Int): Array<ViewStatus?> = arrayOfNulls(size)
        }
    }
}
