/*
 * Keeps one process-wide map from each view to its session, held by a lazily created singleton
 * that only the companion functions reach. Rendering a view first disposes any session it already
 * had and then stores the new one, so a view never keeps two live sessions. Destroying a view
 * disposes its session and forgets it, and a null or unknown view is ignored.
 */
package com.huawei.common.fastview

import com.huawei.fastengine.fastview.FastView
import com.huawei.fastengine.fastview.FastViewInstance

class FastViewRegistry {
    // 缓存的fastview及其会话
    private val holders = HashMap<FastView, FastViewSession>()
    private fun disposeHolder(view: FastView) {
        // A view with no stored session falls through as a no-op.
        if (holders.containsKey(view)) {
            holders[view]?.destroy()
            holders.remove(view)
        }
    }

    private fun render(view: FastView, parameters: String?, session: FastViewSession) {
        attachHolder(view, session).let { instance ->
            if (null != parameters) {
                view.render(instance, parameters)
            } else {
                view.render(instance)
            }
        }
    }

    private fun attachHolder(fastView: FastView, session: FastViewSession): FastViewInstance {
        disposeHolder(fastView)
        holders[fastView] = session
        return session.instance
    }

    companion object {
        /**
         * SYNCHRONIZED ensures the singleton is created only once, even when several threads reach
         * it first.
         */
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { FastViewRegistry() }
        private val instance: FastViewRegistry by instanceLazy

        fun destroyView(view: FastView?) {
            view?.let {
                instance.disposeHolder(it)
            }
        }

        fun renderView(
            fastView: FastView,
            parameters: String?,
            session: FastViewSession?
        ) {
            // A null session skips rendering entirely, and any session the view already had is
            // left in place.
            session?.let {
                instance.render(fastView, parameters, it)
            }
        }
    }
}
