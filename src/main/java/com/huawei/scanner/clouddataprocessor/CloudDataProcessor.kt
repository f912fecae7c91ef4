/*
 * Builds a JSON request that asks the cloud to delete user data and passes it to CloudDataManager.
 * The result goes back through the caller's callback.
 */
package com.huawei.scanner.clouddataprocessor

import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean
import com.huawei.hitouch.datacloud.CloudDataManager
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback
import com.huawei.scanner.basicmodule.util.common.DeviceInfo
import com.huawei.scanner.commonutil.GsonUtils as JsonUtil
import com.huawei.base.log.Logger

class CloudDataProcessor {
    companion object {
        private const val TAG = "CloudDataProcessor"
    }

    fun deleteCloudUserInfo(cloudId: String, callback: ReaderCallback<DeleteUserInfoResultBean>) {
        Logger.info(TAG, "deleteUserInfoFromCloud")
        val cloudDataManager = CloudDataManager()
        val innerDeleteRequestBody = InnerDeleteRequestBody()
        // The cloudId argument goes into the field named switch.
        innerDeleteRequestBody.switch = cloudId
        // The same device id fills both udid and uuid.
        innerDeleteRequestBody.udid = DeviceInfo.getDeviceId()
        innerDeleteRequestBody.uuid = DeviceInfo.getDeviceId()
        val deleteDictTranslateRequestBean = DeleteDictTranslateRequestBean()
        deleteDictTranslateRequestBean.innerDeleteRequestBody = innerDeleteRequestBody
        // The outer JSON key comes from the bean's SerializedName annotation.
        val requestBodyStr = JsonUtil.toJson(deleteDictTranslateRequestBean)
        Logger.debug(TAG, "Delete Record Request Body: $requestBodyStr")
        cloudDataManager.informCloudDeleteUserInfo(requestBodyStr, callback)
    }
}
