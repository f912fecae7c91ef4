/*
 * Routes an entrance through permission and disclaimer checks before handing the intent on.
 * onCreate wires PermissionController callbacks: a grant or a check reruns preconditionProcess,
 * which asks PermissionInterceptor whether to intercept, and a denial leads to
 * onAllAgreedThenRestartService, which finishes and forwards the intent. onResume repeats the
 * check until the disclaimer is current, agreement is recorded and the restart is handled. A
 * denied runtime permission instead shows a dialog that leads to app settings and finishes the
 * activity when dismissed.
 */
package com.huawei.scanner.swingcamera.check

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import android.text.SpannableString
import android.text.Spanned
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.lifecycle.lifecycleScope
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.base.log.Logger
import com.huawei.base.util.showDialogSafely
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.permission.PermissionNameUtil
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common.permission.PermissionController
import com.huawei.scanner.common.permission.PermissionInterceptor
import com.huawei.scanner.common.permission.PermissionRouteInfo
import com.huawei.scanner.common.permission.SkipMode
import com.huawei.scanner.foundation.R
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.common2.ResourceUtil
import app.core.ARouterHelper
import app.intent.IntentHandler
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope
import java.util.Locale
import javax.inject.Inject

@AndroidEntryPoint
@Route(path = "/SwingCamera/EntranceCheck")
class EntranceCheckActivity :
  Hilt_EntranceCheckActivity(),
  PermissionRouteInfo,
  KoinComponent {
  /**
   * Filled by ARouterHelper.inject in onCreate. When set, it replaces the activity intent, and
   * onResume clears it after its first precondition run.
   */
  @Autowired(name = "routeIntent") @JvmField var mActivityIntent: Intent? = null

  @Inject
  lateinit var swingCameraApi: IntentHandler

  private val permissionController: PermissionInterceptor by lazy { get<PermissionInterceptor>() }

  private val entrance: PermissionController by lazy { get<PermissionController> { parametersOf(this) } }

  private var dialog: AlertDialog? = null

  /**
   * Set by the first onResume after agreement. Together with hasAgreed, it stops later resumes
   * from rerunning the precondition.
   */
  private var restartHandled = false

  /**
   * Set only by the checkSystemPermission callback.
   */
  private var hasAgreed = false

  /**
   * Once a permission result sets this, onResume does nothing, so resuming does not rerun the
   * checks behind the settings dialog.
   */
  private var permissionDenied = false

  /**
   * Maps a permission to the string id used as its name in the dialog, filled by
   * initPermissionMessages.
   */
  private val permissionMessages: HashMap<String, Int> by lazy {
    HashMap()
  }

  /**
   * Maps that name id to the explanatory text shown under it in the dialog.
   */
  private val resourceMessages: HashMap<Int, Int> by lazy {
    HashMap()
  }

  private fun initPermissionMessages() {
    permissionMessages[android.Manifest.permission.CAMERA] = R.string.common_camera_perm_desc
    val storageNameId = PermissionNameUtil.getStorageNameResId()
    permissionMessages[android.Manifest.permission.WRITE_EXTERNAL_STORAGE] = storageNameId
    resourceMessages[R.string.common_camera_perm_desc] = R.string.common_camera_perm_content
    resourceMessages[storageNameId] = R.string.local_album_permission_desc
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    Logger.i(TAG, "enter onCreate")
    super.onCreate(savedInstanceState)
    initPermissionMessages()
    // Must run before mActivityIntent is read below, since ARouter fills that field.
    ARouterHelper.inject(this)
    // Callbacks are registered before the check calls that may invoke them.
    entrance.onPermissionDenied { onAllAgreedThenRestartService() }
    entrance.onPermissionGranted { preconditionProcess() }
    entrance.checkPermission { preconditionProcess() }
    entrance.checkSystemPermission {
      hasAgreed = true
    }
    mActivityIntent?.let {
      setIntent(it)
    }
  }

  override fun onDestroy() {
    Logger.i(TAG, "enter onDestroy")
    // The dismiss listener finishes the activity; on a recreation that would close the new one.
    dialog?.setOnDismissListener(null)
    dialog?.dismiss()
    dialog = null
    super.onDestroy()
  }

  override fun onResume() {
    Logger.i(TAG, "enter onResume")
    super.onResume()
    Logger.i(TAG, "$hasAgreed and $restartHandled")

    if (permissionDenied) {
      return
    }

    // With the disclaimer current, hasAgreed true, no routed intent and restartHandled true, this
    // is false and nothing runs; if any one of these fails, the check reruns.
    if (!shouldRunPrecondition()) {
      return
    }

    mActivityIntent = null
    // After agreement, the first resume marks the restart handled, so a later resume is skipped if
    // the other conditions also hold.
    if (hasAgreed && !restartHandled) {
      restartHandled = true
    }
    preconditionProcess()
  }

  private fun onAllAgreedThenRestartService(): Job {
    return lifecycleScope.launch(Dispatchers.Main) {
      // Waits 150 ms before finishing. The forwarding coroutine is launched only after finish is
      // requested, and it passes the current intent tagged with ENTRANCE_CHECK.
      delay(150)
      finish()
      lifecycleScope.launch(Dispatchers.Main) {
        PreferenceUtil.writeBoolean("first_open", true)
        swingCameraApi.handleIntent(intent, ENTRANCE_CHECK)
      }
    }
  }

  private fun showPermissionDialog(@StringRes resId: Int) {
    Logger.i(TAG, "createDialog")
    // Any earlier showing dialog is cancelled first, so dialog holds the newest one.
    dismissDialog()
    dialog = get<AlertDialog.Builder> { parametersOf(this) }
        .setView(createDialogView(resId))
        .setPositiveButton(R.string.set_permission) { _, _ ->
          Logger.i(TAG, "createDialog positiveButton onClick")
          dismissDialog()
          openAppSettings()
        }
        .setNegativeButton(R.string.cancel) { _, _ ->
          Logger.i(TAG, "createDialog negativeButton onClick")
          dismissDialog()
        }.setOnDismissListener {
          Logger.i(TAG, "GoToSettingDialog dismiss")
          this@EntranceCheckActivity.finish()
        }.create()
      .apply {
        setOnKeyListener { _, keyCode, _ ->
          var ret = false
          if (keyCode == KeyEvent.KEYCODE_BACK) {
            Logger.i(TAG, "press back key")
            dismissDialog()
            ret = true
          }
          ret
        }
      }
    dialog?.showDialogSafely(this)
  }

  private fun dismissDialog() {
    // Acts only on a showing dialog. cancel also fires the dismiss listener, which finishes the
    // activity.
    if (dialog?.isShowing != true) {
      return
    }
    dialog?.cancel()
    dialog = null
  }

  private fun preconditionProcess() {
    Logger.i(TAG, "preconditionProcess")
    // Uses the current activity intent, which onCreate may have replaced with the routed one, and
    // a SkipMode with all three flags false.
    permissionController.shouldIntercept(entrance, SkipMode(false, false, false), this, intent)
  }

  public override fun onRequestPermissionsResult(
    requestCode: Int,
    permissions: Array<out String>,
    grantResults: IntArray
  ) {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    // Results for any other request code are ignored.
    if (requestCode != 10000) {
      return
    }
    handlePermissionResult(permissions, grantResults)
  }

  private fun handlePermissionResult(permissions: Array<out String>, grantResults: IntArray) {
    // Stops at the first denied permission: with camera granted and storage denied, the storage
    // dialog is shown. A denied permission with no entry sets the flag but shows no dialog.
    for (index in grantResults.indices) {
      if (grantResults[index] == PackageManager.PERMISSION_GRANTED) {
        continue
      }
      permissionDenied = true
      permissionMessages[permissions[index]]?.let {
        showPermissionDialog(it)
      }
      break
    }
  }

  private fun createMessageView(@StringRes resId: Int): TextView {
    return TextView(this).apply {
      layoutParams = ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT)
      // Body text is looked up by the name id. The colour span covers the whole message and is
      // skipped when no text is mapped.
      val message = resourceMessages[resId]?.let { getString(it) }
      text = SpannableString(message)
          .apply {
            if (message != null) {
              setSpan(ResourceUtil.createForegroundColorSpan("android.R.attr.textColorSecondary",
                  this@EntranceCheckActivity), 0, message.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
          }
      ResourceUtil.setHwTextSize(this, "androidhwext:attr/textSizeBody2")
      ResourceUtil.applyTextAppearance(this, "androidhwext:attr/textFontFamilyRegular")
    }
  }

  private fun createDialogView(@StringRes resId: Int): View {
    return layoutInflater.inflate(R.layout.permission_dialog_content, null, false).apply {
      // Inserts the permission name into the shared description template, formatted with
      // Locale.ENGLISH.
      val permissionDescription = String.format(Locale.ENGLISH,
          getString(R.string.privacy_permission_desc), getString(resId))
      findViewById<TextView>(R.id.view_detail)
          .text = permissionDescription
      findViewById<LinearLayout>(R.id.view_list).addView(createMessageView(resId))
    }
  }

  private fun hasActivityIntent(): Boolean {
    return mActivityIntent != null
  }

  private fun shouldRunPrecondition(): Boolean = !PreferenceUtil.isDisclaimerUpToDate() ||
      !hasAgreed ||
      hasActivityIntent() ||
      !restartHandled

  private fun openAppSettings() {
    Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
      val uri = Uri.fromParts("package", BaseAppUtil.getAppContext().packageName, null)
      setData(uri)
      // Resolving the component makes the intent explicit before it is started.
      component = resolveActivity(packageManager)
      startActivitySafely(this@EntranceCheckActivity, this)
    }
  }

  companion object {

    const val ENTRANCE_CHECK = "entranceCheck"

    private const val TAG = "EntranceCheckActivity"

    @JvmStatic
    fun isFromEntranceTrackActivity(intent: Intent?): Boolean {
      val routingPath = IntentExtraUtils.getStringExtra(intent, "routing_path")
      return "/SwingCamera/EntranceCheck" == routingPath
    }
  }

  override val routingPath: String
    get() = "/SwingCamera/EntranceCheck"

  override val routingIntent: Intent
    get() = intent

  override val context: Context
    get() = this

  override fun getIsGoSettingForPermission(): Boolean {
    return false
  }

  fun getScope(): Scope? {
    return null
  }
}
