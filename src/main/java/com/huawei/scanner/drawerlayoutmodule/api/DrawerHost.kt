/*
 * Lets a host expose its drawer; the result may be null.
 */
package com.huawei.scanner.drawerlayoutmodule.api

interface DrawerHost {
    fun getDrawer(): BottomSheetDrawer?
}
