/*
 * Names one app by package name; equality and hashing use only that name, and a null name hashes
 * to 0.
 */
package com.huawei.scanner.shoppingapppreferencemodule.bean

data class Item(
    var packageName: String? = ""
) {
    override fun equals(other: Any?): Boolean {
        return if (this === other) true else {
            if (other !is Item) false else packageName == other.packageName
        }
    }

    override fun hashCode(): Int {
        return packageName?.hashCode() ?: 0
    }
}
