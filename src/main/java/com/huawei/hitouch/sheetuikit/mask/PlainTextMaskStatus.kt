/*
 * Marks a mask status built from text alone, carrying that text.
 */
package com.huawei.hitouch.sheetuikit.mask

class PlainTextMaskStatus(val plainText: String) : MultiObjectMaskStatus()
