/*
 * Holds the current and last mode names, both starting empty. Setting a current name also records
 * it as the last one. Both setters ignore empty names and "empty".
 */
package com.huawei.scanner.hivisioncommon.mode

import android.text.TextUtils

class ModeNameStore {
    private var currentModeName = ""
    private var lastModeName = ""

    /**
     * Example: setCurrentModeName("shopping") followed by this call leaves current "" and last
     * "shopping".
     */
    fun clearCurrentMode() {
        currentModeName = ""
    }

    fun getCurrentModeName(): String {
        return currentModeName
    }

    fun getLastModeName(): String {
        return lastModeName
    }

    fun setLastModeName(newModeName: String) {
        if (TextUtils.isEmpty(newModeName) || newModeName == "empty") {
            return
        }
        lastModeName = newModeName
    }

    fun setCurrentModeName(newModeName: String) {
        if (TextUtils.isEmpty(newModeName) || newModeName == "empty") {
            return
        }
        currentModeName = newModeName
        setLastModeName(newModeName)
    }
}
