package com.huawei.hitouch.sheetuikit.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * Shared by the object and shopping tabs of one activity: the state each service's result is in.
 */
class ObjectShoppingCompoundViewModel : ViewModel() {
    private val objectStatusData = MutableLiveData<ServiceStatus>()
    private val shoppingStatusData = MutableLiveData<ServiceStatus>()

    val objectStatus: LiveData<ServiceStatus>
        get() = objectStatusData

    val shoppingStatus: LiveData<ServiceStatus>
        get() = shoppingStatusData

    fun updateObjectStatus(status: ServiceStatus) {
        objectStatusData.value = status
    }

    fun updateShoppingStatus(status: ServiceStatus) {
        shoppingStatusData.value = status
    }

    enum class ServiceStatus {
        RESULT_VALID,
        RESULT_INVALID,
        NETWORK_INVALID
    }
}
