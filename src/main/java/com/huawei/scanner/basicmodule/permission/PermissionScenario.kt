/*
 * Lists the sets of permissions a request can cover, from camera, phone and location groups to one
 * permission or an invalid request.
 */
package com.huawei.scanner.basicmodule.permission

enum class PermissionScenario {
    /**
     * 申请相机，手机和位置权限
     */
    CAMERA_PHONE_LOCATION,

    /**
     * 申请相机和手机权限
     */
    CAMERA_PHONE,

    /**
     * 申请相机和定位权限
     */
    CAMERA_LOCATION,

    /**
     * 申请手机和定位权限
     */
    PHONE_LOCATION,

    /**
     * 申请内测拍摄权限
     */
    BETA_CAMERA_STORAGE,

    /**
     * 单独申请某个权限
     */
    SINGLE_PERMISSION,

    /**
     * 无效权限申请
     */
    INVALID_PERMISSION;
}
