/*
 * Gates entry to a route behind a personal information protection notice, a privacy update notice
 * and the app's required runtime permissions, acting as the PermissionController for the
 * PermissionRouteInfo it is built with. The four setter methods only store lambdas. The
 * lifecycle-named methods then show or dismiss the two dialogs and run those stored lambdas.
 * refresh shows the protection dialog, whose confirm runs the stored confirmation callback and
 * whose cancel finishes the activity. pause shows the privacy update dialog, whose listener either
 * requests missing permissions through register or runs the granted callback. Both dialogs are
 * created lazily through Koin and reused, so callbacks should be set before the dialogs can fire.
 */
package com.huawei.scanner.entrance2

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.hivisionsupport.fusion.PrivacyRouter
import com.huawei.hivisionsupport.personalinfoprotection.PersonalInfoProtectionListener
import com.huawei.scanner.R
import com.huawei.scanner.activity.CopyRightActivity
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionControllerFactory
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.PersonalInfoProtectionDialog
import com.huawei.scanner.privacy.PrivacyUpdateDialog
import dagger.assisted.Assisted
import dagger.assisted.AssistedFactory
import dagger.assisted.AssistedInject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * The entrance supplies the context, routing intent and routing path used by every method; most
 * context-dependent steps run only when that context is an Activity.
 */
