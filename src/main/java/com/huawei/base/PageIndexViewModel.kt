/*
 * Holds an observable current page index and page count, both starting at zero. setPageInfo
 * replaces both LiveData objects, so observers of the earlier ones receive no later values.
 */
package com.huawei.base

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class PageIndexViewModel: ViewModel() {
    // Current page index
    var currentPageIndex = MutableLiveData(0)
        private set

    // Total page count
    var totalPages = MutableLiveData(0)
        private set

    fun setPageInfo(currentPageIndex: MutableLiveData<Int>, totalPages: MutableLiveData<Int>) {
        this.currentPageIndex = currentPageIndex
        this.totalPages = totalPages
    }
}
