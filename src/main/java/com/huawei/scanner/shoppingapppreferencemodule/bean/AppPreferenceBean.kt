/*
 * Mutable holder for one package name, null until it is assigned.
 */
package com.huawei.scanner.shoppingapppreferencemodule.bean

class AppPreferenceBean {
    var packageName: String? = null
}
