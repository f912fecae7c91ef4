/*
 * Holds the scan page's toggles and result code and makes them Parcelable, so they can be passed
 * in a Bundle or Intent. writeToParcel turns each Boolean into 1 or 0, and Creator reads the
 * values back in the same order, treating any non-zero int as true. Because of this, the two lists
 * must change together. isStopping is not a constructor parameter and is never written, so a copy
 * rebuilt from a Parcel always starts with it set to false.
 */
package com.huawei.scanner.qrcodemodule.bean

import android.os.Parcel
import android.os.Parcelable

/**
 * 扫一扫页面操作状态
 */
class CodeScanStatus(
        /**
         * 闪光灯状态
         */
        var flashlightOn: Boolean = false,
        /**
         * 自动对焦状态
         */
        var autoFocus: Boolean = true,
        /**
         * 哔一声状态
         */
        var beepEnabled: Boolean = false,
        /**
         * 上报状态
         */
        var reportEnabled: Boolean = false,
        /**
         * 扫一扫回复码
         */
        var resultCode: Int = -1,
        /**
         * 是否是多窗口
         */
        var multiScreen: Boolean = false,
        /**
         * 是否要关闭全部的activity
         */
        var finishAll: Boolean = false,
        /**
         * 是否保存过历史记录
         */
        var hasHistory: Boolean = false,
        /**
         * 是否反色
         */
        var inverted: Boolean = false,
        /**
        * 扫码框架
        */
        var frameVisible: Boolean = false,
        /**
         * 背模式打开状态
         */
        var torchEnabled: Boolean = false
) : Parcelable {
    /**
     * 扫码是否正在停止；不写入 Parcel
     */
    var isStopping: Boolean = false

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes eleven ints in constructor order. resultCode is the only value written as it is, so
     * its default of -1 comes back as -1.
     */
    override fun writeToParcel(out: Parcel, flag: Int) {
        out.writeInt(if (flashlightOn) 1 else 0)
        out.writeInt(if (autoFocus) 1 else 0)
        out.writeInt(if (beepEnabled) 1 else 0)
        out.writeInt(if (reportEnabled) 1 else 0)
        out.writeInt(resultCode)
        out.writeInt(if (multiScreen) 1 else 0)
        out.writeInt(if (finishAll) 1 else 0)
        out.writeInt(if (hasHistory) 1 else 0)
        out.writeInt(if (inverted) 1 else 0)
        out.writeInt(if (frameVisible) 1 else 0)
        out.writeInt(if (torchEnabled) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR = Creator()
    }

    class Creator : Parcelable.Creator<CodeScanStatus> {
        /**
         * Reads by position, so it must match the write order exactly. The fifth int becomes
         * resultCode, and each of the other ints becomes true unless it is 0.
         */
        override fun createFromParcel(parcel: Parcel): CodeScanStatus {
            return CodeScanStatus(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt(),
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readInt() != 0)
        }

        override fun newArray(size: Int): Array<CodeScanStatus?> {
            return arrayOfNulls(size)
        }
    }
}
