package com.huawei.scanner.plugin

import com.huawei.hiai.pdk.pluginservice.PluginRequest

/**
 * Plugin proxy interface
 *
 */
interface PluginAgent {
    /**
     * Get availability status
     *
     * @return availability status
     */
    fun getAvailability(): Int

    /**
     * Get plugin request
     *
     * @return plugin request. maybe null
     */
    fun getRequest(): PluginRequest?

    /**
     * check can update or not
     *
     * @return true if can update, or false
     */
    fun canUpdate(): Boolean

    /**
     * Status checks for plugin agents
     *
     */
    object PluginAgentChecks {
        /**
         * Check unsupported status for plugin agent
         *
         * @param agent plugin agent
         * @return the plugin unsupported or supported
         */
        fun isUnsupported(agent: PluginAgent): Boolean {
            // Only availability -6 counts as unsupported; every other value, including 0, does
            // not.
            return agent.getAvailability() == -6
        }

        /**
         * Check ready status for plugin agent
         *
         * @param agent plugin agent
         * @return the plugin ready or not
         */
        fun isReady(agent: PluginAgent): Boolean {
            // Only availability 0 counts as ready, so isReady and isUnsupported never both hold
            // for one value.
            return agent.getAvailability() == 0
        }
    }
}
