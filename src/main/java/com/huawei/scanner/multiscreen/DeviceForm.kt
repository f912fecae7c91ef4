/*
 * Lists the device postures tracked here: normal, or unfolded.
 */
package com.huawei.scanner.multiscreen

/**
 * 当前设备形态的枚举
 * DeviceForm
 */
enum class DeviceForm {
    NORMAL_STATE,
    UNFOLD_STATE,
}
