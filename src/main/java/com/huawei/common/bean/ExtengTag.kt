/*
 * Tag data bean whose shipFrom string and hwDiscount array default to empty.
 */
package com.huawei.common.bean

/**
 * [ExtengTag]
 *
 */
class ExtengTag {
    var shipFrom: String = ""

    var hwDiscount: Array<String> = arrayOf()
}
