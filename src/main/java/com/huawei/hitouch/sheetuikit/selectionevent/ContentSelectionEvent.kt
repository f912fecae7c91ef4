/*
 * Holds the sheet's current service, its select data and the loading and text-extraction signals
 * as LiveData. Callers push changes through updateService and the setters, and the UI observes the
 * read-only views. updateService runs on the main dispatcher and keeps only its latest call,
 * because a new call cancels any switch still waiting out its delay. A new instance starts by
 * switching to CONTENT_SELECTION with default select data.
 */
package com.huawei.hitouch.sheetuikit.selectionevent

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.content.request.DefaultSelectData
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.scanner.commonutil.ValueHolder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Switches back to the content selection service.
 */
fun ContentSelectionEvent.backToMainPage() {
    // Goes through updateService, so it cancels any pending switch, and it is published with no
    // delay.
    updateService(ServiceInfo(serviceType = ServiceType.CONTENT_SELECTION,
        initialSelectData = DefaultSelectData()))
}

class ContentSelectionEvent : ViewModel() {
    /**
     * Last coroutine started by updateService; kept so the next call can cancel a switch still
     * waiting.
     */
    private var updateServiceJob: Job? = null

    private val _serviceInfo = MutableLiveData<ValueHolder<ServiceInfo>>()
    /**
     * Each published service is wrapped in a new ValueHolder.
     */
    val serviceInfo: LiveData<ValueHolder<ServiceInfo>> = _serviceInfo

    /**
     * Starts as null until onContentLoadingFinished is first called.
     */
    val contentLoadingProcessObserver = MutableLiveData<Boolean>(null)

    private var selectData = MutableLiveData<SelectData>()
    val selectDataObservable = selectData as LiveData<SelectData>

    /**
     * Starts as null, so observers of the non-null-typed view below can still receive null.
     */
    private var indirectiveServiceInfo = MutableLiveData<ServiceInfo?>(null)
    val indirectiveServiceInfoObservable = indirectiveServiceInfo as LiveData<ServiceInfo>

    private var textExtractionServiceInfo = MutableLiveData<ValueHolder<ServiceType>>()
    val textExtractionServiceObservable = textExtractionServiceInfo as LiveData<ValueHolder<ServiceType>>

    init {
        // _serviceInfo is empty at this point, so this takes the switch branch with a zero delay.
        backToMainPage()
    }

    fun onContentLoadingFinished(finished: Boolean) {
        contentLoadingProcessObserver.value = finished
    }

    fun startTextExtraction() {
        textExtractionServiceInfo.value = ValueHolder(ServiceType.TEXT_RECOGNITION)
    }

    fun updateIndirectiveServiceInfo(serviceInfo: ServiceInfo) {
        indirectiveServiceInfo.value = serviceInfo
    }

    fun updateSelectData(newData: SelectData) {
        selectData.value = newData
    }

    // Same service only refreshes the select data; a different one is published after a delay.
    fun updateService(newService: ServiceInfo) {
        // Example: switching to CODE_SCAN and then to DIGEST within 250 ms cancels the first
        // coroutine during its delay, so only DIGEST is published.
        updateServiceJob?.cancel()
        updateServiceJob = viewModelScope.launch(Dispatchers.Main) {
            // Compared against the service published when the coroutine runs, not when
            // updateService was called.
            if (_serviceInfo.value?.value?.serviceType == newService.serviceType) {
                Logger.logInfo(TAG, "service not change, update content")
                updateSelectData(newService.initialSelectData)
            } else {
                // Returning to CONTENT_SELECTION is immediate; every other type waits 250 ms.
                val delayTime = if (newService.serviceType == ServiceType.CONTENT_SELECTION) 0L else DELAY_TIME_SHORT
                delay(delayTime)
                // Select data is reset to null before the new service is posted, so its observers
                // see null ahead of the switch.
                selectData.value = null
                _serviceInfo.value = ValueHolder(newService)
            }
        }
    }

    companion object {
        private const val TAG = "ContentSelectionEvent"
        private const val DELAY_TIME_SHORT = 250L
        private const val DELAY_TIME_LONG = 1000L
    }
}
