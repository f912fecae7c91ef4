package com.huawei.hitouch.sheetuikit.content.innercontent

import com.huawei.hitouch.sheetuikit.CloudRequestController

/**
 * An interface provided to presenter which needs to control cloud request state
 *
 * 可以允许presenter改变云端查询状态
 */
interface CloudRequestControllablePresenter {

    /**
     * Set cloudRequestController.
     *
     * @param cloudRequestController CloudRequestController
     */
    fun setCloudRequestController(cloudRequestController: CloudRequestController)
}
