package com.huawei.scanner.common.permission

/**
 * 权限控制器工厂
 */
interface PermissionControllerFactory {
    /**
     * 创建权限控制器
     */
    fun createController(routeInfo: PermissionRouteInfo): PermissionController
}
