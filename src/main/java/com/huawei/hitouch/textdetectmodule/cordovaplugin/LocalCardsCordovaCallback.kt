/*
 * Delivers local card results to a Cordova callback: a zero code with a JSONArray payload succeeds
 * with that array, and anything else sends the code as the error.
 */
package com.huawei.hitouch.textdetectmodule.cordovaplugin

import com.huawei.hitouch.textdetectmodule.processor.CardsUrlProcessor
import com.huawei.base.log.Logger
import org.apache.cordova.CallbackContext
import org.json.JSONArray

class LocalCardsCordovaCallback(private val callbackContext: CallbackContext) : CardsUrlProcessor.CordovaCallback {

    companion object {
        private const val TAG = "LocalCardsCordovaCallback"
    }

    override fun onDataPrepared(resultCode: Int, extra: Any?) {
        if (Logger.isNull(TAG, callbackContext)) {
            return
        }
        // So code 0 with a null or non-array payload still reports error 0.
        if (resultCode == 0 && extra is JSONArray) {
            callbackContext.success(extra)
        } else {
            callbackContext.error(resultCode)
        }
    }
}
