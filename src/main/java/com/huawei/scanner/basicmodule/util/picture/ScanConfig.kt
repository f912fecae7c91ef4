/*
 * Holds two private BigDecimal limits and an externally read-only isEnabled flag that starts
 * false.
 */
package com.huawei.scanner.basicmodule.util.picture

import java.math.BigDecimal

object ScanConfig {
    private val MAX_IMAGE_SIZE_SRAM = BigDecimal(2.5)
    private val MAX_IMAGE_SIZE_BAISICS = BigDecimal(20)

    var isEnabled = false
        private set
}
