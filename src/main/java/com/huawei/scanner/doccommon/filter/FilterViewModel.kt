package com.huawei.scanner.doccommon.filter

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 用于保存当前滤镜类型以及是否可点击状态
 */
class FilterViewModel : ViewModel() {

    /**
     * 当前选择的  滤镜类型
     */
    val selectedFilter = MutableLiveData(FilterType.STRENGTHEN.ordinal)

    /**
     * 滤镜列表是否可点击
     */
    val enabled = MutableLiveData(true)

}
