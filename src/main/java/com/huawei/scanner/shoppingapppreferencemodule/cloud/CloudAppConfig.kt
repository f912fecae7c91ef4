/*
 * Fetches the shopping app configuration from the cloud for coroutine callers. getCloudAppConfig
 * switches to the main dispatcher and suspends until an Rx chain from the injected client resumes
 * it with the config or with null. The request runs on the io scheduler and its answer is observed
 * on the main thread. After 8000 ms a wrapper with a null config is used instead. A result of the
 * wrong type or an empty result is reported under shopping_config when it carries a code.
 */
package com.huawei.scanner.shoppingapppreferencemodule.cloud

import com.huawei.base.log.Logger
import com.huawei.base.log.ThrowableMessageUtil
import com.huawei.scanner.result.BasicResult
import com.huawei.scanner.reporting.AbilityReporter
import com.huawei.scanner.commonutil.toSingle
import com.huawei.scanner.shoppingapppreferencemodule.bean.AppConfigBean
import com.huawei.scanner.shoppingapppreferencemodule.bean.HwCloudAppConfigBean
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Flowable
import io.reactivex.rxjava3.functions.Consumer
import io.reactivex.rxjava3.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import kotlin.coroutines.Continuation
import kotlin.coroutines.resume
import kotlin.coroutines.suspendCoroutine
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class CloudAppConfig : KoinComponent {
    private val appConfigServerClient: AppConfigServerClient<BasicResult> by inject()

    internal val operationReporter: AbilityReporter by inject()

    private var consumer: Consumer<Throwable>? = null

    private suspend fun requestCloudAppConfig(): AppConfigBean? {
        // Subscribing happens on the main thread; subscribeOn below moves the request itself to
        // io.
        return withContext(Dispatchers.Main) {
            waitForCloudResult()
        }
    }

    private suspend fun waitForCloudResult(): AppConfigBean? = suspendCoroutine { continuation ->
        val errorConsumer = MyConsumer(continuation)
        // Each call overwrites the consumer stored by the previous call.
        consumer = errorConsumer
        // On timeout an empty result is emitted instead of the cloud answer
        appConfigServerClient.provideAppConfigResult("favoriteAppInfoQuery")
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .timeout(MSG_REQUEST_TRANSLATE_URL_MAX_TIME, TimeUnit.MILLISECONDS, Flowable.create({
                // This fallback ends in the null-result branch below.
                it.onNext(HwCloudAppConfigBean(null))
            }, BackpressureStrategy.BUFFER))
            .toSingle().subscribe(
            Consumer<BasicResult> { cloudResult ->
                Logger.logDebug(TAG, "performance CloudAppConfig accept $cloudResult")
                // Any other BasicResult subtype resumes with null, and its code is reported when
                // present.
                if (cloudResult !is HwCloudAppConfigBean) {
                    Logger.logInfo(TAG, "hwCloudAppCpnfigBean is not HwCloudAppConfigBean")
                    continuation.resume(null)
                    cloudResult.code?.let { operationReporter.reportError("shopping_config", it) }
                } else if (cloudResult.result == null) {
                    Logger.logInfo(TAG, "hwCloudAppCpnfigBean is null")
                    continuation.resume(null)
                    cloudResult.code?.let { operationReporter.reportError("shopping_config", it) }
                } else {
                    continuation.resume(cloudResult.result)
                }
            }, errorConsumer)
    }

    private inner class MyConsumer(private val continuation: Continuation<AppConfigBean?>) : Consumer<Throwable> {
        override fun accept(throwable: Throwable) {
            // Stream errors also resume with null, so callers see a failure only as a missing
            // config.
            continuation.resume(null)
            Logger.logError(TAG, "performance Throwable:" + ThrowableMessageUtil.sanitize(throwable.message)!!)
        }
    }

    /**
     * Returns the cloud config, or null after an error, a timeout, a wrong result type or an empty
     * result.
     */
    suspend fun getCloudAppConfig(): AppConfigBean? {
        Logger.logInfo(TAG, "getCloudAppConfig")
        return requestCloudAppConfig()
    }

    companion object {
        private const val TAG: String = "CloudAppConfig"
        private const val MSG_REQUEST_TRANSLATE_URL_MAX_TIME: Long = 8000
    }
}
