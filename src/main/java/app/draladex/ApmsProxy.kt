package app.draladex

import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.config.GrsUrlProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent

/**
 * ApmsProxy
 * 管理应用性能监控（APMS）的采集开启与关闭
 */
object ApmsProxy : KoinComponent {
    private const val TAG = "ApmsProxy"
    private const val OPERATION_SERVICE = "OPERATION"
    private const val SERVICE_CODE = "hivision"
    private const val SCANNER_PACKAGE_NAME = "com.huawei.scanner"

    private val scope = CoroutineScope(Dispatchers.Default)

    /**
     * Looked up anew on each access; it is null when no provider is registered under this path.
     */
    private val service: ApmsService?
        get() = ARouter.getInstance().build(
            "/ampsmodule/apms"
        ).navigation() as ApmsService?

    private suspend fun getApmsReportUrl(): String {
        return withContext(Dispatchers.Default) {
            GrsUrlProvider.getInstance()
                .getGrsUrlByIp(
                    BaseAppUtil.getAppContext(),
                    OPERATION_SERVICE,
                    SERVICE_CODE,
                    SCANNER_PACKAGE_NAME
                )
        }
    }

    /**
     * 开启APMS采集,同步接口
     */
    suspend fun startApmsCollectionSuspend(): Boolean {
        val apmsReportUrl = getApmsReportUrl()
        val finalUrl = if (!apmsReportUrl.startsWith("https://")) {
            "https://$apmsReportUrl"
        } else apmsReportUrl
        return withContext(Dispatchers.Default) {
            service?.startCollection(finalUrl) ?: false
        }
    }

    /**
     * 开启APMS采集,异步接口
     */
    fun startApmsCollection(isAgreed: Boolean): Job {
        // The returned Job lets callers wait for the start or cancel it on their own.
        return scope.launch{
            startApmsCollectionInner(isAgreed)
        }
    }

    private suspend fun startApmsCollectionInner(isAgreed: Boolean) {
        Logger.logInfo(TAG, "startApmsCollectionInner isAgreed: $isAgreed")
        // Without consent, no URL lookup or service call happens, and the log records false.
        val isStartApmsSuccess = if (isAgreed) {
            startApmsCollectionSuspend()
        } else {
            false
        }
        Logger.logInfo(TAG, "isStartApmsSuccess: $isStartApmsSuccess")
    }

    /**
     * 关闭APMS采集
     */
    fun stopApmsCollection() {
        // The service is told to stop before pending starts are cancelled.
        service?.stopCollection()
        // Cancels any start still running; the scope itself stays active, so starts launched here
        // afterwards run normally.
        scope.coroutineContext.cancelChildren()
    }
}
