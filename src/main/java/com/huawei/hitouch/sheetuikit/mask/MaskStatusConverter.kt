package com.huawei.hitouch.sheetuikit.mask

/**
 * Maps a status U to type T, and maps type R back to U.
 */
abstract class MaskStatusConverter<T, R, U> {
    abstract fun convertMaskStatusToOther(status: U): T

    abstract fun convertOtherToMaskStatus(result: R): U
}
