package com.huawei.scanner.tile

import com.huawei.scanner.R

/**
 * String ids of the quick-settings tile; the label is the one QrCodeTileService shows.
 */
object TileStringResources {
    val tileLabel: Int = R.string.shortcut_title
}
