package com.huawei.scanner.tile

import com.huawei.scanner.R

/**
 * Drawable ids of the quick-settings tile.
 */
object TileIconResources {
    val scannerIcon: Int = R.drawable.ic_scan
}
