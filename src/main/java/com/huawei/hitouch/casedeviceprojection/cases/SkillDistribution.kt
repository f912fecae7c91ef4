/*
 * Builds an "hwClientInfo" JSON object for request bodies, blocking the caller until an
 * asynchronous lookup answers or a timeout passes. Support needs Android Q or later, a valid DIS
 * service and a non-Honor product. Each lookup resolves a settable future, a RequestTvCardsCase
 * wired with its managers and sub-cases, and a callback holding that future, all from Koin. The
 * case reports through the callback, which fills the future that getHwClientInfo waits on.
 */
package com.huawei.hitouch.casedeviceprojection.cases

import android.text.TextUtils

import com.huawei.base.log.Logger
import com.huawei.hitouch.casedeviceprojection.datainterface.ICloudDataManager
import com.huawei.hitouch.casedeviceprojection.datainterface.IDisDataManager
import com.huawei.hitouch.hitouchcommon.common.async.SimpleSettableFuture
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.scanner.common2.ProductUtils

import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

import java.util.concurrent.TimeUnit

import org.json.JSONException
import org.json.JSONObject

/**
 * 技能分发原子能力工具接口
 */
class SkillDistribution : KoinComponent {

    /**
     * Lazily resolved from Koin and handed to both the DIS version case and the tv cards case.
     */
    val disDataManager: IDisDataManager by inject()

    /**
     *  获取客户端相关信息
     *
     *  @return 客户端相关信息结构体或空字符串
     */
    fun getHwClientInfo() : String {
        Logger.logInfo(TAG, "getHwClientInfo start")
        // Unsupported devices get an empty string at once instead of waiting on the future.
        if (!isSkillDistributionSupport()) {
            return ""
        }
        val futureBody: SimpleSettableFuture<String> = createFutureBody()
        val requestTvCards = createRequestTvCardsCase()
        val callback = createSkillDistributionCallback(futureBody)
        requestTvCards.prepareHwClientInfoForCards(callback)
        val hwClientInfo = try {
            // Waits at most DEFAULT_TIMEOUT; a null result or an IllegalStateException both yield
            // an empty string.
            val future = futureBody.getOrThrowWithTimeout(DEFAULT_TIMEOUT, TimeUnit.MILLISECONDS)
            future ?: ""
        } catch (ignore : IllegalStateException) {
            ""
        }
        Logger.logInfo(TAG, "getHwClientInfo end")
        return hwClientInfo
    }

    /**
     *  包装客户端相关信息
     *
     *  @param body 请求内容
     *
     *  @return 包装客户端相关信息后的请求内容
     */
    fun wrapBodyWithHwClientInfo(body: String): String {
        if (!isSkillDistributionSupport()) {
            return body
        }
        val hwClientInfo = getHwClientInfo()
        // Empty info, such as after a failed wait, leaves the body untouched.
        if (TextUtils.isEmpty(hwClientInfo)) {
            return body
        }
        return try {
            // Body and info must both parse as JSON objects; for example, {"a":1} becomes
            // {"a":1,"hwClientInfo":{...}}, and put replaces any existing hwClientInfo key.
            val jsonObject = JSONObject(body)
            jsonObject.put("hwClientInfo", JSONObject(hwClientInfo))
            jsonObject.toString()
        } catch (e: JSONException) {
            Logger.logError(TAG, "onHmsCallbackData: JSONException")
            body
        }
    }

    fun isSkillDistributionSupport(): Boolean {
        // Below Android Q the DIS service is not queried at all.
        if (!HiTouchEnvironmentUtil.isQversionOrHiger()) {
            return false
        }
        return isDisServiceValid() && !ProductUtils.isHonorProduct()
    }

    private fun isDisServiceValid(): Boolean {
        return disDataManager.isDisServiceValid()
    }

    private fun createFutureBody(): SimpleSettableFuture<String> {
        return get { parametersOf("Request_HMS_Info") }
    }

    private fun createRequestTvCardsCase(): RequestTvCardsCase {
        val getDisVersionCase: GetDisVersionCase by inject()
        val getHmsInfoCase: GetHmsInfoCase by inject()
        val cloudDataManager: ICloudDataManager by inject()
        val requestTvCardsCase: RequestTvCardsCase by inject()
        // The version case gets the same DIS manager before it is passed to the tv cards case.
        getDisVersionCase.setDisDataManager(disDataManager)
        return requestTvCardsCase
            .apply {
                setDataManager(cloudDataManager, disDataManager)
                setGetDisVersionCase(getDisVersionCase)
                setGetHmsInfoCase(getHmsInfoCase)
            }
    }

    private fun createSkillDistributionCallback(futureBody: SimpleSettableFuture<String>): SkillDistributionCallback {
        return get { parametersOf(futureBody) }
    }

    class SkillDistributionCallback(val futureBody: SimpleSettableFuture<String>) :
        RequestTvCardsCase.IGetHwClientInfoCallback {

        override fun onHwClientInfoResult(hwClientInfo: String?) {
            Logger.logInfo(TAG, "obtainHmsInfo: request HMS Info end")
            try {
                // A null result is stored as empty, and an IllegalStateException from set is only
                // logged.
                futureBody.set(hwClientInfo ?: "")
            } catch (ignore : IllegalStateException) {
                Logger.logError(TAG, "obtainHmsInfo: occurred IllegalStateException")
            }
        }
    }

    companion object {
        private const val TAG = "SkillDistribution"
        /**
         * Milliseconds, as getHwClientInfo passes it.
         */
        private const val DEFAULT_TIMEOUT = 1000L
    }
}
