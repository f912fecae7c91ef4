package com.huawei.bottomtabs.api.functionbar

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

interface FunctionBarHost {

    /**
     * Defaults are declared here; overriding implementations inherit them and cannot redeclare
     * them. logT has no default.
     */
    fun createFragment(tabIndex: Int = 0, position: Int = 12, showImage: Boolean = true, logT: String): Fragment

    fun registerCallback(callback: FunctionBarCallback)

    fun getTabLiveData(): LiveData<Int>

    companion object InstanceHolder {
    }
}
