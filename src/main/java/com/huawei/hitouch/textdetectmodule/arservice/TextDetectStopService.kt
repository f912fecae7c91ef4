/*
 * Exposes, under the ARouter path /TextDetectModule/delete, a stop-service hook. It asks a freshly
 * created CloudDataProcessor to delete the user info tied to TRANSLATE_CLOUD. init only logs, and
 * every outcome of the deletion goes to one shared callback that only writes log lines.
 */
package com.huawei.hitouch.textdetectmodule.arservice

import android.content.Context
import app.common.framework.service.provider.StopServiceProvider
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.hitouch.textdetectmodule.clouddataprocessor.CloudDataProcessor

/**
 * The implemented interface is to delete user information of translation.
 */
@Route(path = "/TextDetectModule/delete")
class TextDetectStopService : StopServiceProvider {
    /**
     * The callback keeps no state, so this one instance serves every stopService call.
     */
    private val deleteTranlateUserInfoCallback = DeleteTranlateUserInfoCallback()

    override fun init(context: Context) {
        Logger.info(TAG, "init")
    }

    override fun stopService() {
        Logger.info(TAG, "stopService")
        CloudDataProcessor().deleteCloudUserInfo(TRANSLATE_CLOUD, deleteTranlateUserInfoCallback)
    }

    companion object {
        private const val TAG = "TextDetectStopService"

        private const val TRANSLATE_CLOUD = "00100000"
    }
}
