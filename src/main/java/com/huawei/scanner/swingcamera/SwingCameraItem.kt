package com.huawei.scanner.swingcamera

/**
 * One barcode the caller saw in the first frame, as listed in the "barcodeInfo" JSON.
 */
class SwingCameraItem(val type: String = "")
