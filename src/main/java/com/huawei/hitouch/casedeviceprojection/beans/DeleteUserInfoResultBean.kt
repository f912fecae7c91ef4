package com.huawei.hitouch.casedeviceprojection.beans

import com.huawei.hitouch.hitouchcommon.common.bean.CommonCloudResult

/**
 * 删除用户端侧数据接口返回结果
 */
data class DeleteUserInfoResultBean(
    /**
     * 返回码
     */
    var ret: String? = null,
    /**
     * 请求结果
     */
    var msg: String? = null
) : CommonCloudResult()
