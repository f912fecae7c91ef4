/*
 * Installs OCR plugins through the vision plugin service and tracks whether each one is usable.
 * checkUpdate collects one request per agent and sends them in a single install call. The callback
 * result then sets or re-reads each agent's support flag. The query methods only read those cached
 * flags.
 */
package com.huawei.scanner.plugin

import android.app.Application
import com.huawei.base.log.Logger
import com.huawei.hiai.pdk.pluginservice.ILoadPluginCallback
import com.huawei.hiai.pdk.pluginservice.PluginRequest
import com.huawei.hiai.vision.internal.HwVisionManagerPlugin
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import org.koin.core.component.KoinComponent
import org.koin.core.component.get

/**
 * Plugin update manager
 *
 */
class PluginUpdateManager : KoinComponent {
    /**
     * Plugin agents, KEY: plugin id; Value: plugin proxy
     */
    val pluginAgents: Map<String, PluginAgentBase> by lazy {
        // Built once on first access, and mapOf keeps insertion order, so requests go out for
        // ocr_tracking before ocr.
        mapOf(
                "ocr_tracking" to get<OcrTrackingUpdateAgent>(),
                "ocr" to get<OcrUpdateAgent>()
        )
    }

    /**
     * Check plugin update
     *
     */
    fun checkUpdate() {
        // If either device check fails, the method returns before any agent is touched, and the
        // support flags keep their old values.
        if (!DeviceConfig.isOptbPreset() || !BaseAppUtil.isDarkThemeAvailable()) {
            Logger.logInfo(TAG, "check update, is not chinese zone or is not q version")
            return
        }
        val requests = mutableListOf<PluginRequest>()
        // Each getRequest refreshes that agent's support flag first and returns null instead of
        // throwing, so one agent cannot abort the loop.
        pluginAgents.forEach { (name, agent) ->
            val request = agent.getRequest()
            if (request == null) {
                Logger.logInfo(TAG, "check update, plugin request of $name is null")
                return@forEach
            }
            requests.add(request)
        }
        if (requests.isEmpty()) {
            Logger.logInfo(TAG, "check update, requests empty")
            return
        }
        Logger.logInfo(TAG, "check update, requests amount is ${requests.size}")
        try {
            val service = HwVisionManagerPlugin.getInstance().pluginService
            // With no service nothing is installed, so the flags are re-read from each agent's
            // current availability.
            if (service == null) {
                Logger.logError(TAG, "check update, plugin service is null")
                refreshAllSupport()
                return
            }
            val appName = get<Application>().packageName
            service.startInstallPlugin(requests, appName, object : ILoadPluginCallback.Stub() {
                override fun onProgress(progress: Int) {
                    Logger.logInfo(TAG, "check update response, progress is $progress")
                }

                override fun onResult(result: Int) {
                    Logger.logInfo(TAG, "check update response, result is $result")
                    when (result) {
                        // Result 0 sets every agent's flag to true without asking the agents
                        // again, and each change reaches that agent's supportListener.
                        0 -> {
                            pluginAgents.forEach { (_, agent) ->
                                agent.setSupport(true)
                            }
                        } else -> {
                            // Any other result re-reads canUpdate, which is true only when
                            // availability is 0.
                            refreshAllSupport()
                        }
                    }
                }
            })
        } catch (throwable: Throwable) {
            // Exceptions from the lookup or install call are only logged, and the flags stay
            // unchanged.
            Logger.logError(TAG, "check update, error message is ${throwable?.message}")
        }
    }

    fun isOcrTrackingEnabled(): Boolean {
        return pluginAgents["ocr_tracking"]?.canUpdate() ?: false
    }

    fun isSupported(): Boolean {
        // False when no ocr entry exists or its support flag is still false.
        return pluginAgents["ocr"]?.canUpdate() ?: false
    }

    /**
     * Refresh status of all support
     *
     */
    fun refreshAllSupport() {
        pluginAgents.forEach { (_, agent) -> agent.refreshSupport() }
    }

    companion object {
        private const val TAG = "PluginUpdateManager"
    }
}
