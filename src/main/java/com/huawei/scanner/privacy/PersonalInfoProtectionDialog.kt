/*
 * Shows an agreement dialog with two paragraphs of statement text, clickable links in the second
 * paragraph, and agree and cancel buttons. show() builds the dialog and its view once, then
 * refills the text on every call before showing it. Agree, cancel and back all clear the user's
 * pending additional-services choice and notify the listener. Agree first makes the dispatcher
 * record the agreement and saves the pending choice as the real one. Each click and each show() is
 * reported with a tag taken from a stored preference.
 */
package com.huawei.scanner.privacy

import android.app.Activity
import android.app.AlertDialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.widget.TextView

import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.personalinfoprotection.PersonalInfoProtectionListener
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher
import com.huawei.hivisionsupport.util.AdditionalServicesSaveAction
import com.huawei.hivisionsupport.util.NavigationHelper
import com.huawei.hivisionsupport.welcome.WelcomeReport
import com.huawei.hivisionsupport.widget.AdditionalServicesDialogHelper
import com.huawei.hivisionsupport.widget.InternalClickableSpan
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.support.widget.TextSpanHelper

import org.koin.core.component.KoinComponent
import org.koin.core.parameter.parametersOf
import org.koin.mp.KoinPlatformTools

import java.util.Locale

/** Personal info protection dialog */
class PersonalInfoProtectionDialog(private val context: Context) : KoinComponent {
  /**
   * Built on the first show() and reused on later calls.
   */
  private var dialog: AlertDialog? = null

  private var dialogView: View? = null

  private var firstParagraphView: TextView? = null

  private var secondParagraphView: TextView? = null

  private var listener: PersonalInfoProtectionListener? = null

  /**
   * Holds the additional-services dialog opened from the link, which dismissDialog() closes along
   * with this one.
   */
  private val dialogHelper =
    getKoin().get<AdditionalServicesDialogHelper> { parametersOf(context) }

  private val saveAction = getKoin().get<AdditionalServicesSaveAction>()

  private val welcomeReport = getKoin().get<WelcomeReport>()

  /**
   * Resolved from Koin only when the user first agrees.
   */
  private val dispatcherLazy: Lazy<PrivacyAgreementDispatcher> =
    lazy(KoinPlatformTools.defaultLazyMode()) { getKoin().get<PrivacyAgreementDispatcher>() }

  private val privacyAgreementDispatcher: PrivacyAgreementDispatcher
    get() = dispatcherLazy.value

  /** Set listener */
  fun setListener(listener: PersonalInfoProtectionListener?) {
    this.listener = listener
  }

  /** Show dialog */
  fun show() {
    Logger.logInfo(TAG, "showPersonalInfoProtectionDialog")

    // Only the first call builds the dialog and view, so the buttons and key listener are bound
    // once. On that call the text is filled twice, once inside initDialogView() and again just
    // below.
    if (dialog == null) {
      dialog =
        getKoin()
          .get<AlertDialog.Builder> { parametersOf(context) }
          .setNegativeButton(R.string.btn_cancel) { _, _ -> cancelPrivacyAgreement() }
          .setPositiveButton(R.string.privacy_policy_agree) { _, _ -> agreePrivacy2() }
          .create()
      initDialogView()
    }

    // Rebuilt on every show, so the agreement paragraph follows the child-mode state as it is at
    // that moment.
    updateStatementText()
    // The context must be an Activity, or this cast throws a ClassCastException.
    val activity = context as Activity?
    if (activity != null && !activity.isFinishing && dialog != null && !dialog!!.isShowing) {
      try {
        dialog?.show()
      } catch (e: WindowManager.BadTokenException) {
        Logger.logError(TAG, "WindowManager BadTokenException")
      }
    }

    // Runs even when the dialog was not shown, for example when the activity is finishing or the
    // dialog is already visible.
    reportOperate("appear")
  }

  /** Dismiss dialog */
  fun dismissDialog() {
    dialogHelper.dialog?.dismiss()
    dialog?.dismiss()
  }

  private fun updateStatementText() {
    val shortDescription = buildShortDescription()
    val agreementDescription = buildAgreementDescription()
    firstParagraphView?.text = shortDescription
    secondParagraphView?.text = agreementDescription
    BaseAppUtil.applyLargeFontSize(firstParagraphView, 9)
    BaseAppUtil.applyLargeFontSize(secondParagraphView, 9)
    bindClickableSpans()
    TextSpanHelper.setSpanForList(
      context,
      firstParagraphView,
      shortDescription,
      ArrayList<String>(4).apply {
        add(context.resources.getString(R.string.notice_short_term_internet))
        add(context.resources.getString(R.string.hitouch_notice_short_term_address))
      }
    )
  }

  private fun cancelPrivacyAgreement() {
    Logger.logInfo(TAG, "clickNegativeButton")
    saveAction.clearUserAdditionalServicesAction()
    reportOperate("cancel")
    listener?.onPersonalInfoProtectionCancelled()
  }

