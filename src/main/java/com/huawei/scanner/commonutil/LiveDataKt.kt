/*
 * Wraps a LiveData in a MediatorLiveData that republishes each value from it, dropping nulls so
 * observers of the result only see non-null values.
 */
package com.huawei.scanner.commonutil

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData

/**
 * Kotlin扩展函数，convert the [LiveData] to [MediatorLiveData].
 * 只转发非空的值
 *
 * @return MediatorLiveData
 */
fun <T : Any> LiveData<T>.toMediator(): MediatorLiveData<T> {
    val mediatorLiveData = MediatorLiveData<T>()
    mediatorLiveData.addSource(this) { value ->
        if (value != null) {
            mediatorLiveData.value = value
        }
    }
    return mediatorLiveData
}
