/*
 * Entry screen that puts the vision input method behind privacy consent and camera permission,
 * then hands off to the resource download page. On each onResume, unless the user has declined or
 * a system permission prompt is open, PermissionManager is asked to confirm privacy agreement. Its
 * callback runs requestCameraPermission. That step does one of three things: it moves on to the
 * module check, shows the system camera prompt once, or shows a custom dialog that points to the
 * app settings. Three boolean flags carry state across resume and permission-result callbacks, so
 * a prompt is not reissued while open and a decline stops the flow.
 */
package com.huawei.scanner.previewtextscan.inputmethod

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Route
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.base.util.showDialogSafely
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.ExitAndFusionStatusObserveActivity
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.core.R
import com.huawei.scanner.common2.ResourceUtil.applyTextAppearance
import com.huawei.scanner.common2.ResourceUtil.createForegroundColorSpan
import com.huawei.scanner.common2.ResourceUtil.setHwTextSize
import com.huawei.scanner.commonutil.IntentExtraUtils.putStringExtra
import com.huawei.scanner.previewtextscan.report.InputMethodReporter
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Locale

/**
 * 输入法入口Activity
 *
 */
@Route(path = "/InputMethod/EntrancePage")
class VisionInputMethodEntranceActivity :
    ExitAndFusionStatusObserveActivity(), PermissionRouteInfo, KoinComponent {
    /**
     * Rationale dialog currently tracked, if any; dismissDialog cancels it and clears this
     * reference.
     */
    private var dialog: AlertDialog? = null

    /**
     * Both collaborators are resolved lazily from Koin, with this activity passed as the
     * parameter.
     */
    private val permissionManager: PermissionManager by inject { parametersOf(this) }
    private val statistics: InputMethodReporter by inject { parametersOf(this) }

    // 是否请求过权限的标记
    private var isPermissionPrompted = false

    // 用户是否在权限设置弹框中选择取消或返回
    private var isUserDeclined = false

    // 是否在弹出系统权限框
    private var isPermissionRequesting = false

    override val routingPath: String
        get() = ROUTING_PATH

    /**
     * Reuses the launching intent and adds the routing path extra to it on every access, rather
     * than building a new intent.
     */
    override val routingIntent: Intent
        get() {
            putStringExtra(intent, "routing_path", ROUTING_PATH)
            return intent
        }

    override val context: Context
        get() = this

    override fun getIsGoSettingForPermission(): Boolean {
        return false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.i(TAG, "onCreate $this")
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
        Logger.i(TAG, "onResume $this $isUserDeclined")
        // After the user cancels the dialog or presses back, resuming does nothing more, because
        // finish() has already been requested.
        if (isUserDeclined) {
            return
        }
        // Skipped while the system prompt is open, since that prompt can pause and resume this
        // activity and would otherwise start a second request.
        if (!isPermissionRequesting) {
            permissionManager.checkPrivacyAgreement(
                {
                    Logger.i(TAG, "all privacy agreed")
                    requestCameraPermission()
                }, this, this)
        }
    }

    override fun onPause() {
        // Dismissing on pause stops the dialog from outliving the visible screen; onResume
        // rebuilds it if it is still needed.
        dismissDialog()
        super.onPause()
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.i(TAG, "onRequestPermissionsResult")
        // Only the camera request is handled here; any other request code falls through to
        // finish().
        if (requestCode == CAMERA_PERMISSION_REQUEST_CODE) {
            // Cleared first so the flow can run again from the privacy check.
            isPermissionRequesting = false
            // Reruns the flow at once. A grant leads to the module check. A denial now reaches the
            // custom dialog, because isPermissionPrompted is already true.
            permissionManager.checkPrivacyAgreement({
                Logger.i(TAG, "all privacy agreed")
                requestCameraPermission()
            }, this, this)
            // 检查权限勾选状态
            if (permissionManager.hasCameraPermission()) {
                statistics.reportConfirmState("allow")
            } else {
                statistics.reportConfirmState("prohibit")
            }
            return
        }
        finish()
    }

    // 请求权限
    private fun requestCameraPermission() {
        // The rationale flag is read up front so the first-time branch can use it.
        val shouldShowRequestPermission = permissionManager.shouldShowPermissionRationale(this)
        if (permissionManager.hasCameraPermission()) {
            Logger.i(TAG, "has permission")
            checkModuleUpdate()
        } else if (!isPermissionPrompted && !shouldShowRequestPermission) {
            isPermissionPrompted = true
            isPermissionRequesting = true
            permissionManager.requestPermission(this, CAMERA_PERMISSION_REQUEST_CODE)
            statistics.reportConfirmState("appear")
        } else {
            showPermissionDialog()
        }
    }

    // 检查模块是否需要更新
    private fun checkModuleUpdate() {
        Logger.i(TAG, "checkModuleUpdate")
        // Navigates to the download page when needModuleUpdate() returns false; when it returns
        // true the activity just finishes.
        if (!permissionManager.needModuleUpdate()) {
            navigateToResourceDownload()
        } else {
            finish()
        }
    }

    private fun dismissDialog() {
        // Only a dialog that is showing is cancelled and cleared; a dialog that is not showing
        // keeps its reference.
        if (dialog != null && dialog!!.isShowing) {
            dialog?.cancel()
            dialog = null
        }
    }

    private fun navigateToResourceDownload() {
        // Copies resId, domain, version and path into a bare intent, which is sent as the
        // routeIntent parcelable.
        val resourceInfo = permissionManager.getResourceInfo()
        val intent = Intent()
        putStringExtra(intent, "res_id_key", resourceInfo.resId)
        putStringExtra(intent, "domain_key", resourceInfo.domain)
        putStringExtra(intent, "version_key", resourceInfo.version)
        putStringExtra(intent, "path_key", resourceInfo.path)

        ARouter.getInstance().build("/ResourceDownloadModule/activity")
            .withParcelable("routeIntent", intent)
            .navigation(this)
        // Finishing right after navigation removes this entry page from the back stack.
        finish()
    }

    // 弹出权限设置弹框
    private fun showPermissionDialog() {
        Logger.i(TAG, "createDialog")
        // Any earlier dialog is cancelled first, so only one is tracked at a time.
        dismissDialog()
        dialog = get<AlertDialog.Builder> { parametersOf(this) }.setView(createDialogView())
            .setPositiveButton(R.string.go_to_settings) { _, _ ->
                Logger.i(TAG, "createDialog positiveButton onClick")
                dismissDialog()
                // isUserDeclined stays false here, so returning from settings resumes the flow and
                // checks the permission again.
                openAppSettings()
            }
            .setNegativeButton(R.string.cancel) { _, _ ->
                Logger.i(TAG, "createDialog negativeButton onClick")
                // Marking the decline stops onResume from restarting the flow before finish()
                // takes effect.
                isUserDeclined = true
                dismissDialog()
                finish()
            }
            .create()
        // Back is treated like Cancel; returning false for other keys leaves them to the dialog's
        // default handling.
        dialog?.setOnKeyListener { _, keyCode, _ ->
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                Logger.i(TAG, "press back key")
                isUserDeclined = true
                dismissDialog()
                finish()
                return@setOnKeyListener true
            } else {
                return@setOnKeyListener false
            }
        }
        dialog?.showDialogSafely(this)
    }

    private fun createDialogView(): View {
        val dialogView = layoutInflater.inflate(R.layout.dialog_permission, null, false)
        // Inserts the camera permission name into the content template, always formatting with
        // Locale.ENGLISH whatever the device locale is.
        val detailText =
            String.format(
                Locale.ENGLISH,
                getString(R.string.hw_grant_permission_dlg_content_new),
                getString(R.string.permissionCamera))
        dialogView.findViewById<TextView>(R.id.view_detail).text = detailText
        val reasonList = dialogView.findViewById<LinearLayout>(R.id.view_list)
        // Adds a single reason row, the camera update reason, to the list container.
        reasonList.addView(createReasonView())
        return dialogView
    }

    private fun createReasonView(): TextView {
        val textView = TextView(this)
        textView.layoutParams =
            ViewGroup.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT)
        val text = getString(R.string.permission_reason_camera_update)
        val spannableString = SpannableString(text)
        // The color span covers the whole string, from 0 to its length, using the theme color
        // named by SCENE_TEXT_COLOR_ATTR.
        spannableString.setSpan(
            createForegroundColorSpan(SCENE_TEXT_COLOR_ATTR, this),
            0,
            text.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        // 字号设置
        setHwTextSize(textView, SCENE_TEXT_FONT_SIZE_ATTR)
        // 字重设置
        applyTextAppearance(textView, SCENE_TEXT_FONT_FAMILY_ATTR)
        return textView
    }

    private fun openAppSettings() {
        // A package URI for this app makes the settings screen open this app's details page.
        val packageUri = Uri.fromParts("package", BaseAppUtil.getAppContext().packageName, null)
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri)
        // Fixes the component to the activity that resolves the intent before launching it.
        intent.component = intent.resolveActivity(packageManager)
        startActivitySafely(this, intent)
    }

    companion object {
        private const val ROUTING_PATH = "/InputMethod/EntrancePage"
        private const val TAG = "VisionInputMethodEntranceActivity"
        /**
         * Request code that onRequestPermissionsResult matches to recognise the camera prompt's
         * reply.
         */
        private const val CAMERA_PERMISSION_REQUEST_CODE = 7001
        /**
         * Theme attribute names that ResourceUtil resolves for the reason text's size, color and
         * font family.
         */
        private const val SCENE_TEXT_FONT_SIZE_ATTR = "androidhwext:attr/textSizeBody2"
        private const val SCENE_TEXT_COLOR_ATTR = "android.R.attr.textColorSecondary"
        private const val SCENE_TEXT_FONT_FAMILY_ATTR = "androidhwext:attr/textFontFamilyRegular"
    }
}
