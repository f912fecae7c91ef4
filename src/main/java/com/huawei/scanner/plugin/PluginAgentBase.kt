package com.huawei.scanner.plugin

import com.huawei.base.log.Logger
import com.huawei.hiai.pdk.pluginservice.PluginRequest
import kotlin.properties.ObservableProperty
import kotlin.reflect.KProperty

/**
 * Plugin proxy base class
 *
 * @property agent plugin agent
 * @property tag tag for log
 *
 */
open class PluginAgentBase(private val agent: PluginAgent, private val tag: String) : PluginAgent {
    /**
     * Starts false, so canUpdate returns false until refreshSupport or setSupport first runs.
     */
    private val isSupportDelegate = SupportChangeObserver(false, this)

    // The generated setter would clash with setSupport(Boolean) below.
    @set:JvmName("setSupportValue")
    private var isSupport : Boolean by isSupportDelegate

    /**
     * Called with (old, new) after every assignment of isSupport, even when the value does not
     * change.
     */
    var supportListener : ((Boolean, Boolean) -> Unit) ?= null

    override fun getAvailability(): Int {
        return agent.getAvailability().also {
            Logger.logInfo(tag, "get availability is $it")
        }
    }

    override fun getRequest(): PluginRequest? {
        return try {
            // Re-reads support first, so fetching a request can fire supportListener as a side
            // effect.
            refreshSupport()
            // The wrapped agent's request is returned only when isUnsupported holds; otherwise the
            // result is null.
            if (isUnsupported()) {
                agent.getRequest()
            } else {
                Logger.logInfo(tag, "get plugin request, null because can update is false")
                null
            }.also {
                Logger.logInfo(tag, "get plugin request, engine id is ${it?.pluginId}, version is ${it?.version}")
            }
        } catch (throwable : Throwable) {
            Logger.logError(tag, "get plugin request fail, message is ${throwable.message}")
            null
        }
    }

    override fun canUpdate(): Boolean {
        return isSupport
    }

    /**
     * Check unsupported status for plugin agent
     *
     * @return the plugin unsupported or supported
     */
    open fun isUnsupported(): Boolean = PluginAgent.PluginAgentChecks.isUnsupported(this)

    /**
     * Refresh status of support
     *
     */
    fun refreshSupport() {
        try {
            // If canUpdate throws, isSupport keeps its previous value and the listener is not
            // called.
            setSupport(agent.canUpdate())
        } catch (throwable : Throwable) {
            Logger.logError(tag, "refresh is support fail")
        }
    }

    /**
     * Set plugin support status
     *
     * @param support plugin support status
     */
    open fun setSupport(support: Boolean) {
        this.isSupport = support
    }

    /**
     * Reads owner.supportListener at change time, so a listener set after construction is still
     * used.
     */
    private class SupportChangeObserver(initValue : Boolean, private val owner: PluginAgentBase) :
        ObservableProperty<Boolean>(initValue) {
        override fun afterChange(property: KProperty<*>, oldValue: Boolean, newValue: Boolean) {
            owner.supportListener?.invoke(oldValue, newValue)
        }
    }
}
