/*
 * Parcelable value holding a source image id, a crop image id and an optional array of points,
 * with value equality over all three fields.
 */
package com.huawei.bottomtabs.api.functionbar

import android.graphics.Point
import android.os.Parcel
import android.os.Parcelable

class FunctionBarImage(
    var srcImageId: String?,
    val cropImageId: String?,
    var points: Array<Point>?
) : Parcelable {

    /**
     * Reads the fields in the exact order writeToParcel writes them, so changing either order
     * would mix up the values on the other side.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString(),
        parcel.readString(),
        parcel.createTypedArray(Point.CREATOR)
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(srcImageId)
        parcel.writeString(cropImageId)
        parcel.writeTypedArray(points, flags)
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is FunctionBarImage) return false

        if (srcImageId != other.srcImageId) return false
        if (cropImageId != other.cropImageId) return false
        // contentEquals compares the point arrays element by element and treats two null arrays as
        // equal, so a copy rebuilt from a parcel still matches.
        if (!points.contentEquals(other.points)) return false

        return true
    }

    override fun hashCode(): Int {
        var result = srcImageId?.hashCode() ?: 0
        result = 31 * result + (cropImageId?.hashCode() ?: 0)
        // Uses contentHashCode so hashing agrees with the element-wise equality above, and a null
        // array contributes 0.
        result = 31 * result + (points?.contentHashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "FunctionBarImage(srcImageId=$srcImageId, cropImageId=$cropImageId, points=${points.contentToString()})"
    }

    companion object CREATOR : Parcelable.Creator<FunctionBarImage> {
        override fun createFromParcel(parcel: Parcel): FunctionBarImage {
            return FunctionBarImage(parcel)
        }

        override fun newArray(size: Int): Array<FunctionBarImage?> {
            return arrayOfNulls(size)
        }
    }
}
