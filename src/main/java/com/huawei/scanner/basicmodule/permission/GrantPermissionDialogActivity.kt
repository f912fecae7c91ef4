/*
 * Shows a dialog asking the user to grant the permissions passed in the launch intent, then sends
 * the user to the app's system settings page or out through PermissionExitHelper. onCreate reads
 * the permission names from the "KEY_HW_PERMISSION_ARRAY" extra, and checkRequest turns them into
 * user-facing labels held in the shared permissionGroups set. createDialog builds a dialog whose
 * text depends on how many labels that set holds and which ones they are. onResume shows the
 * dialog, onPause hides it, and destroyDialog releases it. createdFlag tells the first onResume
 * after onCreate apart from later ones, such as a return from the settings page.
 */
package com.huawei.scanner.basicmodule.permission

import com.huawei.scanner.basicmodule.permission.PermissionAdapter as PermissionUtils
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.content.pm.PackageManager
import android.content.pm.PermissionInfo
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.base.util.showDialogSafely
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.activity.BaseActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.R
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ResourceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.ArrayList
import java.util.Locale

/**
 * Activity of permission request
 */
class GrantPermissionDialogActivity : BaseActivity(), KoinComponent {
    /**
     * Set of labels to show, obtained from Koin. Because it is a set, two requested permissions
     * that resolve to the same label count once. That matters because getPermissionScenario picks
     * the dialog text from its size.
     */
    private val permissionGroups: MutableSet<String?> = get { parametersOf(3) }

