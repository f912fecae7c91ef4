/*
 * Publishes the selected service as a StateFlow, a flow-based counterpart of
 * ContentSelectionEvent. Each updateService call posts a coroutine on the main dispatcher that
 * records the service type and then emits, with no delay or cancellation. Because StateFlow drops
 * values equal to the current one, an equal ServiceInfo does not notify collectors again.
 */
package com.huawei.hitouch.sheetuikit.selectionevent

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.DefaultSelectData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch

/**
 * Switches back to the content selection service.
 */
fun ServiceUpdateState.backToMainPage() {
    updateService(ServiceInfo(serviceType = ServiceType.CONTENT_SELECTION,
        initialSelectData = DefaultSelectData()))
}

class ServiceUpdateState : ViewModel() {
    /**
     * Null until the first coroutine posted from init runs.
     */
    private val selectedService = MutableStateFlow<ServiceInfo?>(null)
    val selectedServiceObservable: StateFlow<ServiceInfo?>
        get() = selectedService
    /**
     * Updated inside the coroutine, so isInMainService reflects only services already emitted, not
     * ones still queued.
     */
    private var currentService = ServiceType.CONTENT_SELECTION


    init {
        backToMainPage()
    }

    fun isInMainService(): Boolean {
        return currentService == ServiceType.CONTENT_SELECTION
    }

    fun updateService(newService: ServiceInfo) {
        Logger.logInfo(TAG, "updateService, newService: ${newService}")
        viewModelScope.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "updateService, newService emit ${newService}")
            currentService = newService.serviceType
            selectedService.emit(newService)
        }
    }

    companion object {
        private const val TAG = "ContentSelectionEventRefactor"
    }
}
