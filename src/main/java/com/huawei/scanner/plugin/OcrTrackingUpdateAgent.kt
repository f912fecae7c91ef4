/*
 * Wraps an OCR tracking agent in PluginAgentBase, which adds logging and the support flag under
 * the given tag. The inner agent reads availability and requests from an OcrDetector that Koin
 * resolves lazily on first use.
 */
package com.huawei.scanner.plugin

import com.huawei.hiai.pdk.pluginservice.PluginRequest
import com.huawei.scanner.cvclassify.OcrDetector
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Ocr tracking update agent
 *
 */
class OcrTrackingUpdateAgent: PluginAgentBase(OcrTrackingAgent(), "OcrTrackingUpdateAgent") {
    /**
     * Ocr tracking agent
     *
     */
    class OcrTrackingAgent : PluginAgent, KoinComponent {
        private val configHolder: OcrDetector by inject()
        private val config
            get() = configHolder

        override fun getAvailability(): Int = config.getTrackAvailability2()

        /**
         * Only the first tracking request is used, and an empty list yields null.
         */
        override fun getRequest(): PluginRequest? = config.getTrackingPluginRequest2().firstOrNull()

        override fun canUpdate(): Boolean = PluginAgent.PluginAgentChecks.isReady(this)
    }
}
