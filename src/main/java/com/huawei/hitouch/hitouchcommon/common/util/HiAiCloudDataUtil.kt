/*
 * Sends a delete request for one instance's cloud data and reports the outcome. getParameters
 * builds a JSON body holding the current time in milliseconds and the given id under the key
 * "srcInstanceId". postServerToDelete posts that body to the URL GrsUtil resolves for DELETE_URL.
 * On success and on failure alike, it tells the CloudDataDeleteHandler before returning the same
 * boolean.
 */
package com.huawei.hitouch.hitouchcommon.common.util

import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.skynet.HiTouchHttpsRequest
import com.huawei.scanner.basicmodule.cloud.CloudDataDeleteHandler
import org.json.JSONException
import org.json.JSONObject
import org.koin.java.KoinJavaComponent

object HiAiCloudDataUtil {
    private const val TAG="HiAiCloudDataUtil"
    const val TIME="time"
    const val UUID="srcInstanceId"
    /**
     * The timestamp is read on each call, so every request carries the time it was built.
     */
    private fun getParameters(uuid:String):JSONObject{
        val parameters=JSONObject()
        parameters.put(TIME,System.currentTimeMillis())
        parameters.put(UUID,uuid)
        return parameters
    }
    /** Asks the cloud to delete the data of the given instance and passes the result on to the handler. */
    @JvmStatic
    @Throws(JSONException::class)
    fun postServerToDelete(uuid:String):Boolean{
        Logger.info(TAG,"start to delete data on hiai cloud")
        val parameters=getParameters(uuid)
        Logger.info(TAG,"uuid parameter is:${parameters.getString(UUID)}")
        val isDeleteSuccess=HiTouchHttpsRequest.doPostRequest(GrsUtil.getGrsUrl(GrsUtil.HostnameKey.DELETE_URL),parameters)
        if(isDeleteSuccess){
            Logger.info(TAG,"delete cloud data successfully")
            // The handler is fetched from Koin on each call rather than kept, so it must already
            // be registered or the lookup throws; it gets true here and false on the failure path.
            KoinJavaComponent.get(CloudDataDeleteHandler::class.java).onDeleteResult(uuid,true)
            return true
        }
        KoinJavaComponent.get(CloudDataDeleteHandler::class.java).onDeleteResult(uuid,false)
        Logger.info(TAG,"fail to delete cloud data")
        return false
    }
}
