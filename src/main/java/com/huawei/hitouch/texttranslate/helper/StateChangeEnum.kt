/*
 * Three kinds of state change, each paired with a lowercase string value.
 */
package com.huawei.hitouch.texttranslate.helper

enum class StateChangeEnum(val value: String) {
    SLIDE("slide"), HANDLE("handle"), ZOOM_ICON("zoom_icon")
}
