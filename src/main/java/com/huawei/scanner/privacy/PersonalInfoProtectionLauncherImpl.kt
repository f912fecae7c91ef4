/*
 * Decides where a settings jump leads. If the disclaimer preference holds any text, it shows the
 * personal info protection dialog; otherwise it routes to the welcome guide. The dialog is
 * resolved from Koin with the context on first use. The stored listener is handed to the dialog
 * each time it opens.
 */
package com.huawei.scanner.privacy

import android.content.Context
import android.content.Intent
import android.text.TextUtils

import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.personalinfoprotection.PersonalInfoProtectionListener
import com.huawei.hivisionsupport.privacy.SettingsJumpChecker
import com.huawei.scanner.privacy.prefs.PreferenceUtil

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatformTools

/**
 * Opens the personal info protection dialog, or the welcome guide when the disclaimer
 * has not been confirmed yet.
 */
class PersonalInfoProtectionLauncherImpl(context: Context) : SettingsJumpChecker, KoinComponent {
  /**
   * Lazy, so calling reset() before any jump creates the dialog just to dismiss it.
   */
  private val dialogLazy: Lazy<PersonalInfoProtectionDialog> =
    lazy(mode = KoinPlatformTools.defaultLazyMode()) {
      getKoin().get<PersonalInfoProtectionDialog> { parametersOf(context) }
    }

  private var listener: PersonalInfoProtectionListener? = null

  private val dialog: PersonalInfoProtectionDialog
    get() = dialogLazy.value

  override fun jump() {
    // A missing preference reads as the default "", and that sends the user to the welcome guide.
    if (
      !TextUtils.isEmpty(
        PreferenceUtil.readString("disclaimer_confirmed_new", ""),
      )
    ) {
      openDialog()
    } else {
      openWelcomeGuide()
    }
  }

  override fun reset() {
    Logger.logInfo(TAG, "reset")
    dialog.dismissDialog()
  }

  /** set listener */
  override fun setPersonalInfoProtectionDialogListener(
    listener: PersonalInfoProtectionListener,
  ) {
    this.listener = listener
  }

  private fun openDialog() {
    Logger.logInfo(TAG, "goto PersonalInfoProtectionDialog")
    // Set on every open, so the most recently set listener applies; it stays null if none was ever
    // set.
    dialog.setListener(listener)
    dialog.show()
  }

  private fun openWelcomeGuide() {
    Logger.logInfo(TAG, "goto WelcomeGuideActivity")
    // The welcome route gets an intent carrying from_setting=true. The flags start it in a new
    // task and keep it out of recents.
    val intent =
      Intent().apply {
        putExtra("from_setting", true)
      }
    ARouter.getInstance()
      .build("/HiVisionSupport/Welcome")
      .withParcelable("routeIntent", intent)
      .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      .addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
      .navigation()
  }

  companion object {
    private const val TAG = "PersonalInfoProtectionLauncherImpl"
  }
}
