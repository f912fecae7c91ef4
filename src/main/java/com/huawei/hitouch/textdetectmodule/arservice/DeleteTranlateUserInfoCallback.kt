/*
 * Receives the result of a request to delete translation user info and only logs it: ret and msg
 * at debug level on success, a fixed error line on failure.
 */
package com.huawei.hitouch.textdetectmodule.arservice

import com.huawei.base.log.Logger
import com.huawei.hitouch.casedeviceprojection.beans.DeleteUserInfoResultBean
import com.huawei.hitouch.hitouchcommon.common.util.ReaderCallback

class DeleteTranlateUserInfoCallback : ReaderCallback<DeleteUserInfoResultBean> {
    override fun onSuccess(deleteUserInfoResultBean: DeleteUserInfoResultBean) {
        Logger.debug("TextDetectStopService",
                "on success  ret: ${deleteUserInfoResultBean?.ret}, msg: ${deleteUserInfoResultBean?.msg}")
    }

    override fun onError(throwable: Throwable?) {
        Logger.error("TextDetectStopService", "serverResult is null!")
    }
}