  /**
   * The pending choice is saved before it is cleared. Reversing these two steps would save the
   * value left after clearing.
   */
  private fun agreePrivacy2() {
    Logger.logInfo(TAG, "clickPositiveButton")
    privacyAgreementDispatcher.agreePrivacy()
    saveAction.saveRealAdditionalServicesAction(saveAction.getUserAdditionalServicesAction())
    saveAction.clearUserAdditionalServicesAction()
    reportOperate("ok")
    listener?.onPersonalInfoProtectionConfirmed()
  }

  private fun buildShortDescription(): String {
    val shortDes = context.resources.getString(R.string.china_privacy_short_desciption_1)
    val localeRoot: Locale = Locale.ROOT
    val hitouchNoticeInter = context.resources.getString(R.string.notice_short_term_internet)
    val hitouchAddress = context.resources.getString(R.string.hitouch_notice_short_term_address)
    // Fills the format's two placeholders in order: the internet notice first, then the address.
    // Locale.ROOT keeps the output the same whatever the device locale.
    return String.format(localeRoot, shortDes, hitouchNoticeInter, hitouchAddress)
  }

  private fun buildAgreementDescription(): String {
    // In child mode the text takes only the user agreement and notification terms. Otherwise the
    // additional-services term sits between them.
    if (ChildModeUtil.isChildModeEnabled(context)) {
      return String.format(
        Locale.ROOT,
        context.resources.getString(R.string.china_privacy_agreement_description_child),
        context.resources.getString(R.string.hivision_user_agreement),
        context.resources.getString(R.string.hivision_notification_about)
      )
    }

    return String.format(
      Locale.ROOT,
      context.resources.getString(R.string.china_privacy_agreement_description),
      context.resources.getString(R.string.hivision_user_agreement),
      context.resources.getString(R.string.value_add_services_content),
      context.resources.getString(R.string.hivision_notification_about)
    )
  }

  private fun initDialogView() {
    Logger.logInfo(TAG, "initDialogView")
    dialog?.setTitle(R.string.privacy_change_dialog_title)

    val layoutInflater = dialog?.layoutInflater
    dialogView =
      layoutInflater?.inflate(R.layout.personal_info_protection_change_dialog_layout, null)
    firstParagraphView = dialogView?.findViewById(R.id.text_statement_first_paragraph)
    secondParagraphView = dialogView?.findViewById(R.id.text_statement_second_paragraph)
    updateStatementText()
    dialog?.setView(dialogView)

    // Back on key-up clears the choice and notifies cancel, but unlike the negative button it
    // sends no "cancel" report. Returning false leaves the event unconsumed, so the dialog's own
    // back handling still runs.
    dialog?.setOnKeyListener { _, keyCode, event ->
      if (keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
        Logger.logInfo(TAG, "onBackPress")
        saveAction.clearUserAdditionalServicesAction()
        listener?.onPersonalInfoProtectionCancelled()
      }
      false
    }
  }

  private fun reportOperate(operate: String) {
    // If the preference is true or was never written, the report is tagged "select"; if it is
    // false, it is tagged "empty".
    if (
      PreferenceUtil.readBooleanOrDefault(
        "add_service_update_temp",
        true
      )
    ) {
      welcomeReport.reportPrivacyOperate(
        operate,
        "half_screen",
        "select"
      )
    } else {
      welcomeReport.reportPrivacyOperate(
        operate,
        "half_screen",
        "empty"
      )
    }
  }

  /**
   * Links three terms in the second paragraph: additional services opens the helper dialog, the
   * notification term opens the privacy page, and the user agreement term opens the agreement
   * page.
   */
  private fun bindClickableSpans() {
    TextSpanHelper.setSpanForText(
      secondParagraphView,
      context.resources.getString(R.string.value_add_services_content),
      InternalClickableSpan {
        Logger.logInfo(TAG, "show additional service dialog")
        val widget = it as TextView?
        widget?.highlightColor = context.resources.getColor(R.color.transparent)
        welcomeReport.reportClickAdditionalService()
        dialogHelper.showDialog()
      }
    )
    TextSpanHelper.setSpanForText(
      secondParagraphView,
      context.resources.getString(R.string.hivision_notification_about),
      InternalClickableSpan {
        Logger.logInfo(TAG, "jump to privacy")
        BasicReporter.updateProductName()
        NavigationHelper.jumpToPrivacyChina()
      }
    )
    TextSpanHelper.setSpanForText(
      secondParagraphView,
      context.resources.getString(R.string.hivision_user_agreement),
      InternalClickableSpan {
        Logger.logInfo(TAG, "jump to user agreement")
        welcomeReport.reportClickUserAgreement("hivision")
        NavigationHelper.jumpToUserAgreementChina()
      }
    )
  }

  companion object {
    private const val TAG = "PersonalInfoProtectionDialog"
  }
}
