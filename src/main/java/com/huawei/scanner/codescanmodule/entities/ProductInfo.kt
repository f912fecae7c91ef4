/*
 * Holds a product code from a scan as a parcelable CodeScanInfo. Both writeToParcel and the Parcel
 * constructor handle base state before productCode, which keeps the two sides in step.
 */
package com.huawei.scanner.codescanmodule.entities

import android.os.Parcel
import android.os.Parcelable

class ProductInfo : CodeScanInfo, Parcelable {
    val productCode: String?

    constructor(productCode: String?) {
        this.productCode = productCode
    }

    constructor(parcel: Parcel) : super(parcel) {
        productCode = parcel.readString()
    }

    /**
     * The field order here must match the Parcel constructor, or productCode would be read from
     * base data.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        super.writeToParcel(parcel, flags)
        parcel.writeString(productCode)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object CREATOR : Parcelable.Creator<ProductInfo> {
        override fun createFromParcel(parcel: Parcel): ProductInfo {
            return ProductInfo(parcel)
        }

        override fun newArray(size: Int): Array<ProductInfo?> {
            return arrayOfNulls(size)
        }
    }
}
