/*
 * Adds String helpers for URL-encoding and for checking whether text is a positive integer or
 * decimal.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.bean

import com.huawei.base.log.Logger

import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.util.regex.Pattern

/**
 * String extensions.
 */

private const val TAG = "StringEx"

/**
 * With matches(), "12.", "3.5" and "0.05" pass, while "5" and "0.0" fail.
 */
private const val positiveFloatNumberRegex = "^[1-9]\\d*\\.\\d*|0\\.\\d*[1-9]\\d*\$"

private const val positiveNumberRegex = "^[1-9]\\d*$"

/**
 * If UTF-8 encoding throws, the warning is logged and the text returns unencoded.
 */
fun String.encodeUri(): String = try {
    URLEncoder.encode(this, "UTF-8")
} catch (e: UnsupportedEncodingException) {
    Logger.logWarn(TAG, "encodeUri failed")
    this
}

fun String.isPositiveFloatNumber(): Boolean = Pattern.compile(positiveFloatNumberRegex).matcher(this).matches()

fun String.isPositiveNumber(): Boolean = Pattern.compile(positiveNumberRegex).matcher(this).matches()
