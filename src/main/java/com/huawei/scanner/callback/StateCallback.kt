package com.huawei.scanner.callback

/**
 * 状态回调接口
 *
 */
fun interface StateCallback {
    /**
     * 回调是否拥有删除权限
     *
     * @param path 文件路径
     * @param hasDelete 是否有权限
     */
    fun onResult(path: String, hasDelete: Boolean)
}
