package com.huawei.hitouch.sheetuikit.mask.common

/**
 * Mask status for plain text OCR results
 *
 * @property plainText plain text of the result
 */
class PlainTextMaskStatus(
    val plainText: String
) : MultiObjectMaskStatus()
