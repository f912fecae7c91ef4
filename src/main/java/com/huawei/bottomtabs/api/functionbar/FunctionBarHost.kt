package com.huawei.bottomtabs.api.functionbar

import androidx.fragment.app.Fragment
import androidx.lifecycle.LiveData

interface FunctionBarHost {

    /**
     * Defaults are declared here; overriding implementations inherit them and cannot redeclare
     * them. modeName has no default.
     */
    fun createFragment(minSize: Int = 0, maxSize: Int = 12, startAtEnds: Boolean = true, modeName: String): Fragment

    fun registerCallback(callback: FunctionBarCallback)

    fun getTabLiveData(): LiveData<Int>

    companion object InstanceHolder {
    }
}
