/*
 * Three operations, each paired with the lowercase string stored in value.
 */
package com.huawei.hitouch.texttranslate.helper

enum class OperationEnum(val value: String) {
    EXPAND("expand"), COLLAPSE("collapse"), DEFAULT("default")
}
