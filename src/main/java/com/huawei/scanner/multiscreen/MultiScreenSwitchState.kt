/*
 * Lists the on and off states of the multi-screen switch.
 */
package com.huawei.scanner.multiscreen

/**
 * 多屏协同开关当前状态的枚举
 * MultiScreenSwitchState
 */
enum class MultiScreenSwitchState {
    MULTI_SCREEN_OFF_STATE,
    MULTI_SCREEN_ON_STATE,
}
