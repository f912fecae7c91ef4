/*
 * Declares how state, barcode info, timestamp and back-to-launcher flag come from a typed key or
 * an intent, and how barcode info decides processing.
 */
package com.huawei.scanner.swingcamera.check

import android.content.Intent

interface EntranceStateReader {

  fun getState(key: Any?, defaultIntent: Intent?): String

  fun getBarcodeInfo(key: Any?, defaultIntent: Intent?): String

  fun getTimestamp(key: Any?, state: String, defaultIntent: Intent?, default: Long): Long

  fun isBackToLauncher(key: Any?, defaultIntent: Intent?): Boolean

  fun shouldProcess(state: String, barcodeInfo: String): Boolean

  fun isMiniProgramCode(barcodeInfo: String): Boolean

  fun isQrCode(barcodeInfo: String): Boolean
}
