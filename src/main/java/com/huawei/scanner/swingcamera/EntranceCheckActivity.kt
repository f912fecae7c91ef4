/*
 * Acts as a gate screen that runs entry preconditions and then forwards the current intent to the
 * router and closes itself. onCreate registers the callbacks: a pass routes on, recheck and retry
 * rerun the checks, and a finished permission check sets a flag. If a routed intent was supplied,
 * onCreate also swaps it in. onResume decides whether to run the checks from four inputs: the
 * disclaimer preference, the swing-camera extra, a pending routed intent and the first-launch
 * state. If the required permissions are still missing after a permission request, denial handling
 * goes to PermissionHelper and the activity finishes.
 */
package com.huawei.scanner.swingcamera

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.base.log.Logger
import app.core.ARouterHelper
import app.intent.IntentHandler
import com.huawei.scanner.basicmodule.permission.PermissionHelper
import com.huawei.scanner.basicmodule.util.intent.IntentExtras
import com.huawei.scanner.basicmodule.util.preference.PreferenceUtil
import com.huawei.scanner.common.entrance.Entrance
import com.huawei.scanner.common.entrance.PreconditionCallbacks
import com.huawei.scanner.common.entrance.PreconditionChecker
import com.huawei.scanner.common.entrance.PreconditionConfig
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * 入口检查activity
 *
 */
class EntranceCheckActivity : Activity(), Entrance, KoinComponent {
    /**
     * isFirstLaunch and hasDonePermissionCheck together mark a finished first round of checks, as
     * read by isCheckComplete.
     */
    private var isFirstLaunch: Boolean = true
    private var hasDonePermissionCheck: Boolean = false
    private var isSwingCameraEntered = false

    /**
     * Injected under the name routeIntent. When set, it replaces the activity intent in onCreate
     * and is cleared in onResume.
     */
    @JvmField
    @Autowired(name = "routeIntent")
    var mActivityIntent: Intent? = null

    private val preconditionChecker: PreconditionChecker by inject()
    /**
     * parametersOf(this) gives the callbacks object this activity as its Entrance.
     */
    private val entrance: PreconditionCallbacks by inject {
        parametersOf(this)
    }
    private val router: IntentHandler by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.info(TAG, "enter onCreate")
        super.onCreate(savedInstanceState)
        ARouterHelper.inject(this)
        entrance.setOnCheckPassed { routeToEntrance() }
        entrance.setOnRecheck { runPreconditions() }
        entrance.setOnRetry { runPreconditions() }
        entrance.setOnPermissionChecked { hasDonePermissionCheck = true }
        // The routed intent becomes the activity's own intent, so both the swing_camera_entered
        // lookup below and later routing read from it.
        mActivityIntent?.let {
            intent = it
        }
        isSwingCameraEntered = IntentExtras.getBooleanExtra(intent, SWING_CAMERA_ENTERED, false)
    }

    override fun onResume() {
        Logger.info(TAG, "enter onResume")
        super.onResume()
        // Checks run if no disclaimer confirmation is stored, if the activity was entered from
        // swing camera, if a routed intent is pending, or if a first round has just completed.
        if (shouldShowDisclaimer()) {
            // The routed intent and the swing flag are one-shot. Clearing them stops a later
            // resume from rerunning the checks on their account.
            mActivityIntent = null
            isSwingCameraEntered = false
            // After the first full round both flags are reset, so isCheckComplete stays false from
            // then on. Later resumes then rerun the checks only while the disclaimer preference is
            // empty.
            if (isCheckComplete()) {
                isFirstLaunch = false
                hasDonePermissionCheck = false
            }
            runPreconditions()
        }
    }

    override fun onDestroy() {
        Logger.info(TAG, "enter onDestroy")
        super.onDestroy()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>,
                                            grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        val hasGranted = PermissionHelper.hasPermissions(
                BaseAppUtil.getRequiredPermissions(), BaseAppUtil.getContext())
        Logger.info(TAG, "has permission granted: $hasGranted")
        // The check covers the app's whole required permission set, not just the permissions asked
        // for in this request.
        if (!hasGranted) {
            PermissionHelper.handleDeniedPermissions(permissions, this, requestCode, false)
            finish()
        }
    }

    override fun getRoutingIntent(): Intent? {
        return intent
    }

    override fun getContext(): Context {
        return this
    }

    override fun getRoutingPath(): String {
        return "/SwingCamera/EntranceCheck"
    }


    private fun routeToEntrance() {
        // Forwards the current, possibly replaced, intent with the entranceCheck tag and then
        // closes this gate.
        router.handleIntent(intent, "entranceCheck")
        finish()
    }

    private fun shouldShowDisclaimer(): Boolean {
        return TextUtils.isEmpty(PreferenceUtil.getString("disclaimer_confirmed_new", ""))
                || isSwingCameraEntered || hasPendingRouteIntent() || isCheckComplete()
    }

    private fun hasPendingRouteIntent(): Boolean {
        return mActivityIntent != null
    }

    private fun isCheckComplete(): Boolean {
        return isFirstLaunch && hasDonePermissionCheck
    }

    private fun runPreconditions() {
        Logger.info(TAG, "preconditionProcess")
        val config = PreconditionConfig(false, false, false)
        preconditionChecker.process(entrance, config, this, intent)
    }

    companion object {
        private const val TAG = "EntranceCheckActivity"
        private const val SWING_CAMERA_ENTERED = "swing_camera_entered"
    }

    /**
     * Reports no scope through the Entrance interface.
     */
    override fun getScope(): Scope? {
        return null
    }
}
