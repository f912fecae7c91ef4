/*
 * Maps a Scan Kit scan type number to the ZXing BarcodeFormat used by CodeInfoConverter when it
 * builds a ZXing Result for parsing. The lookup is a plain chain of equality checks on HmsScanBase
 * constants, with no state.
 */
package com.huawei.scanner.codescanmodule.utils

import com.google.zxing.BarcodeFormat
import com.huawei.hms.ml.scan.HmsScanBase

/**
 * 扫码类型映射
 */
class ScanTypeMapper {
    companion object {
        /**
         * 扫码类型转为HiCode扫码类型
         *
         * @return BarcodeFormat
         */
        fun toBarcodeFormat(integer: Int?): BarcodeFormat {
            // A null argument matches none of the constants and so ends in the QR_CODE branch, as
            // does any unlisted type.
            return if (integer == HmsScanBase.CODE128_SCAN_TYPE) {
                BarcodeFormat.CODE_128
            } else if (integer == HmsScanBase.CODE39_SCAN_TYPE) {
                BarcodeFormat.CODE_39
            } else if (integer == HmsScanBase.CODE93_SCAN_TYPE) {
                BarcodeFormat.CODE_93
            } else if (integer == HmsScanBase.CODABAR_SCAN_TYPE) {
                BarcodeFormat.CODABAR
            } else if (integer == HmsScanBase.DATAMATRIX_SCAN_TYPE) {
                BarcodeFormat.DATA_MATRIX
            } else if (integer == HmsScanBase.EAN13_SCAN_TYPE) {
                BarcodeFormat.EAN_13
            } else if (integer == HmsScanBase.EAN8_SCAN_TYPE) {
                BarcodeFormat.EAN_8
            } else if (integer == HmsScanBase.ITF14_SCAN_TYPE) {
                // Scan Kit's ITF-14 type is reported as ZXing's general ITF format.
                BarcodeFormat.ITF
            } else if (integer == HmsScanBase.UPCCODE_A_SCAN_TYPE) {
                BarcodeFormat.UPC_A
            } else if (integer == HmsScanBase.UPCCODE_E_SCAN_TYPE) {
                BarcodeFormat.UPC_E
            } else if (integer == HmsScanBase.PDF417_SCAN_TYPE) {
                BarcodeFormat.PDF_417
            } else if (integer == HmsScanBase.AZTEC_SCAN_TYPE) {
                BarcodeFormat.AZTEC
            } else {
                // QR_CODE is the catch-all, so multi-functional, WeChat or unknown types that
                // reach this method are treated as QR codes by the ZXing parsers.
                BarcodeFormat.QR_CODE
            }
        }
    }
}
