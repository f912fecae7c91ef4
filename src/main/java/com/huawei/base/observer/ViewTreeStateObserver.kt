/*
 * Turns bursts of view-tree scroll and global-layout callbacks into start and end notices for a
 * StateListener. Each callback cancels the pending end job for its kind and launches a new one
 * that waits END_DELAY milliseconds, then fires the end method and clears its job field. The end
 * notice therefore comes only once callbacks have stopped for that long. The start method fires
 * only when no job is pending, so it runs once per burst. Scroll and layout keep separate job
 * fields, so each is debounced on its own.
 */
package com.huawei.base.observer

import android.view.ViewTreeObserver
import com.huawei.base.log.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.qualifier.named
import java.lang.ref.WeakReference

class ViewTreeStateObserver(private val stateChangedListener: StateListener,
                            private val scope: CoroutineScope? = null) : ViewTreeObserver.OnScrollChangedListener,
    ViewTreeObserver.OnGlobalLayoutListener, KoinComponent {

    companion object {
        private const val TAG = "ViewTreeStateObserver"
        private const val END_DELAY = 100L;
        private const val QUALIFIER_SCOPE_UI = "Coroutine_Scope_Ui"
    }


    /**
     * Resolved from Koin at construction even when a scope is passed, so a definition under this
     * qualifier must be available.
     */
    private val defaultScope: CoroutineScope = get(named(QUALIFIER_SCOPE_UI))

    private var scrollJob: Job? = null
    private var globalJob: Job? = null

    /**
     * Created on first use by weakListener and reused after that.
     */
    private var listenerRef: WeakReference<StateListener>? = null


    private fun scheduleGlobalEnd(): Job {
        return resolveScope().launch {
            delay(END_DELAY)
            Logger.logInfo(TAG, "onGlobalEnd")
            weakListener().get()?.onGlobalEnd()
            // Clearing the field marks the burst as ended, so the next layout callback fires
            // onGlobalStart again.
            globalJob = null
        }
    }

    private fun scheduleScrollEnd(): Job {
        return resolveScope().launch {
            delay(END_DELAY)
            Logger.logInfo(TAG, "onScrollEnd")
            weakListener().get()?.onScrollEnd()
            scrollJob = null
        }
    }

    /**
     * A scope passed to the constructor wins over the Koin-provided UI scope.
     */
    private fun resolveScope() = scope ?: defaultScope

    private fun weakListener(): WeakReference<StateListener> {
        if (listenerRef == null) {
            listenerRef = WeakReference(stateChangedListener)
        }
        return listenerRef!!
    }

    override fun onGlobalLayout() {
        Logger.logInfo(TAG, "onGlobalLayout")
        // cancel() returns Unit, so the elvis branch runs only when globalJob is null, which is
        // the first callback of a burst.
        globalJob?.cancel() ?: run {
            Logger.logInfo(TAG, "onScrollStart")
            weakListener().get()?.onGlobalStart()
        }
        globalJob = scheduleGlobalEnd()
    }

    override fun onScrollChanged() {
        Logger.logInfo(TAG, "onScrollChanged")
        // Same start-once rule as onGlobalLayout, applied to the scroll job field.
        scrollJob?.cancel() ?: run {
            Logger.logInfo(TAG, "onScrollStart")
            weakListener().get()?.onScrollStart()
        }
        scrollJob = scheduleScrollEnd()
    }

    interface StateListener {

        fun onGlobalStart() {
            // default empty
        }

        fun onGlobalEnd() {
            // default empty
        }

        fun onScrollStart() {
            // default empty
        }

        fun onScrollEnd() {
            // default empty
        }
    }
}
