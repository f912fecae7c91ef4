/*
 * Holds integer codes for the text, object and QR code selection types.
 */
package com.huawei.hitouch.sheetuikit.mask.common

/**
 * Mask status
 *
 */
open class MaskStatus {
    companion object {
        const val SELECT_TYPE_TEXT = 1
        const val SELECT_TYPE_OBJECT = 2
        const val SELECT_TYPE_QRCODE = 3
    }
}
