/*
 * Base class for reporters that set up the injected HiAnalyticsReporter from a server URL and pass
 * events to ReportDbHelper. initialize stores the URL, runs initReporter only while isInitialized
 * is false, and then always calls the subclass hook configureBuilder. initReporter sets the flag
 * only after a non-empty URL has been handed to initBuilder. resetIsInitialized clears the flag so
 * that the next initialize sets up the reporter again. Koin resolves both collaborators lazily on
 * first use.
 */
package com.huawei.scanner.basicmodule.util.opsreport

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.report.Reporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * HiAnalyticsManager base class
 */
abstract class BaseHiAnalyticsReporterManager() : Reporter, KoinComponent {
    /**懒加载HiAnalyticsReporter实例对象 */
    protected val hiAnalyticsReporter: HiAnalyticsReporter by inject()

    /**懒加载ReportDbHelper实例对象 */
    private val reportService: ReportDbHelper by inject()

    /**上报服务地址 */
    private var serverUrl: String = ""

    /**初始化标志位 */
    @Volatile
    private var isInitialized = false

    /**
     * Delegates to ReportDbHelper.insertEvent. Because the method is suspend, callers need a
     * coroutine.
     */
    protected suspend fun sendReport(entity: ReportEntity) {
        reportService.insertEvent(entity)
    }

    protected fun isInitialized(): Boolean {
        return isInitialized
    }

    /**设置上报地址并初始化 */
    fun initialize(serverUrl: String) {
        Logger.logInfo(
            "BaseHiAnalyticsReporterManager",
            "initBuilder"
        )
        this.serverUrl = serverUrl
        if (!isInitialized) {
            initReporter()
        } else {
            Logger.logInfo(
                "BaseHiAnalyticsReporterManager",
                "initBuilder: already init or serverUrl is empty"
            )
        }
        // Runs on every initialize, whether or not initReporter ran or set the flag.
        configureBuilder()
    }

    protected abstract fun configureBuilder()

    /**根据上报地址初始化HiAnalytics，地址为空时不处理 */
    fun initReporter() {
        // An empty URL leaves isInitialized false, so a later initialize with a real URL still
        // sets up the reporter.
        if (TextUtils.isEmpty(serverUrl)) {
            return
        }
        // 1.初始化hiAnalytics
        if (!serverUrl.startsWith("https://")) {
            hiAnalyticsReporter.initBuilder("https://$serverUrl")
        } else {
            hiAnalyticsReporter.initBuilder(serverUrl)
        }
        isInitialized = true
    }

    /**重置初始化标示 */
    fun resetIsInitialized() {
        isInitialized = false
        Logger.logInfo(
            "BaseHiAnalyticsReporterManager",
            "resetIsInitialized isInitialized:$isInitialized"
        )
    }
}
