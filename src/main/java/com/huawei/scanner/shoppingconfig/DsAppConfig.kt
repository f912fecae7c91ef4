/*
 * Connects to a decision service through its SDK and sends it two events: one configures training
 * with a period and a JSON list of apps, and one asks for the favourite-app order. Each public
 * suspend function first awaits waitForConnection, which runs createDecisionService on ioScope and
 * turns the SDK listener callbacks into a Boolean. A failed connection makes getAppPreference
 * return "" and startTraining return false. The connected service is kept in decisionService and
 * reused until release clears it, after which the next call connects again. The favourite-app
 * result arrives asynchronously through ResultCallback2, which resumes the suspended caller with
 * the returned text.
 */
package com.huawei.scanner.shoppingconfig

import android.content.Context
import android.content.Intent
import android.os.RemoteException
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonUtils
import com.huawei.base.util.StringUtils
import com.huawei.decision.DecisionCallback
import com.huawei.decision.DecisionListener
import com.huawei.decision.DecisionService
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.shoppingapppreferencemodule.bean.AppConfigBean
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.suspendCancellableCoroutine
import org.koin.core.component.KoinComponent
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine

private const val TAG = "DsAppConfig"

/** 购物类应用常购顺序模型训练、获取训练结果类 */
class DsAppConfig(private val ioScope: CoroutineScope) : KoinComponent {

    /** 分发服务对象 */
    private var decisionService: DecisionService? = null

    /** 结果回调函数 */
    private var mCallback: ResultCallback2? = null

    /** application全局对象 */
    private val context: Context = BaseAppUtil.getAppContext()

    /** DecisionService分发事件结果回调类 */
    class ResultCallback2(private val continuation: Continuation<String>) :
        DecisionCallback() {
        /** 分发事件超时时回调该方法 */
        override fun onTimeout() {
            super.onTimeout()
            Logger.logInfo(TAG, "onTimeout")

            // 超时直接返回""给调用方
            continuation.resume("")
        }

        /**
         * 分发事件结果回调方法
         *
         * @param map 回调结果
         */
        @Throws(RemoteException::class)
        override fun onDecisionResult(map: Map<*, *>) {
            Logger.logInfo(TAG, "onResult returncode is " + map["resultCode"])
            // The value is converted with toString, so a missing "app" key resumes the caller with
            // the text "null" rather than an empty string; resultCode is only logged and never
            // checked.
            val appPreference = map["app"].toString()
            continuation.resume(appPreference)
        }
    }

    /** 连接分发服务对象 */
    private suspend fun waitForConnection(): Boolean {
        Logger.logInfo(TAG, "connect")
        // The caller suspends until the connection callback fires, or returns at once when a
        // service is already held; the work itself runs in ioScope.
        return ioScope.async { createDecisionService() }.await()
    }

    /**
     * 常购顺序分发服务请求
     *
     * @param duration 训练时长
     * @param gap 间隔时间
     */
    private suspend fun fetchFavoriteApp(gap: Int, duration: Int): String {
        Logger.logInfo(TAG, "getFavoriteApp")
        // Suspends until ResultCallback2 resumes, either with the service's app value or with ""
        // on timeout.
        return ioScope.async { requestFavoriteApp(gap, duration) }.await()
    }

    /**
     * 模型训练参数设置
     *
     * @param duration 训练时长
     * @param packages 应用包名
     */
    private fun setParameters(duration: Int, packages: String): Boolean {
        Logger.logDebug(TAG, "setParameters duration: $duration packages $packages")
        val inputBundle: MutableMap<String, Any> = HashMap()
        inputBundle["period"] = duration
        inputBundle["apps"] = packages
        // No callback is passed, so the returned Boolean is the only outcome; a missing service
        // yields false.
        val result1 =
            decisionService?.executeEvent(
                "huawei.intent.action.configFavoriteApp",
                "hivision",
                inputBundle,
                null,
                -1L
            ) ?: false
        Logger.logInfo(TAG, "setParameters result $result1")
        return result1
    }

    /** 创建分发服务对象 */
    private suspend fun createDecisionService(): Boolean =
        suspendCancellableCoroutine { continuation ->
            if (decisionService != null) {
                // A service kept from an earlier connection is reused without creating another SDK
                // instance.
                Logger.logInfo(TAG, "has created, no need repeat")
                continuation.resume(true)
                return@suspendCancellableCoroutine
            }

            DecisionService.createSdk(
                context,
                Intent(),
                object : DecisionListener {
                    /**
                     * 分发服务连接成功回调方法
                     *
                     * @param ds DecisionService对象
                     */
                    override fun onConnected(ds: DecisionService) {
                        Logger.logInfo(TAG, "DecisionServiceSdk create success")
                        // Stored before resuming, so the caller's next step (setParameters or
                        // requestFavoriteApp) finds the service.
                        decisionService = ds

                        // The isActive check keeps a cancelled waiter from being resumed.
                        if (continuation.isActive) {
                            continuation.resume(true)
                        }
                    }

                    /**
                     * 分发服务连接错误回调方法
                     *
                     * @param errorCode 错误码
                     * @param errorMsg 错误消息
                     */
                    override fun onError(errorCode: Int, errorMsg: String) {
                        Logger.logError(TAG, "DecisionServiceSdk create error: $errorMsg")
                        // decisionService stays null on error, so the next call tries to connect
                        // again.
                        if (continuation.isActive) {
                            continuation.resume(false)
                        }
                    }
                }
            )
        }

    /**
     * 请求分发服务开始工作
     *
     * @param duration 训练时长
     * @param gap 间隔时间
     */
    private suspend fun requestFavoriteApp(gap: Int, duration: Int): String =
        suspendCoroutine { continuation ->
            mCallback = ResultCallback2(continuation)
            val inputBundle: MutableMap<String, Any> = HashMap()
            inputBundle["duration"] = duration
            inputBundle["gap"] = gap
            // The caller resumes only through the callback, not from this return value, which is
            // only logged.
            val resultFuture =
                decisionService?.executeEvent(
                    "huawei.intent.action.getFavoriteApp",
                    "hivision",
                    inputBundle,
                    mCallback,
                    -1L
                )
            Logger.logInfo(TAG, "getFavoriteApp result " + resultFuture.toString())
        }

    /**
     * 获取购物类应用常购顺序
     *
     * @param bean 应用配置类
     */
    suspend fun getAppPreference(bean: AppConfigBean): String {
        Logger.logInfo(TAG, "getAppPreference")
        val gap = StringUtils.toInteger(bean.gap)
        val duration = StringUtils.toInteger(bean.duration)

        if (!waitForConnection()) {
            return ""
        }

        return fetchFavoriteApp(gap, duration)
    }

    /** 释放分发服务对象 */
    fun release() {
        Logger.logInfo(TAG, "release")
        decisionService?.release()
        // Clearing the field makes the next getAppPreference or startTraining call create a new
        // SDK connection.
        decisionService = null
    }

    /**
     * 模型训练开始
     *
     * @param bean 应用配置类
     */
    suspend fun startTraining(bean: AppConfigBean): Boolean {
        val duration = StringUtils.toInteger(bean.duration)
        val packages = bean.apps
        Logger.logInfo(TAG, "startTraining")

        return if (waitForConnection()) {
            // The package list is serialized to JSON and sent as the "apps" parameter, with
            // duration sent as "period".
            val packageList = JsonUtils.toJson2(packages)
            setParameters(duration, packageList)
        } else {
            false
        }
    }
}
