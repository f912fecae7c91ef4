/*
 * Resolves entrance-check values by preferring a key of the expected type. Otherwise it reads the
 * matching extra from an intent whose "source" extra is "entranceCheck", and failing that it
 * returns a fixed default. The barcode helpers parse barcodeInfo as a JSON list of typed entries
 * and test the collected types, and shouldProcess combines the state with those tests.
 */
package com.huawei.scanner.swingcamera.check

import android.content.Intent
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.swingcamera.TypedList

class DefaultEntranceStateReader: EntranceStateReader {

    override fun getState(key: Any?, defaultIntent: Intent?): String {
        return if (key is String) {
            key
        } else if (defaultIntent.isFromEntranceCheck()) {
            IntentExtraUtils.getStringExtraOrDefault(defaultIntent, "state", "")
        } else {
            ""
        }
    }

    override fun getBarcodeInfo(key: Any?, defaultIntent: Intent?): String {
        return if (key is String) {
            key
        } else if (defaultIntent.isFromEntranceCheck()) {
            IntentExtraUtils.getStringExtraOrDefault(defaultIntent, "barcodeInfo", "")
        } else {
            ""
        }
    }

    /**
     * A Long key is used only when state is "has_code". Otherwise an entrance-check intent wins,
     * and a missing timestamp extra reads as 0 rather than the caller's default.
     */
    override fun getTimestamp(key: Any?, state: String, defaultIntent: Intent?, default: Long): Long {
        return if (key is Long && state == "has_code") {
            key
        } else if (defaultIntent.isFromEntranceCheck()) {
            IntentExtraUtils.getLongExtra(defaultIntent, "timestamp", 0)
        } else {
            default
        }
    }

    override fun isBackToLauncher(key: Any?, defaultIntent: Intent?): Boolean {
        return if (key is Boolean) {
            key
        } else if (defaultIntent.isFromEntranceCheck()) {
            IntentExtraUtils.getBooleanExtra(defaultIntent, "isBackToLauncher", true)
        } else {
            true
        }
    }

    /**
     * Unrecognised states always process, while "knock" and "first_frame" never do. "has_code"
     * processes only when the info names neither QRCode nor MiniProgramCode, as with an empty
     * list.
     */
    override fun shouldProcess(state: String, barcodeInfo: String): Boolean {
        if (state != "has_code" && state != "knock" && state != "first_frame") {
            return true
        }
        return state == "has_code" && isUnknownBarcode(barcodeInfo)
    }

    override fun isQrCode(barcodeInfo: String): Boolean {
        return parseBarcodeTypes(barcodeInfo).contains("QRCode")
    }

    override fun isMiniProgramCode(barcodeInfo: String): Boolean {
        return parseBarcodeTypes(barcodeInfo).contains("MiniProgramCode")
    }

    private fun parseBarcodeTypes(barcodeInfo: String): List<String> {
        // A null parse result gives no types and null entries are dropped, so for unparsed info
        // both isQrCode and isMiniProgramCode return false.
        return GsonUtils.fromJson3(barcodeInfo, TypedList::class.java)?.filterNotNull()?.map {
            it.type
        } ?: emptyList()
    }

    private fun isUnknownBarcode(barcodeInfo: String): Boolean {
        return !isQrCode(barcodeInfo) && !isMiniProgramCode(barcodeInfo)
    }

    private fun Intent?.isFromEntranceCheck(): Boolean {
        val source = IntentExtraUtils.getStringExtraOrDefault(this, "source", "")
        return source == "entranceCheck"
    }
}
