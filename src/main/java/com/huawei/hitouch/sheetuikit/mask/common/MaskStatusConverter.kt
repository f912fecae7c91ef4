/*
 * Declares conversion from a result R to a status U, and from U to an argument T.
 */
package com.huawei.hitouch.sheetuikit.mask.common

/**
 * MaskStatusConverter
 *
 */
abstract class MaskStatusConverter<T, R, U> {
    abstract fun convertOtherToMaskStatus(result: R): U

    abstract fun convertMaskStatusToOther(status: U): T
}
