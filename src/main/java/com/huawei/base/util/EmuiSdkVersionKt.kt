/*
 * Reads the device's EMUI SDK level from BuildEx for version checks.
 */
package com.huawei.base.util

import com.huawei.android.os.BuildEx

/**
 * 获取当前emui版本信息
 *
 * @return 当前emui版本
 */
fun getEmuiSdkVersion(): Int {
    return BuildEx.VERSION.EMUI_SDK_INT
}
