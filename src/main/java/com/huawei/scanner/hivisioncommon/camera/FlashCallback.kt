package com.huawei.scanner.hivisioncommon.camera

/**
 * Told the flash mode the camera now uses, e.g. FLASH_MODE_OFF (0) or FLASH_MODE_TORCH (2).
 */
interface FlashCallback {
    fun onFlashChanged(flashLightState: Int)
}
