/*
 * Provides a common activity base that sets up and tears down shared receivers and screen metrics
 * around the lifecycle. onCreate first checks the intent and finishes early if it is flagged,
 * skipping every registration. On a normal start it refreshes the full-screen size, registers the
 * exit receiver once and registers with the fusion switch helper. When keyguard launch is
 * supported and the device is preset, it also adds window flags and registers a screen-off
 * listener. onDestroy releases the same registrations under the same conditions. On each resume,
 * density and center point are recomputed on a computation thread, and that work is disposed on
 * pause.
 */
package com.huawei.scanner.basicmodule.activity

import android.os.Bundle
import com.huawei.base.log.Logger
import com.huawei.base.util.ActivityUtils
import com.huawei.scanner.basicmodule.idlingresources.IdlingResourceActivity
import com.huawei.scanner.basicmodule.receiver.ScreenOffListener
import com.huawei.scanner.basicmodule.receiver.ScreenOffReceiver
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.ExitHelper
import com.huawei.scanner.basicmodule.util.activity.FusionSwitchStatusReceiverHelper
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.secure.android.common.intent.IntentUtils
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import io.reactivex.rxjava3.core.Single
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.schedulers.Schedulers

/**
 * 统一activity基类
 *
 */
open class BaseActivity : IdlingResourceActivity(), ScreenOffListener, KoinComponent {
    companion object {
        private const val TAG = "BaseActivity"
    }

    /**
     * Injected through Koin when the activity is constructed, even when the keyguard path never
     * uses it.
     */
    private val screenOffReceiver: ScreenOffReceiver = get()

    private val exitHelper = ExitHelper()

    private val fusionSwitchStatusReceiverHelper = FusionSwitchStatusReceiverHelper()

    /**
     * Guards against a second registration and tells onDestroy whether there is a receiver to
     * unregister.
     */
    private var isExitReceiverRegisterer = false

    private var disposable: Disposable? = null

    override fun finish() {
        Logger.logInfo(TAG, "finish")
        super.finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // On this early return the exit receiver is never registered, so onDestroy skips
        // unregistering it because the flag stays false.
        if (IntentUtils.hasIntentBomb(intent)) {
            Logger.logError(TAG, "intent has oom risk")
            if (!isFinishing) {
                finish()
            }
            return
        }
        BaseAppUtil.refreshFullScreenSize()

        // The same two-part condition is repeated in onDestroy, so registration and unregistration
        // of the screen-off listener stay paired.
        if (isSupportKeyguardLaunch() && DeviceConfig.isOptbPreset()) {
            ActivityUtils.addWindowFlags(this)
            screenOffReceiver.registerScreenOffListener(this)
        }
        if (!isExitReceiverRegisterer) {
            exitHelper.registerExitReceiver(this)
            isExitReceiverRegisterer = true
        }
        fusionSwitchStatusReceiverHelper.registerActivity(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isExitReceiverRegisterer) {
            exitHelper.unregisterExitReceiver(this)
        }
        fusionSwitchStatusReceiverHelper.unregisterActivity(this)
        if (isSupportKeyguardLaunch() && DeviceConfig.isOptbPreset()) {
            screenOffReceiver.unregisterScreenOffListener()
        }
    }

    override fun onPause() {
        super.onPause()
        // Disposing the subscription stops density work that has not run yet once the activity
        // leaves the foreground.
        if (disposable != null) {
            disposable?.dispose()
        }
    }

    override fun onResume() {
        super.onResume()
        // observeOn moves the ScreenUtil calls onto a computation thread instead of the main
        // thread, and this runs again on every resume.
        disposable = Single.just(0).observeOn(Schedulers.computation()).subscribe {
            ScreenUtil.updateDefaultDensity(this)
            ScreenUtil.updateCurrentDensity(this)
            ScreenUtil.createCenterPoint(this)
        }
    }

    /**
     * Defaults to false, which turns off the keyguard window flags and the screen-off listener;
     * subclasses override it to enable them.
     */
    protected open fun isSupportKeyguardLaunch(): Boolean {

        return false
    }

    override fun onScreenOff() {
        if (DeviceConfig.isOptbPreset()) {
            // Clears the window flags added in onCreate once the screen goes off.
            ActivityUtils.clearWindowFlags(this)
        }
    }
}
