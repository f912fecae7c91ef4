/*
 * Exposes a boolean that anyone can read but only this class can change; it starts false.
 */
package com.huawei.base.util

class FlagHolder {
    var isEnabled = false
        private set
}
