/*
 * Callback receiving a file path as a String.
 */
package com.huawei.scanner.hivisioncommon.camera

interface OnPathListener {
    fun onPath(path: String)
}
