package com.huawei.scanner.multiscreen

/**
 * 设备类型枚举类
 * 当前是 普通手机、折叠手机、平板三种
 */
enum class DeviceType {
    /**
     * The scene's default only chooses FOLD_PHONE or NORMAL_PHONE, never PAD.
     */
    NORMAL_PHONE,
    FOLD_PHONE,
    PAD,
}
