/*
 * Maps dialog button and page title texts to R.string ids; POSITIVE is the agree string, NEGATIVE
 * is cancel.
 */
package com.huawei.support

import com.huawei.scanner.R

/**
 * Texts of the fusion and setting pages.
 */
object FusionStrings {
    @JvmField
    val POSITIVE = R.string.agree

    @JvmField
    val NEGATIVE = R.string.cancel

    @JvmField
    val openSourceLicense = R.string.open_source_license

    @JvmField
    val personalized_setting_title = R.string.personalized_setting_title
}
