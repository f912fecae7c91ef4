/*
 * Exposes binding to a Context, start, destroy and a suspending decode of one region.
 */
package com.huawei.scanner.qrcodemodule.view2

import android.content.Context
import android.graphics.Rect

interface ScanEngine {
    fun bind(context: Context)
    fun start()
    fun destroy()
    suspend fun decodeRegion(rect: Rect)
}
