/*
 * Callback receiving a save path as a String.
 */
package com.huawei.scanner.hivisioncommon.camera

interface OnSavePathListener {
    fun onSavePath(savePath: String)
}
