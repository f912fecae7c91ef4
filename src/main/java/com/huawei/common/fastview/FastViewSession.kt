/*
 * Holds everything needed to build one engine instance for a view and builds it lazily, on the
 * first read of instance. Building also registers a lifecycle observer on the owner, if one
 * exists, so that ON_DESTROY tears the view down through the registry. destroy removes the
 * observer and calls onDestroy only if the instance was actually built, so destroying a
 * never-rendered session does not create one.
 */
package com.huawei.common.fastview

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import com.huawei.fastengine.fastview.FastView
import com.huawei.fastengine.fastview.FastViewInstance
import com.huawei.fastengine.fastview.ICardMessage
import com.huawei.fastengine.fastview.JSBundleLoader
import com.huawei.fastengine.fastview.RenderListener

class FastViewSession(
    val fastView: FastView,
    private val context: Context,
    private val lifecycleOwner: LifecycleOwner?,
    private val loader: JSBundleLoader?,
    private val renderListener: RenderListener?,
    private val cardMessage: ICardMessage?,
    private val viewWidth: Int,
) {
    /**
     * The Lazy is kept separately so destroy can check isInitialized without triggering a build.
     */
    private val instanceLazy = lazy {
        buildInstance()
    }
    val instance: FastViewInstance by instanceLazy
    /**
     * removeLifecycleObserver also reads this property, so destroying an unbuilt session with an
     * owner creates the observer just to remove it.
     */
    private val lifecycleObserverLazy =
        lazy { FastViewInstanceLifecycleObserver(fastView) }
    private val lifecycleObserver: FastViewInstanceLifecycleObserver by lifecycleObserverLazy

    private fun buildInstance(): FastViewInstance {
        // The observer is added before the builder runs, so the owner is watched from the moment
        // the instance first exists.
        addLifecycleObserver()
        return FastViewInstance.builder()
            .setContext(context)
            .setJSBundleLoader(loader)
            .setRenderListener(renderListener)
            .registerCardMessage(cardMessage)
            .setViewWidth(viewWidth)
            .setDestroySync(true)
            .build()
    }

    private fun addLifecycleObserver() {
        lifecycleOwner?.let {
            it.lifecycle?.addObserver(lifecycleObserver)
        }
    }

    private fun removeLifecycleObserver() {
        lifecycleOwner?.let {
            it.lifecycle?.removeObserver(lifecycleObserver)
        }
    }

    fun destroy() {
        // The observer goes first, so a later ON_DESTROY from the owner no longer calls back into
        // the registry for this view.
        removeLifecycleObserver()
        if (instanceLazy.isInitialized()) {
            instance.onDestroy()
        }
    }
}