    /**
     * Lets destroyDialog run its body once until onResume clears this flag again.
     */
    private var isDestroyed = false
    private var dialog: AlertDialog? = null
    /**
     * True only between onCreate building the dialog and the next onResume; it marks the first
     * resume as not being a return to this activity.
     */
    private var createdFlag = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.logInfo(TAG, "onCreate")
        val container = ActivityContainer.getInstance()
        // Registers with ActivityContainer so handleExit can finish the other registered
        // activities; onDestroy removes it again.
        container.addActivity(this)
        setContentView(R.layout.basic_grant_permission_dialog_layout)
        // The background and the layout flags are applied unless the caller passes
        // "need_black_background" as false; a missing extra counts as true.
        if (IntentExtraUtils.getBooleanExtra(intent, "need_black_background", true)) {
            hideSystemUi()
            val view = findViewById<View>(R.id.grant_permission)
            view.setBackgroundResource(R.color.theme_color_primary)
        }
        // If every permission in the intent is already granted there is nothing to ask, so the
        // activity closes before parsing the request.
        if (PermissionUtils.hasAllPermissions(
                        IntentExtraUtils.getStringArrayExtra(intent, "KEY_HW_PERMISSION_ARRAY"),
                        this)) {
            finish()
            return
        }
        // checkRequest fills permissionGroups as a side effect. It returns false for a null
        // intent, a missing or empty permission array, or when no label could be resolved.
        if (!checkRequest(intent)) {
            Logger.logInfo(TAG, "onCreate: Invalid request")
            handleExit()
            return
        }
        if (permissionGroups.isEmpty() && PermissionUtils.hasAllPermissions(
                        BaseAppUtil.getRequiredPermissions(), this)) {
            finish()
            return
        }
        // Set just before the dialog is built so the onResume that follows shows the dialog
        // instead of running the exit check.
        createdFlag = true
        createDialog()
    }

    override fun onDestroy() {
        super.onDestroy()
        val container = ActivityContainer.getInstance()
        container.removeActivity(this)
        Logger.logInfo(TAG, "onDestroy")
        // destroyDialog may already have run from onPause while finishing; its isDestroyed guard
        // turns this second call into a no-op.
        destroyDialog()
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo(TAG, "onPause")
        // The dialog is hidden on every pause, for example while the settings page is open, and
        // onResume shows the same instance again. It is released only when the activity is
        // finishing.
        dismissDialog()
        if (isFinishing) {
            destroyDialog()
        }
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo(TAG, "onResume")
        // Reset so a later pause while finishing, or onDestroy, can release the dialog again.
        isDestroyed = false
        // A resume without a preceding onCreate means the user came back, for example from the
        // settings page opened by the positive button. finishAndGuideIfNeeded then finishes this
        // activity, first opening the boot jump settings if required permissions are still
        // missing.
        if (!createdFlag) {
            get<PermissionExitHelper>().finishAndGuideIfNeeded(this)
        }
        // Cleared so every later resume goes through the exit check.
        createdFlag = false
        Logger.logInfo(TAG, "grantPermissionGrantDialog show")
        // dialog is null if onCreate returned early or after destroyDialog ran, and then nothing
        // is shown.
        dialog?.showDialogSafely(this)
    }

    private fun checkRequest(intent: Intent?): Boolean {
        if (intent == null) {
            Logger.logInfo(TAG, "checkRequest: Invalid intent")
            return false
        }
        val intentStringArray = IntentExtraUtils.getStringArrayExtra(intent, "KEY_HW_PERMISSION_ARRAY")
        if (intentStringArray == null) {
            Logger.logInfo(TAG, "checkRequest: intentStringArray is null")
            return false
        }
        // Copied into a mutable ArrayList so handleCustomGroupLabel can remove entries without
        // touching the intent's array.
        val requestedPermissions = ArrayList(intentStringArray.asList())
        var customPermissionGroupMap: HashMap<String?, String?>? = null
        try {
            // The cast checks only that the extra is a HashMap. Any other type throws
            // ClassCastException before the assignment, leaving the map null so that only
            // system-derived labels are used; a missing extra also gives null.
            customPermissionGroupMap = IntentExtraUtils.getSerializableExtra(
                    intent, "KEY_CUSTOM_PERMISSION_GROUP_NAME") as HashMap<String?, String?>?
            applyCustomGroupLabels(customPermissionGroupMap)
        } catch (e: ClassCastException) {
            Logger.logError(TAG, "class cast error")
        }
        if (requestedPermissions.size <= 0) {
            Logger.logInfo(TAG, "checkRequest: Fail to get request permissions")
            return false
        }
        // Custom entries are taken out first, so each requested permission adds at most one label:
        // its custom one, or else one derived from the system. Example: requesting CAMERA and
        // READ_PHONE_STATE with a map holding only CAMERA adds CAMERA's map value, then looks up
        // READ_PHONE_STATE through the package manager.
        handleSystemGroupLabel(handleCustomGroupLabel(customPermissionGroupMap, requestedPermissions))
        return permissionGroups.isNotEmpty()
    }

    /**
     * Rewrites the custom map in place. Each key that also appears in
     * PermissionUtils.getPermissionDescriptions gets that default description instead of the
     * caller's label. This must run before handleCustomGroupLabel reads the same map, so known
     * permissions get the default wording and only unknown keys keep the caller's text.
     */
    private fun applyCustomGroupLabels(customMap: HashMap<String?, String?>?) {
        customMap?.apply {
            val defaultDescription = PermissionUtils.getPermissionDescriptions(this@GrantPermissionDialogActivity)
            entries.forEach{
                if (defaultDescription.containsKey(it.key)) {
                    it.setValue(defaultDescription[it.key])
                }
            }
        }
    }

    /**
     * An unknown permission name makes PackageManager throw NameNotFoundException. That case is
     * logged and turned into null, and the permission is then skipped.
     */
    private fun getPermissionInfoSafely(key: String): PermissionInfo? {
        return try {
            packageManager.getPermissionInfo(key, 0)
        } catch (e: PackageManager.NameNotFoundException) {
            Logger.logInfo(TAG, "checkRequest: Fail to get permission info : $key")
            null
        }
    }

    /**
     * Prefers the label of the permission's group. When the permission has no group, or the group
     * lookup throws NameNotFoundException, it falls back to the permission's own label. A null
     * permissionInfo gives null.
     */
    private fun getPermissionGroupLabel(permissionInfo: PermissionInfo?): CharSequence? {
        val packageManager = packageManager
        var permissionGroupLabel : CharSequence? = null;
            permissionInfo?.apply {
                group?.run {
                    try {
                        val permissionGroupInfo = packageManager.getPermissionGroupInfo(
                            toString(), 0)
                        permissionGroupLabel = permissionGroupInfo.loadLabel(packageManager)
                    } catch (ignored: PackageManager.NameNotFoundException) {
                        Logger.logInfo(TAG, "fail to get permission group name")
                    }
                }
            permissionGroupLabel = permissionGroupLabel ?:loadLabel(packageManager)
        }
        return permissionGroupLabel
    }

    /**
     * A null list, which handleCustomGroupLabel returns for null input, adds nothing.
     */
    private fun handleSystemGroupLabel(requestedPermissions: List<String>?) {
        if (requestedPermissions == null) {
            return
        }
        Logger.logInfo(TAG, "handleSystemGroupLabel, requestedPermissions size=" + requestedPermissions.size)
        for (requestedPermission: String in requestedPermissions) {
            addPermissionLabelGroup(requestedPermission)
        }
        Logger.logInfo(TAG, "grantPermissionGroup : $permissionGroups")
    }

    /**
     * The resolved label only decides whether the permission counts. If the package manager yields
     * a non-empty label, what goes into permissionGroups is the permission's entry in the default
     * description map, not that label. Empty names and permissions that cannot be resolved add
     * nothing.
     */
    private fun addPermissionLabelGroup(requestedPermission: String) {
        if (TextUtils.isEmpty(requestedPermission)) {
            return
        }
        val permissionInfo = getPermissionInfoSafely(requestedPermission)
        var label = getPermissionGroupLabel(permissionInfo)
        val defaultDescription = PermissionUtils.getPermissionDescriptions(this)
        if (!TextUtils.isEmpty(label)) {
            permissionGroups.add(defaultDescription[requestedPermission])
        } else {
            Logger.logInfo(TAG, "checkRequest: Fail to get permission label : $requestedPermission")
        }
    }

    /**
     * Adds the custom label of each requested permission that is a key of customMap. It removes
     * those permissions from requestedPermissions in place and returns the same list, holding only
     * the permissions left for system lookup. With a null map, the list comes back unchanged.
     */
    private fun handleCustomGroupLabel(customMap: HashMap<String?, String?>?,
                                       requestedPermissions: MutableList<String>?): MutableList<String>? {
        Logger.logInfo(TAG, "handleCustomGroupLabel, requestedPermissions size =${requestedPermissions?.size ?: "null"}")
        if (requestedPermissions == null) {
            return null
        }
        customMap?.run {
            val permissionCollection = ArrayList<String>(requestedPermissions.size)
            for (requestedPermission: String in requestedPermissions) {
                if (customMap.keys.contains(requestedPermission)) {
                    permissionGroups.add(customMap[requestedPermission])
                    permissionCollection.add(requestedPermission)
                }
            }
            // Removal happens after the loop because removing from the list while iterating over
            // it would throw ConcurrentModificationException.
            requestedPermissions.removeAll(permissionCollection)
        }
        return requestedPermissions
    }

    /**
     * Any earlier dialog is dismissed before a new one replaces the field. The builder comes from
     * Koin, parameterised with this activity. The dialog is only created here; onResume shows it.
     */
    private fun createDialog() {
        Logger.logInfo(TAG, "createDialog")
        dismissDialog()
        val dialogBuilder: AlertDialog.Builder = get { parametersOf(this) }
        dialogBuilder
                .setView(createView())
                .setPositiveButton(R.string.go_to_setting) { _, _ ->
                    Logger.logInfo(TAG, "createDialog positiveButton onClick")
                    // Only the dialog is dismissed and the activity stays, so coming back from
                    // settings triggers the exit check in onResume.
                    redirectToAppDetail()
                    dismissDialog()
                }
                .setNegativeButton(R.string.cancel) { _, _ ->
                    Logger.logInfo(TAG, "createDialog negativeButton onClick")
                    dismissDialog()
                    // The cancel button always opens the boot jump settings, whether or not
                    // permissions have been granted meanwhile.
                    get<PermissionExitHelper>().finishAndGuide(this)
                }
        dialog = dialogBuilder.create()
        dialog?.setOnKeyListener(keyListener)
    }

    /**
     * Returning true consumes the back key, so the dialog's default cancel handling does not run;
     * instead the dialog is dismissed and handleExit decides what to close. Other keys return
     * false and keep their default handling.
     */
    private val keyListener = DialogInterface.OnKeyListener { _: DialogInterface, keyCode: Int, _: KeyEvent? ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.logInfo(TAG, "press back key")
            dismissDialog()
            handleExit()
            true
        } else {
            false
        }
    }

    private fun dismissDialog() {
        Logger.logInfo(TAG, "dismissDialog")
        dialog?.dismiss()
    }

    /**
     * Builds the dialog body from a header line and one reason row, both picked by
     * getPermissionScenario. For INVALID_PERMISSION or any unmatched scenario, both strings stay
     * empty, so the dialog shows an empty header and an empty reason row.
     */
    private fun createView(): View {
        val view = layoutInflater.inflate(R.layout.basic_fragment_permission_dialog, null, false)
        val detailTextView: TextView = view.findViewById(R.id.grant_permission_detail_text_view)
        Logger.logInfo(TAG, "createView: $permissionGroups")
        var showText = ""
        var viewText = ""
        when (getPermissionScenario()) {
            PermissionScenario.CAMERA_PHONE -> {
                // apply returns the string unchanged; its block only sets viewText as a side
                // effect.
                showText = BaseAppUtil.getContext().getString(R.string.grant_permission_dialog_detail_camera_phone).apply {
                    viewText = BaseAppUtil.getContext().getString(R.string.permission_show_reason_camera_phone_detail)
                }
            }
            PermissionScenario.SINGLE_PERMISSION -> {
                // In this scenario the set holds exactly one element, so next() returns that
                // label. It is formatted into the content template with Locale.ENGLISH and also
                // picks the reason text.
                val permission = permissionGroups.iterator().next()
                val text = BaseAppUtil.getContext().getString(R.string.grant_permission_dialog_detail_content)
                showText = String.format(Locale.ENGLISH, text, permission)
                viewText = getSinglePermissionDescription(permission)
            }
            PermissionScenario.PHONE_LOCATION -> {
                showText = BaseAppUtil.getContext().getString(R.string.grant_permission_dialog_detail_phone_location).apply {
                    viewText = getPhoneLocationReason()
                }
            }
            PermissionScenario.CAMERA_LOCATION -> {
                showText = BaseAppUtil.getContext().getString(R.string.grant_permission_dialog_detail_camera_location).apply {
                    viewText = getCameraLocationReason()
                }
            }
            PermissionScenario.BETA_CAMERA_STORAGE -> {
                showText = BaseAppUtil.getContext().getString(AppContextHolder.getGrantPermissionDialogTitle()).
                apply {viewText = BaseAppUtil.getContext().getString(
                    R.string.permission_show_reason_camera_storage_detail) }
            }
            PermissionScenario.CAMERA_PHONE_LOCATION -> {
                showText = BaseAppUtil.getContext().getString(R.string.grant_permission_dialog_detail_camera_phone_location).
                apply { viewText = getCameraPhoneLocationReason() }
            }
            PermissionScenario.INVALID_PERMISSION -> {
                Logger.logWarn(TAG, "createView: invalid permission")
            }
            else -> {
                Logger.logWarn(TAG, "createView: not defined permission")
            }
        }
        detailTextView.text = showText
        val permissionListLinearLayout = view.findViewById<LinearLayout>(R.id.permission_list)
        permissionListLinearLayout.addView(createPermissionTextView(viewText))
        return view
    }

    /**
     * Wraps the text in a span tinted with the secondary text color across its whole length; an
     * empty string gives a zero-length span.
     */
    private fun createPermissionTextView(permission: String): TextView {
        val textView = TextView(this)
        textView.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        val spannableString = SpannableString(permission)
        val foregroundColorSpan = ResourceUtil.createForegroundColorSpan(
                "android.R.attr.textColorSecondary", this)
        spannableString.setSpan(foregroundColorSpan, 0, permission.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        textView.text = spannableString
        ResourceUtil.setHwTextSize(textView, "androidhwext:attr/textSizeBody2")
        ResourceUtil.applyTextAppearance(textView, "androidhwext:attr/textFontFamilyRegular")
        return textView
    }

    /**
     * Maps the number of distinct labels to a scenario. One gives SINGLE_PERMISSION, and two
     * depends on which labels they are. Three always gives CAMERA_PHONE_LOCATION without checking
     * the labels, and zero or more than three give INVALID_PERMISSION.
     */
    private fun getPermissionScenario() : PermissionScenario {
        return when (permissionGroups.size) {
            1 -> {
                PermissionScenario.SINGLE_PERMISSION
            }
            2 -> {
                getTwoPermissionScenario()
            }
            3 -> {
                PermissionScenario.CAMERA_PHONE_LOCATION
            }
            else -> {
                Logger.logWarn(TAG, "getPermissionState: invalid permission")
                PermissionScenario.INVALID_PERMISSION
            }
        }
    }

    /**
     * Labels are matched against localized resource strings, so the set must contain exactly these
     * strings; checks run in order and the first match wins. Example: {camera, storage} gives
     * BETA_CAMERA_STORAGE only when BaseAppUtil.isFeatureDisabled() is true, otherwise
     * INVALID_PERMISSION and empty dialog text. The storage name goes through AppContextHolder so
     * the version-dependent string matches.
     */
    private fun getTwoPermissionScenario(): PermissionScenario {
        return when {
            permissionGroups.contains(BaseAppUtil.getContext().getString(R.string.permission_camera)) &&
                    permissionGroups.contains(BaseAppUtil.getContext().getString(R.string.permission_phone)) -> {
                PermissionScenario.CAMERA_PHONE
            }
            permissionGroups.contains(BaseAppUtil.getContext().getString(R.string.permission_camera)) &&
                    permissionGroups.contains(BaseAppUtil.getContext().getString(R.string.permission_location)) -> {
                PermissionScenario.CAMERA_LOCATION
            }
            permissionGroups.contains(BaseAppUtil.getContext().getString(R.string.permission_phone)) &&
                    permissionGroups.contains(BaseAppUtil.getContext().getString(R.string.permission_location)) -> {
                PermissionScenario.PHONE_LOCATION
            }
            permissionGroups.contains(BaseAppUtil.getContext().getString(R.string.permission_camera)) &&
                    permissionGroups.contains(BaseAppUtil.getContext()
                            .getString(AppContextHolder.getStoragePermissionName())) && BaseAppUtil.isFeatureDisabled() -> {
                PermissionScenario.BETA_CAMERA_STORAGE
            }
            else -> {
                PermissionScenario.INVALID_PERMISSION
            }
        }
    }

    /**
     * When Switches.alwaysTrue() returns true, the detail string is used, otherwise the dialog
     * string. The phone-location, camera-location and location reasons below follow the same
     * pattern.
     */
    private fun getCameraPhoneLocationReason(): String {
        return if (Switches.alwaysTrue()) {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_camera_phone_location_detail)
        } else {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_camera_phone_location_dialog)
        }
    }

    private fun getPhoneLocationReason(): String {
        return if (Switches.alwaysTrue()) {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_phone_location_detail)
        } else {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_phone_location_dialog)
        }
    }

    private fun getCameraLocationReason(): String {
        return if (Switches.alwaysTrue()) {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_camera_location_detail)
        } else {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_camera_location_dialog)
        }
    }

    /**
     * Compares the single label with each localized permission name. A label that matches none
     * yields an empty string, which becomes an empty reason row.
     */
    private fun getSinglePermissionDescription(permission: String?): String {
        return when {
            TextUtils.equals(BaseAppUtil.getContext().getString(R.string.permission_camera), permission) -> {
                BaseAppUtil.getContext().getString(R.string.permission_show_reason_ai_life_camera_detail)
            }
            TextUtils.equals(BaseAppUtil.getContext().getString(R.string.permission_location), permission) -> {
                getLocationReason()
            }
            TextUtils.equals(BaseAppUtil.getContext().getString(R.string.permission_phone), permission) -> {
                BaseAppUtil.getContext().getString(R.string.permission_show_reason_ai_life_phone_detail)
            }
            TextUtils.equals(BaseAppUtil.getContext()
                    .getString(AppContextHolder.getStoragePermissionName()), permission) -> {
                getStorageReason()
            }
            else -> {
                Logger.logWarn(TAG, "getSinglePermissionDescribe: invalid permission")
                ""
            }
        }
    }

    private fun getLocationReason(): String {
        return if (Switches.alwaysTrue()) {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_ai_life_location_detail)
        } else {
            BaseAppUtil.getContext().getString(R.string.permission_show_reason_ai_life_location_dialog)
        }
    }

    private fun getStorageReason(): String {
        return BaseAppUtil.getContext().getString(
            R.string.permission_show_reason_ai_life_storage_detail)
    }

    /**
     * Lay out the content behind the status and navigation bars
     */
    private fun hideSystemUi() {
        val decorView = window.decorView
        val systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN)
        decorView.systemUiVisibility = systemUiVisibility
    }

    /**
     * Opens this app's page in system settings. It builds a "package" URI from the app's package
     * name and sets the component to the activity that resolves the intent.
     */
    private fun redirectToAppDetail() {
        Logger.logInfo(TAG, "redirectToAppDetail")
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", BaseAppUtil.getContext().packageName, null))
        intent.component = intent.resolveActivity(packageManager)
        startActivity(intent)
    }

    /**
     * While required permissions are still missing, the ActivityContainer's other activities are
     * finished; once all are granted, only this activity finishes.
     */
    private fun handleExit() {
        if (!PermissionUtils.hasAllPermissions(BaseAppUtil.getRequiredPermissions(), this)) {
            ActivityContainer.getInstance().finishOtherActivities()
        } else {
            finish()
        }
    }

    /**
     * Dismisses and drops the dialog once. isDestroyed makes repeated calls, such as from onPause
     * while finishing and then onDestroy, into no-ops until onResume resets it.
     */
    private fun destroyDialog() {
        Logger.logInfo(TAG, "destroy, isFinish: $isFinishing, mIsDestroy: $isDestroyed")
        if (isDestroyed) {
            return
        }
        isDestroyed = true
        dismissDialog()
        dialog = null
    }

    companion object {
        private const val TAG = "GrantPermissionDialogActivity"
    }
}
