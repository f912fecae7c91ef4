/*
 * Describes one scanner tab, possibly with nested child tabs, and makes it Parcelable so it can be
 * sent across components. writeToParcel and the parcel constructor must keep the same field order:
 * three strings, three ViewStatus values, the child list, then the enabled flag.
 */
package com.huawei.bottomtabs.api

import android.os.Parcel
import android.os.Parcelable
import com.huawei.common.bean.ViewStatus

/**
 * Bean of ScannerTab.
 *
 */
class ScannerTabBarBean constructor(
    /**
     * 服务名
     */
    val name: String,
    /**
     * 服务mode
     */
    val modeName: String,

    /**
     * 服务标签
     */
    var label: String = "",

    /**
     * 取景框按钮状态
     */
    val takePictureButtonStatus: ViewStatus,

    /**
     * 选择图片按钮状态
     */
    val selectPictureButtonStatus: ViewStatus,

    /**
     * 最近扫一扫按钮状态
     */
    val recentScanButtonStatus: ViewStatus,

    /**
     * 子标签
     */
    val children: List<ScannerTabBarBean>? = null,

    /**
     * 是否没有开启
     */
    val enabled: Boolean = false
) : Parcelable {
    /**
     * Not written to the parcel, so a bean rebuilt from a parcel starts with index 0 whatever it
     * held before.
     */
    var index: Int = 0

    /**
     * Null strings read back as empty and a missing ViewStatus as SHOW. Children are read
     * recursively through the same CREATOR, and a null list written by writeTypedList reads back
     * as null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readString() ?: "",
        parcel.readParcelable(ViewStatus::class.java.classLoader) ?: ViewStatus.SHOW,
        parcel.readParcelable(ViewStatus::class.java.classLoader) ?: ViewStatus.SHOW,
        parcel.readParcelable(ViewStatus::class.java.classLoader) ?: ViewStatus.SHOW,
        parcel.createTypedArrayList(ScannerTabBarBean),
        parcel.readInt() == 0
    )

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(name)
        parcel.writeString(modeName)
        parcel.writeString(label)
        parcel.writeParcelable(takePictureButtonStatus, flags)
        parcel.writeParcelable(selectPictureButtonStatus, flags)
        parcel.writeParcelable(recentScanButtonStatus, flags)
        parcel.writeTypedList(children)
        // The flag is stored inverted: enabled writes 0 and disabled writes 1, and the reader maps
        // 0 back to true, so the round trip keeps the value.
        parcel.writeInt(if (enabled) 0 else 1)
    }

    /**
     * The Parcelable framework and createTypedArrayList look this object up under the name
     * CREATOR.
     */
    companion object CREATOR : Parcelable.Creator<ScannerTabBarBean> {
        override fun createFromParcel(parcel: Parcel): ScannerTabBarBean {
            return ScannerTabBarBean(parcel)
        }

        override fun newArray(size: Int): Array<ScannerTabBarBean?> {
            return arrayOfNulls(size)
        }
    }
}
