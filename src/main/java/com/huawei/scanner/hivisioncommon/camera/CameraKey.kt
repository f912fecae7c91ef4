/*
 * Typed command keys; the private constructor limits them to the declared FLASH_MODE, which
 * carries Int values.
 */
package com.huawei.scanner.hivisioncommon.camera

class CameraKey<T> private constructor(val id: Int, val tag: String, clazz: Class<T>) {

    companion object {

        @JvmField
        val FLASH_MODE: CameraKey<Int> = CameraKey(0x01, "flash-mode", Int::class.javaPrimitiveType!!)
    }
}
