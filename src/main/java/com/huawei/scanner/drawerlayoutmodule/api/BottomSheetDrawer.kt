/*
 * Handle given back for a rendered drawer: dismissal and current sheet state.
 */
package com.huawei.scanner.drawerlayoutmodule.api

interface BottomSheetDrawer {
    fun dismiss()

    val bottomSheetCurrentState: Int
}
