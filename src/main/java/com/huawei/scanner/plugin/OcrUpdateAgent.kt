/*
 * Wraps an OCR agent in PluginAgentBase, which adds logging and the support flag. The inner agent
 * reads availability and requests from an OcrDetector that Koin resolves lazily on first use.
 */
package com.huawei.scanner.plugin

import com.huawei.hiai.pdk.pluginservice.PluginRequest
import com.huawei.scanner.cvclassify.OcrDetector
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Ocr update agent
 *
 */
class OcrUpdateAgent: PluginAgentBase(OcrAgent(), "OcrUpdateAgent") {
    /**
     * Ocr agent
     *
     */
    class OcrAgent : PluginAgent, KoinComponent {
        private val configHolder: OcrDetector by inject()
        private val config
            get() = configHolder

        override fun getAvailability(): Int = config.getAvailability2()

        /**
         * An empty request list yields null here.
         */
        override fun getRequest(): PluginRequest? = config.getOcrPluginRequest2().firstOrNull()

        override fun canUpdate(): Boolean = PluginAgent.PluginAgentChecks.isReady(this)
    }
}
