/*
 * Handles a page's get-property command by branching on the first argument key. Three keys
 * register a Koin-built Cordova callback, wrapping this command's callback context, on the
 * injected CardsUrlProcessor. One key answers at once with launch time and package name, and any
 * other key is rejected through the callback.
 */
package com.huawei.hitouch.textdetectmodule.strategy

import android.app.Activity
import com.huawei.hitouch.textdetectmodule.ContentSensorInterface
import com.huawei.hitouch.textdetectmodule.cordovaplugin.LocalCardsCordovaCallback
import com.huawei.hitouch.textdetectmodule.cordovaplugin.UrlCordovaCallback
import com.huawei.hitouch.textdetectmodule.cordovaplugin.WordSegCordovaCallback
import com.huawei.hitouch.textdetectmodule.eventhandleapi.CommandParameters
import com.huawei.hitouch.textdetectmodule.eventhandleapi.EventHandleStrategy
import com.huawei.hitouch.textdetectmodule.processor.CardsUrlProcessor
import com.huawei.base.log.Logger
import org.apache.cordova.CallbackContext
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.concurrent.ExecutorService

/**
 * 处理页面获取属性的命令，按key设置对应的回调或返回基本信息
 */
class GetPropertyStrategy : EventHandleStrategy, KoinComponent {

    companion object {
        private const val TAG = "GetPropertyStrategy"
    }

    @Throws(JSONException::class)
    override fun handle(activity: Activity, threadPool: ExecutorService, commandParameters: CommandParameters): Boolean {
        // getString throws JSONException when the first argument is missing or not convertible,
        // and that exception escapes handle as declared.
        val key = commandParameters.arguments.getString(0)
        Logger.i(TAG, "handleGetProperty key : $key")

        // The local delegate is resolved lazily, so the processor is only fetched from Koin when a
        // callback branch reads it.
        val cardsUrlProcessor: CardsUrlProcessor by inject()
        // The test asks whether the key is contained in the literal, not the reverse, so a partial
        // key such as "Seg" also lands here. Branches are tried in order and the first hit wins.
        if ("wordSeg".contains(key)) {
            //如果有分词结果请求的回调则设置
            val wordSegProperty: WordSegCordovaCallback by inject { parametersOf(commandParameters.callbackContext) }
            cardsUrlProcessor.setWordSegCordovaCallback(wordSegProperty)
        } else if ("url".contains(key)) {
            //如果有url请求的回调，则设置
            val urlProperty: UrlCordovaCallback by inject { parametersOf(commandParameters.callbackContext) }
            cardsUrlProcessor.setUrlCordovaCallback(urlProperty)
        } else if ("localCard".contains(key)) {
            val localCardProperty: LocalCardsCordovaCallback by inject { parametersOf(commandParameters.callbackContext) }
            cardsUrlProcessor.setLocalCardCordovaCallback(localCardProperty)
        } else if ("basicInfo".contains(key)) {
            handleGetBasicInfo(commandParameters.callbackContext)
        } else {
            commandParameters.callbackContext.error("key error:$key")
        }
        // Every key returns true, including rejected ones, because errors go back through the
        // callback instead.
        return true
    }

    //获取页面基本信息
    private fun handleGetBasicInfo(callback: CallbackContext) {
        val result = JSONObject()
        try {
            val contentInterface: ContentSensorInterface = get()
            result.put("launchTime", contentInterface.getEnterHitouchTime())
            result.put("pkgName", contentInterface.getTriggerPackageName())
            callback.success(result.toString())
        } catch (e: JSONException) {
            Logger.error(TAG, "handleGetBasicInfo, JSONException")
            // Any JSONException while building the result is reported as error code 101 rather
            // than thrown.
            callback.error(101)
        }
    }
}
