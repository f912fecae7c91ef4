/*
 * Builds the request that asks the cloud to delete the user's stored info. deleteCloudUserInfo
 * puts its argument into the bean, serialises it with Gson, and passes the JSON and the caller's
 * callback to a new CloudDataManager. The result therefore arrives only through that callback.
 */
package com.huawei.hitouch.textdetectmodule.clouddataprocessor

import com.huawei.base.log.Logger
import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean
import com.huawei.hitouch.casedeviceprojection.beans.SkillDispatchDeleteUserInfoBean
import com.huawei.hitouch.casedeviceprojection.beans.SkillDispatchDeleteUserInfoX
import com.huawei.hitouch.datacloud.CloudDataManager
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.commonutil.OsInfoUtil

class CloudDataProcessor {
    /**
     * Both udid and uuid are filled from getDeviceUuid.
     */
    private fun obtainUserInfoBean(switch: String): SkillDispatchDeleteUserInfoBean {
        val skillDispatchDeleteUserInfo = SkillDispatchDeleteUserInfoX().apply {
            this.udid = OsInfoUtil.getDeviceUuid()
            this.uuid = OsInfoUtil.getDeviceUuid()
            this.switch = switch
        }
        return SkillDispatchDeleteUserInfoBean(skillDispatchDeleteUserInfo)
    }

    /**
     * delete cloud user info.
     */
    fun deleteCloudUserInfo(
        cloudId: String,
        callback: ReaderCallback<DeleteUserInfoResultBean>
    ) {
        Logger.logInfo(TAG, "deleteUserInfoFromCloud")
        CloudDataManager().apply {
            // The cloudId argument ends up as the request's switch field.
            val queryJson = GsonUtils.toJson(obtainUserInfoBean(cloudId))
            Logger.logDebug(TAG, "Delete Record Request Body: $queryJson")
            informCloudDeleteUserInfo(queryJson, callback)
        }
    }

    companion object {
        private const val TAG = "CloudDataProcessor"
    }
}
