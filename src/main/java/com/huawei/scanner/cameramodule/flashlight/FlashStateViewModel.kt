package com.huawei.scanner.cameramodule.flashlight

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

/**
 * 可以在多个界面调用的闪光灯状态VM
 *
 */
class FlashStateViewModel : ViewModel() {
    /**
     * 标识闪光灯是否可用
     */
    val flashEnabled = MutableLiveData(true)

    /**
     * 标识闪光灯是否可见，为false时关闭闪光灯
     */
    val flashVisible = MutableLiveData(true)
}
