package com.huawei.scanner.common.permission

/**
 * 权限场景
 */
enum class PermissionScene(value: Int) {
    /**
     * 默认
     */
    DEAFULT(0),
    /**
     * 系统权限引导
     */
    SYSTEM_PERMISSION(1),
    /**
     * App 权限引导
     */
    PERMISSION_GUIDE(2)
}
