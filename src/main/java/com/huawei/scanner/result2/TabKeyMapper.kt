/*
 * Turns a tab position into its mode key string. Positions 0 to 5 and 11 have keys, and any other
 * index, such as 6 to 10, gives an empty string.
 */
package com.huawei.scanner.result2

import org.koin.core.component.KoinComponent

internal class TabKeyMapper : KoinComponent {

    fun tabKeyForIndex(index: Int): String {
        return when(index) {
            0 -> "text"
            1 -> "shopping"
            2 -> "qr_code"
            3 -> "ar_translator"
            4 -> "normal"
            5 -> "calorie"
            11 -> "full_screen"

            else -> ""
        }
    }

}
