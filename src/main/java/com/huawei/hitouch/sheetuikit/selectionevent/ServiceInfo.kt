package com.huawei.hitouch.sheetuikit.selectionevent

import com.huawei.hitouch.sheetuikit.content.request.SelectData

/**
 * data to store service info.
 * @property serviceType Service type
 * @property initialSelectData initial selectData of the service.
 * @property isNeedShowBackgroundMask if need show background mask
 */
data class ServiceInfo(
    val serviceType: ServiceType,
    val initialSelectData: SelectData,
    val isNeedShowBackgroundMask: Boolean = true
)
