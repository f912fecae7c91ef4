package com.huawei.scanner.basicmodule.util.format

import java.text.NumberFormat

/**
 * A count written with the digits of the current locale.
 */
object CountFormatter {
    @JvmStatic
    fun format(count: Int): String = NumberFormat.getIntegerInstance().format(count.toLong())
}
