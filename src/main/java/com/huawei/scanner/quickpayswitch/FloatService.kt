/*
 * Android service that hosts the pay-switch view and its presenter, both resolved lazily from a
 * Koin scope created with the service and closed in onDestroy. onStartCommand binds the presenter
 * to the view and starts activity monitoring. It then starts the presenter right away if the
 * launcher is on top, or otherwise enters a return-home state. Activity changes then arrive
 * through onResume and onPause. In return-home state only a resume of the launcher component
 * starts the presenter; otherwise resumes are forwarded. onServiceStop stops monitoring and then
 * stops the service.
 */
package com.huawei.scanner.quickpayswitch

import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.res.Configuration
import android.os.IBinder
import com.huawei.base.log.Logger
import com.huawei.base.util.TopActivityUtils
import com.huawei.scanner.basicmodule.activity.ActivityChangeMonitor
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchPresenter
import com.huawei.scanner.quickpayswitch.presenter.PaySwitchView
import com.huawei.scanner.quickpayswitch.presenter.QuickPaymentSwitchPresenter
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named
import org.koin.core.scope.Scope

class FloatService :
    Service(),
    KoinComponent,
    QuickPaymentSwitchPresenter.ServiceCallback,
    ActivityChangeMonitor.ActivityChangeListener {
    /**
     * Created at construction with the fixed KOIN_SESSION_ID. It owns the view and the presenter,
     * which must not be used after scope.close() in onDestroy.
     */
    internal val scope: Scope = this.getKoin().createScope(KOIN_SESSION_ID, named(TAG))
    /**
     * Set when onStartCommand finds another activity on top, and cleared only when the launcher
     * component resumes.
     */
    private var isReturnHome = false
    private val activityChangeMonitor by inject<ActivityChangeMonitor>()

    private val view by scope.inject<PaySwitchView>(mode = LazyThreadSafetyMode.SYNCHRONIZED)
    /**
     * This service is passed as the presenter's construction parameter. Synchronized lazy init
     * yields a single instance even if several threads access it first.
     */
    private val quickPaymentSwitchPresenter by scope.inject<PaySwitchPresenter>(mode = LazyThreadSafetyMode.SYNCHRONIZED) { parametersOf(this) }

    /**
     * Configs go to the view before it receives the presenter. The first access here also creates
     * both objects from the scope.
     */
    private fun bindPresenter() {
        view.showDemoConfigs(quickPaymentSwitchPresenter.getConfigs())
        view.setPresenter(quickPaymentSwitchPresenter)
    }

    override fun onBind(intent: Intent): IBinder? {
        return null
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.i(TAG, "onConfigurationChanged newConfig $newConfig")
        // The mask keeps only the night bits. Both the night and the day value clear the view, and
        // an undefined night mode does nothing.
        when (newConfig.uiMode and Configuration.UI_MODE_NIGHT_MASK) {
            Configuration.UI_MODE_NIGHT_YES -> {
                view.showEmpty()
            }

            Configuration.UI_MODE_NIGHT_NO -> {
                view.showEmpty()
            }
        }
    }

    override fun onCreate() {
        Logger.i(TAG, "onCreate $this")
        super.onCreate()
    }

    override fun onDestroy() {
        Logger.begin(TAG,
            "onDestroy：$this, activityChangeMonitor: $activityChangeMonitor," +
                    "scope: ${scope.hashCode()}"
        )
        scope.close()
        Logger.end(TAG,
            "onDestroy：$this," +
                    "activityChangeMonitor: $activityChangeMonitor," +
                    "scope: ${scope.hashCode()}"
        )
    }

    override fun onPause(componentName: ComponentName) {
        quickPaymentSwitchPresenter.onPause(componentName)
    }

    override fun onResume(componentName: ComponentName) {
        Logger.begin(TAG, "onResume:isReturnHome:$isReturnHome ,componentName:$componentName")
        when {
            // With isReturnHome true and the launcher resuming, the flag is cleared and the
            // presenter starts. With isReturnHome true and another component resuming, nothing
            // happens and the flag stays set. With the flag false, the resume is forwarded to the
            // presenter.
            isReturnHome && componentName == LAUNCHER_ACTIVITY_COMPONENT -> {
                Logger.i(TAG, "return home status and new resume activity is home launcher")
                isReturnHome = false
                quickPaymentSwitchPresenter.start()
            }
            isReturnHome && componentName != LAUNCHER_ACTIVITY_COMPONENT -> {
                Logger.i(TAG, "return home status and new resume activity is not home launcher")
            }
            else -> {
                Logger.end(TAG, "onResume：quickPaymentSwitchPresenter.onResume()")
                quickPaymentSwitchPresenter.onResume(componentName)
            }
        }
    }

    override fun onServiceStop() {
        Logger.begin(TAG,
            "onServiceStop before,service:" +
                 "$this,activityChangeMonitor:" +
                " $activityChangeMonitor,scope: ${scope.hashCode()}"
        )
        // Monitoring stops before stopSelf, so activity callbacks stop reaching this service
        // before it is asked to stop.
        activityChangeMonitor.stopMonitor()
        Logger.end(TAG,
            "onServiceStop after,service:" +
                    "$this,activityChangeMonitor: $activityChangeMonitor," +
                    "scope: ${scope.hashCode()}"
        )
        stopSelf()
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        Logger.begin(TAG, "onStartCommand: $this, scope: ${scope.hashCode()}")
        // A start command that arrives while the view is showing returns early, so binding and
        // monitor registration are not repeated. START_STICKY asks the system to recreate the
        // service if it is killed.
        if (view.isShowing()) {
            Logger.w(TAG, "window already shown, do not start again!")
            return START_STICKY
        }
        bindPresenter()
        Logger.i(TAG, "onStartCommand register activityChangeMonitor: $activityChangeMonitor")
        registerActivityMonitor()
        // When another activity is on top, starting the presenter waits until the launcher
        // component resumes (see onResume).
        if (!TopActivityUtils.isLauncherAtTop(this)) {
            Logger.i(TAG, "top activity is not home launcher, enter return home status")
            isReturnHome = true
            return START_STICKY
        }
        Logger.end(TAG, "onStartCommand：quickPaymentSwitchPresenter.start()")
        quickPaymentSwitchPresenter.start()
        return START_STICKY
    }

    private fun registerActivityMonitor() {
        activityChangeMonitor.apply {
            // The listener is assigned before startMonitor, so the first change event already
            // reaches this service.
            activityChangeListener = this@FloatService
            startMonitor()
        }
    }

    companion object {
        const val KOIN_SESSION_ID = "mySession"
        const val TAG = "FloatService"
        /**
         * Compared with each resumed component in onResume to detect a return to the home screen.
         */
        private val LAUNCHER_ACTIVITY_COMPONENT = ComponentName(
                "com.huawei.android.launcher", "com.huawei.android.launcher.unihome.UniHomeLauncher")
    }
}