class EntranceCheckerImpl @AssistedInject constructor(
        @Assisted private val entrance: PermissionRouteInfo
) : PermissionController, KoinComponent {

    /**
     * 个人信息保护弹框
     */
    private var personalInfoProtection: PersonalInfoProtectionDialog? = null

    /**
     * 版权声明及隐私政策政策更新弹框
     */
    private var privacyUpdateDialog: PrivacyUpdateDialog? = null

    /**
     * Stays null until onPermissionDenied sets it; resume runs it, and a later set replaces the
     * earlier lambda.
     */
    private var cancelCallback: (() -> Unit)? = null

    /**
     * Set by onPermissionGranted and run by permissionCheck only when all required permissions are
     * already held.
     */
    private var grantedCallback: (() -> Unit)? = null

    /**
     * Set by checkSystemPermission and run by protectionListener when the protection notice is
     * confirmed.
     */
    private var protectionConfirmedCallback: (() -> Unit)? = null

    /**
     * Set by checkPermission and run only from dismiss.
     */
    private var completeCallback: (() -> Unit)? = null


    /**
     * Both branches read entrance.context rather than the argument; the entrance activity is
     * finished right after the start call, so the guide replaces it.
     */
    override fun startGuide(context: Context) {
        if (Switches.alwaysTrue()) openWelcomeGuide()
        else openCopyRightActivity()
        (entrance.context as? Activity)?.finish()
    }

    override fun pause() {
        Logger.i(TAG, "handleCopyRightDialog")
        personalInfoProtection?.dismissDialog()
        val context = entrance.context
        // The update dialog is built only from an Activity context; otherwise it stays null and
        // the safe calls below skip listener and show.
        if (privacyUpdateDialog == null) {
            if (context is Activity) {
                privacyUpdateDialog = get<PrivacyUpdateDialog> { parametersOf(context) }
            }
        }
        // The listener is attached on every call, so a reused dialog still routes to
        // permissionCheck.
        privacyUpdateDialog?.setListener(permissionCheck)
        privacyUpdateDialog?.showDialog()
    }

    override fun resume() {
        // Dismisses any visible protection dialog before handing control to the stored cancel
        // callback.
        personalInfoProtection?.dismissDialog()
        cancelCallback?.invoke()
    }

    override fun refresh() {
        Logger.i(TAG, "onShowPersonalInfoProtection")
        val context = entrance.context
        // Unlike the update dialog, this one is built from entrance.context whatever its type.
        if (personalInfoProtection == null) {
            personalInfoProtection = get<PersonalInfoProtectionDialog> { parametersOf(context) }
        }
        personalInfoProtection?.setListener(protectionListener)
        personalInfoProtection?.show()
    }

    override fun unregister() {
        // The two dialogs close through differently named methods, dismissDialog and dismiss.
        personalInfoProtection?.dismissDialog()
        privacyUpdateDialog?.dismiss()
    }

    override fun reset() {
        val context = entrance.context
        if (context is Activity) {
            // Nothing happens when the context is not an Activity.
            PermissionAdapter.gotoBootJumpSettingActivity(context)
        }
    }

    override fun register() {
        // Clears the protection dialog first so the system permission prompt is not shown beneath
        // it.
        personalInfoProtection?.dismissDialog()
        val context = entrance.context
		if (context is Activity) {
			val permissionAdapter = get<PermissionAdapter>()
			// Requests the full required set from BaseAppUtil with request code 10000, only from
			// an Activity context.
			permissionAdapter.requestPermissions(
					BaseAppUtil.getRequiredPermissions(), context, PERMISSION_REQUEST_CODE)
		}
    }

    override fun dismiss() {
        // Runs the lambda stored by checkPermission; with none stored this does nothing.
        completeCallback?.invoke()
    }

    /**
     * Runs once the user confirms the personal information protection notice.
     */
    override fun checkSystemPermission(onCompleteCallback: (() -> Unit)?) {
        // Stored here and run from protectionListener on confirmation; a null argument clears any
        // earlier callback.
        protectionConfirmedCallback = onCompleteCallback
    }

    /**
     * Runs once the privacy update is agreed and every required permission is held.
     */
    override fun onPermissionGranted(callback: () -> Unit) {
        // Stored here and run from permissionCheck.
        grantedCallback = callback
    }

    /**
     * Runs when the entrance check has passed, i.e. everything is agreed.
     */
    override fun onPermissionDenied(callback: () -> Unit) {
        // Stored here and run from resume.
        cancelCallback = callback
    }

    /**
     * Runs when the check moves on to the permission request.
     */
    override fun checkPermission(onCompleteCallback: (() -> Unit)?) {
        // Stored here and run from dismiss.
        completeCallback = onCompleteCallback
    }

    /**
     * Hilt builds the checker for the route it guards.
     */
    @AssistedFactory
    interface Factory : PermissionControllerFactory {
        /**
         * Dagger supplies this implementation; the route info is the assisted constructor
         * argument.
         */
        fun create(permissionRouteInfo: PermissionRouteInfo): EntranceCheckerImpl

        /**
         * Adapts create to the PermissionControllerFactory contract so callers receive the
         * interface type.
         */
        override fun createController(routeInfo: PermissionRouteInfo): PermissionController = create(routeInfo)
    }

    /**
     * 个人信息保护弹框的监听，用于处理弹框中的点击事件
     */
    private val protectionListener = object : PersonalInfoProtectionListener {

        override fun onPersonalInfoProtectionConfirmed() {
            // Runs the callback from checkSystemPermission; nothing else happens on confirm.
            protectionConfirmedCallback?.invoke()
        }

        // Cancelling the notice closes the entrance activity.
        override fun onPersonalInfoProtectionCancelled() {
            (entrance.context as? Activity)?.finish()
        }
    }

    /**
     * 检查权限申请
     */
    private val permissionCheck = PrivacyUpdateDialog.PrivacyUpdateListener {
        // Permissions are checked again when the user acts on the update dialog: any missing one
        // sends the flow to register, otherwise the granted callback runs.
        if (!PermissionAdapter.hasAllPermissions(
                        BaseAppUtil.getRequiredPermissions(), entrance.context)) {
            register()
        } else {
            grantedCallback?.invoke()
        }
    }

    private fun openCopyRightActivity() {
        Logger.i(TAG, "jump to CopyRightActivity")
        val intent= entrance.routingIntent ?: Intent()
        val context = entrance.context
        intent.setClass(context, CopyRightActivity::class.java)
        IntentExtraUtils.putStringExtra(intent, "reconfirm_from",
                "reconfirm_from_notice")
        context.startActivity(intent)
        // The transition override exists only on Activity, so other contexts start without it.
        if (context is Activity) {
            context.overridePendingTransition(R.anim.start_activity_in, R.anim.start_activity_out)
        }
    }

    private fun openWelcomeGuide() {
        val intent = entrance.routingIntent ?: Intent()
        // Adds the routing path so the guide can continue to the original destination.
        intent.putExtra("routing_path", entrance.routingPath)
        val context = entrance.context
        PrivacyRouter.startWelcomeGuide(intent, context)
    }

    @AssistedFactory
    abstract class EntranceCheckerAssistedFactory : PermissionControllerFactory {
        abstract fun create(permissionRouteInfo: PermissionRouteInfo): EntranceCheckerImpl

        override fun createController(routeInfo: PermissionRouteInfo): PermissionController = create(routeInfo)
    }

    companion object {
        /**
         * Request code passed with the permission request from register.
         */
        private const val PERMISSION_REQUEST_CODE = 10000

        private const val TAG = "EntranceCheckListenerImpl"
    }
}
