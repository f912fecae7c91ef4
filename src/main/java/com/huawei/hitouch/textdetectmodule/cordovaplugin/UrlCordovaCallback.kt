/*
 * Delivers a URL result to a Cordova callback: code zero succeeds with the payload as a string,
 * and any other code is sent as the error.
 */
package com.huawei.hitouch.textdetectmodule.cordovaplugin

import com.huawei.hitouch.textdetectmodule.processor.CardsUrlProcessor
import com.huawei.base.log.Logger
import org.apache.cordova.CallbackContext

class UrlCordovaCallback(private val callbackContext: CallbackContext) : CardsUrlProcessor.CordovaCallback {

    companion object {
        private const val TAG = "UrlCordovaCallback"
    }

    override fun onDataPrepared(resultCode: Int, extra: Any?) {
        if (Logger.isNull(TAG, callbackContext)) {
            return
        }
        if (resultCode == 0) {
            // A payload that is not a String makes this cast throw; null passes through as null.
            callbackContext.success(extra as String?)
        } else {
            callbackContext.error(resultCode)
        }
    }
}
