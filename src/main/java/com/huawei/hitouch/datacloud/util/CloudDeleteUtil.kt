/*
 * Turns a switch parameter and a uuid into a delete-user-info bean, serializes the bean to JSON
 * with GsonUtils, and sends that body through CloudDataManager together with the caller's
 * callback.
 */
package com.huawei.hitouch.datacloud.util

import com.huawei.base.log.Logger
import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean
import com.huawei.hitouch.casedeviceprojection.beans.SkillDispatchDeleteUserInfoBean
import com.huawei.hitouch.datacloud.CloudDataManager
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback
import com.huawei.scanner.commonutil.GsonUtils

object CloudDeleteUtil {
    private const val TAG = "CloudDeleteUtil"

    @JvmStatic
    fun deleteUserInfoFromCloud(
        callback: ReaderCallback<DeleteUserInfoResultBean>,
        switchParam: String,
        uuid: String,
    ) {
        Logger.logInfo(TAG, "deleteUserInfoFromCloud")
        // Each call builds its own manager, so no state is shared between delete requests.
        val cloud = CloudDataManager()

        val switch: SkillDispatchDeleteUserInfoBean = cloud.obtainUserInfoBean(switchParam, uuid)

        val requestBody = GsonUtils.toJson(switch)
        Logger.logDebug(TAG, "Delete Record Request Body: $requestBody")
        // The outcome reaches the caller only through callback, because this method returns
        // nothing.
        cloud.informCloudDeleteUserInfo(requestBody, callback)
    }
}
