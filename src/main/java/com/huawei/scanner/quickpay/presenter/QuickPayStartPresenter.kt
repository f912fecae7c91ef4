/*
 * Starts the floating pay service as soon as an activity is attached, and then finishes that
 * activity. Before finishing, it schedules a fence registration and a page-enter timestamp on the
 * RxJava io scheduler, so that this work runs off the calling thread. The presenter registers
 * itself with its fragment during construction.
 */
package com.huawei.scanner.quickpay.presenter

import android.app.Activity
import com.huawei.base.log.Logger
import com.huawei.base.util.startServiceSafely
import com.huawei.scanner.quickpay.awareness.AwarenessFenceManager
import com.huawei.scanner.quickpay.awareness.NegativeStatusManager
import com.huawei.scanner.quickpay.mvp.PayActivityView
import com.huawei.scanner.quickpay.floatservice.QuickPaySwitchIntentFactory
import com.huawei.scanner.quickpay.view.QuickPayStartFragment
import io.reactivex.rxjava3.core.Completable
import io.reactivex.rxjava3.schedulers.Schedulers
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

class QuickPayStartPresenter(quickPayStartView: QuickPayStartFragment) : PayActivityView, KoinComponent {
    init {
        quickPayStartView.setPresenter(this)
    }

    /**
     * This lazy delegate is resolved on first access inside updateAwarenessTime, on the io thread.
     */
    private val awarenessManager: NegativeStatusManager by inject()

    override fun attachActivity(context: Activity) {
        Logger.logInfo(TAG, "startPay")
        val factory = get<QuickPaySwitchIntentFactory>()
        val intent = factory.buildFloatServiceIntent(context)
        context.startServiceSafely(intent)
        scheduleAwarenessUpdate()
        // The activity finishes right away, without waiting for the scheduled awareness work.
        context.finish()
    }

    private fun scheduleAwarenessUpdate() {
        // observeOn delivers the completion on an io thread, so the subscribe lambda runs there.
        // The returned Disposable is not kept.
        Completable.complete()
            .observeOn(Schedulers.io())
            .subscribe { updateAwarenessTime(this) }
    }

    private companion object {
        private const val TAG: String = "QuickPayStartPresenter"

        /**
         * Takes the presenter as a parameter because a companion function has no instance. The
         * fence is registered before the enter time is stored.
         */
        private fun updateAwarenessTime(presenter: QuickPayStartPresenter) {
            val fenceManager = presenter.get<AwarenessFenceManager>()
            fenceManager.registerFence()
            presenter.awarenessManager.setPageEnterTime(System.currentTimeMillis())
        }
    }
}
