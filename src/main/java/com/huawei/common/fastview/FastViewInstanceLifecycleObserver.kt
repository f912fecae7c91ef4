/*
 * Tears down its view through the registry when the observed lifecycle reaches ON_DESTROY, so a
 * card is released with its host even without an explicit destroy.
 */
package com.huawei.common.fastview

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import com.huawei.fastengine.fastview.FastView

class FastViewInstanceLifecycleObserver(private val fastView: FastView) : LifecycleObserver {

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    fun onDestroy() {
        FastViewRegistry.destroyView(fastView)
    }
}
