/*
 * Contract for any component that reports whether it is ready.
 */
package com.huawei.scanner.translatearmodule.interf

interface TranslateReadyCheck {
    fun isReady() : Boolean
}
