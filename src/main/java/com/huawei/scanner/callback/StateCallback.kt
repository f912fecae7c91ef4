package com.huawei.scanner.callback

/**
 * 状态回调接口
 *
 */
fun interface StateCallback {
    /**
     * 回调是否拥有删除权限
     *
     * @param uuid 设备UUID
     * @param isDeleted 是否删除成功
     */
    fun onResult(uuid: String, isDeleted: Boolean)
}
