/*
 * Declares a single argument-free refresh hook for implementers to act on.
 */
package com.huawei.scanner.paperrestore.views

interface ViewRefresher {
    fun refresh()
}
