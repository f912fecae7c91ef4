/*
 * Converts ConnectivityManager callbacks into calls on two Boolean consumers. Each callback does
 * its work inside a coroutine launched on the Koin-injected UI scope. onAvailable sets available
 * and onLost clears both flags. onCapabilitiesChanged calls the connect or disconnect consumer,
 * passing whether the state changed, then stores the new validated state.
 */
package com.huawei.scanner.receiver

import android.net.ConnectivityManager
import android.net.Network
import android.net.NetworkCapabilities
import com.huawei.base.log.Logger
import java.util.function.Consumer
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * 网络变化的接口实现
 */
class NetworkCallbackImpl(
        private val networkConnect: Consumer<Boolean>,
        private val networkDisconnect: Consumer<Boolean>
) : ConnectivityManager.NetworkCallback() , KoinComponent{

    /**
     * True after a capability change that reported a validated network while available was set.
     */
    private var validated: Boolean = false
    private var available = false
    private val scope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))
    override fun onAvailable(network: Network) {
        scope.launch {
            super.onAvailable(network)
            Logger.logInfo("NetworkCallbackImpl", "onAvailable")
            available = true
        }
    }

    override fun onCapabilitiesChanged(network: Network, networkCapabilities: NetworkCapabilities) {
        scope.launch {
            super.onCapabilitiesChanged(network, networkCapabilities)
            val connected = networkCapabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
            Logger.logInfo("NetworkCallbackImpl", "onCapabilitiesChanged $connected")
            // If capabilities arrive before onAvailable, this stays false, so the next validated
            // change again passes true to networkConnect.
            val currentValidated = connected && available
            if (connected) {
                // Example: validated false, change arrives with VALIDATED → accept(true) and
                // validated becomes true; a repeat → accept(false); then a change without
                // VALIDATED → networkDisconnect.accept(true).
                networkConnect.accept(!validated)
            } else {
                networkDisconnect.accept(validated)
            }
            validated = currentValidated
        }
    }

    override fun onLost(network: Network) {
        scope.launch {
            super.onLost(network)
            Logger.logInfo("NetworkCallbackImpl", "onLost")
            available = false
            // Clearing validated makes the next validated change after reconnection count as new.
            validated = false
        }
    }

}
