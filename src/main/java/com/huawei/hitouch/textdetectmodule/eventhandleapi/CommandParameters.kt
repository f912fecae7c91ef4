/*
 * Bundles one command's JSON arguments, optional scroll status listener and Cordova callback for
 * handing to an event strategy.
 */
package com.huawei.hitouch.textdetectmodule.eventhandleapi

import com.huawei.hitouch.textdetectmodule.cordovaplugin.ScrollStatusListener
import org.apache.cordova.CallbackContext
import org.json.JSONArray

data class CommandParameters(var arguments: JSONArray, var scrollStatusListener: ScrollStatusListener? = null, var callbackContext: CallbackContext)
