/*
 * Runs the settings screen for the swing camera switch and its pay method preference, driving the
 * shared presenter, the preferences and swingCameraReport. Turning the switch on goes straight to
 * enabling only when the presenter already reports the feature enabled; otherwise a disclaimer
 * dialog opens, and its agree, disagree and back handlers decide the final state. The pay method
 * preference is looked up again and stored in extraPreference on every resume, so open, close and
 * the dialog callbacks act on that stored instance. Choosing in the pay method dialog flows
 * through onInsidePayListDialogConfirm into the presenter's pay state.
 */
package com.huawei.scanner.swingcamera.view

import android.app.AlertDialog
import android.preference.Preference
import android.view.KeyEvent
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.base.util.showDialogSafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.paymodule.PayMethod
import com.huawei.scanner.paymodule.PayMethodDialogBuilder
import com.huawei.scanner.paymodule.PayMethodItemData
import com.huawei.scanner.swingcamera.R
import com.huawei.scanner.swingcamera.disclaimer.DisclaimerContentBuilder
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.Locale

/**
 * This is a fragment that related with "SwingCamera" function.
 */
class SwingCameraSettingFragment : BaseSwingCameraSettingFragment(), KoinComponent {
    /**
     * Kept so a repeated showPayMethodDialog call can see a dialog still on screen and return
     * early.
     */
    private var payMethodDialog: AlertDialog? = null

    /**
     * Replaced on each createDisclaimerDialog call; only the latest dialog is referenced.
     */
    private var disclaimerDialog: AlertDialog? = null

    /**
     * Marks the guide as not shown, disables the pay method preference and reports the switch as
     * closed; 0 == 1 evaluates to false.
     */
    override fun close() {
        Logger.logInfo("SwingCameraSettingFragment", "close")
        presenter.setGuideShown(settingActivity, false)
        extraPreference?.setEnabled(false)
        swingCameraReport.reportSwitchOpen(0 == 1)
    }

    /**
     * An enabled feature is reopened at once, calling setMode with 0 first only while no pay
     * method is selected; a disabled one waits on the disclaimer dialog.
     */
    override fun open() {
        Logger.logInfo("SwingCameraSettingFragment", "open")
        if (presenter.isSwingCameraEnabled()) {
            if (presenter.payState == PayMethod.UNSELECT) {
                presenter.setMode(settingActivity, 0)
            }
            presenter.setGuideShown(settingActivity, true)
            extraPreference?.setEnabled(true)
            swingCameraReport.reportSwitchOpen(1 == 1)
        } else {
            // Reports 0 when the disclaimer opens; agree and disagree later report 2 and 3.
            swingCameraReport.reportConfirm(0)
            createDisclaimerDialog()
        }
    }

    fun showExitDialog() {
        // The builder comes from Koin with this fragment's context as its parameter.
        val builder: AlertDialog.Builder = get { parametersOf(context) }
        builder.setMessage(resources.getString(R.string.exit_message))
            .setTitle(resources.getString(R.string.exit_title))
            .setPositiveButton(R.string.exit_confirm_btn) { _, _ ->
                presenter.showGuide(BaseAppUtil.getContext())
            }
            .setNegativeButton(R.string.exit_cancel_btn) { _, _ ->
            }
        val dialog = builder.create()
        NotchSupportUtil.enableDisplayCutout(dialog)
        dialog.showDialogSafely(settingActivity)
    }

    /**
     * The dialog title is an English-locale formatted sentence built from two term strings; the
     * payment result report is sent right after showing, with the presenter's guide text and the
     * caller's guideState.
     */
    fun showPayMethodDialog(payList: List<PayMethodItemData>, guideState: Int) {
        Logger.logInfo("SwingCameraSettingFragment", "showPayMethodDialog")
        if (payMethodDialog?.isShowing == true) {
            Logger.logInfo("SwingCameraSettingFragment", "payMethodDialog is showing")
            return
        }
        val cnHtmlSentence = String.format(
            Locale.ENGLISH, getString(R.string.html_data_transmission_sentence_2),
            getString(R.string.transmission_term), getString(R.string.transmission_term_2)
        )
        val builder = PayMethodDialogBuilder(settingActivity, payList, "default")
        builder.setListener(object : PayMethodDialogBuilder.PayMethodSelectListener {
            override fun onPayMethodSelected(payMethods: List<PayMethodItemData>) {
                Logger.logInfo("SwingCameraSettingFragment", "onItemClick")
                // Dismissed before the selection is applied, so the summary update happens with
                // the dialog closed.
                payMethodDialog?.dismiss()
                onInsidePayListDialogConfirm(payMethods)
            }

            override fun onCancel() {
                Logger.logInfo("SwingCameraSettingFragment", "onNegativeButtonClick")
                // Cancelling only reports; the pay state is left unchanged.
                swingCameraReport.reportPayStart()
            }
        })
        builder.setTitle(cnHtmlSentence)
        payMethodDialog = builder.create()
        NotchSupportUtil.enableDisplayCutout(payMethodDialog)
        adjustDialogPosition(payMethodDialog)
        payMethodDialog?.showDialogSafely(settingActivity)
        swingCameraReport.reportPaymentResult(presenter.getGuideText(settingActivity), guideState)
    }

    /**
     * isDisclaimerAgreed decides whether the pay method preference is enabled after each resume.
     */
    override fun onResume() {
        super.onResume()
        updatePayPreference(isDisclaimerAgreed())
        onResumeExtra()
    }

    /**
     * Currently an empty hook called at the end of onResume.
     */
    private fun onResumeExtra() {

    }

    /**
     * 创建并显示声明提示框
     */
    private fun createDisclaimerDialog() {
        Logger.logInfo("SwingCameraSettingFragment", "createDisclaimerDialog")
        val view = View.inflate(settingActivity, R.layout.layout_wisdom_pay_disclaimer, null)
        val contentLayout = view.findViewById<View>(R.id.disclaimer_container) as LinearLayout
        // Fills the dialog's container with the text views built from the disclaimer string.
        DisclaimerContentBuilder(settingActivity).fillLayout(contentLayout)
        disclaimerDialog = createDisclaimerDialogBuilder(view).create()
        NotchSupportUtil.enableDisplayCutout(disclaimerDialog)
        adjustDialogPosition(disclaimerDialog)
        disclaimerDialog?.showDialogSafely(settingActivity)
    }

    private fun createDisclaimerDialogBuilder(view: View): AlertDialog.Builder {
        // Built with the activity as the Koin parameter rather than the fragment's context.
        val builder: AlertDialog.Builder = get { parametersOf(settingActivity) }
        builder.setTitle(resources.getString(R.string.disclaimer_title))
                .setView(view)
                .setPositiveButton(R.string.agree_button) { _, _ ->
                    Logger.logInfo("SwingCameraSettingFragment", "disclaimer dialog agree")
                    // Agreeing mirrors open's enabled path but uses mode 1 instead of 0, and also
                    // ticks the checkbox.
                    presenter.setSwingCameraEnabled(true)
                    if (presenter.payState == PayMethod.UNSELECT) {
                        presenter.setMode(settingActivity, 1)
                    }
                    presenter.setGuideShown(settingActivity, true)
                    extraPreference?.setEnabled(true)
                    checkboxPreference?.setChecked(true)
                    swingCameraReport.reportConfirm(2)
                    swingCameraReport.reportSwitchOpen(1 == 1)
                }
                .setNegativeButton(R.string.disagree_button) { _, _ ->
                    Logger.logInfo("SwingCameraSettingFragment", "disclaimer dialog disagree")
                    // Disagreeing disables the feature in the presenter and resets both
                    // preferences.
                    presenter.setSwingCameraEnabled(false)
                    checkboxPreference?.setChecked(false)
                    extraPreference?.setEnabled(false)
                    swingCameraReport.reportConfirm(3)
                }
                .setOnKeyListener { dialog, keyCode, _ ->
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        Logger.logInfo("SwingCameraSettingFragment", "disclaimer dialog back")
                        checkboxPreference?.setChecked(false)
                        extraPreference?.setEnabled(false)
                        dialog.cancel()
                    }
                    return@setOnKeyListener true
                }
        return builder
    }

    /**
     * 处理 pay method 首选项点击
     */
    private fun updatePayPreference(isFirstPay: Boolean) {
        // Reassigned from the "pay_method" key so later callbacks update the preference shown now.
        extraPreference = findPreference("pay_method")
        extraPreference?.summary = presenter.getStatusText(settingActivity)
        extraPreference?.setEnabled(isFirstPay)
        extraPreference?.setOnPreferenceClickListener(object : Preference.OnPreferenceClickListener {
            override fun onPreferenceClick(preference: Preference?): Boolean {
                // A click asks the presenter for mode 2; the dialog itself is shown elsewhere.
                presenter.setMode(settingActivity, 2)
                return true
            }
        })
    }

    private fun onInsidePayListDialogConfirm(payList: List<PayMethodItemData>) {
        Logger.logInfo("SwingCameraSettingFragment", "processInsidePayListDialogConfirm")
        // Every selected entry sets the pay state and summary, so with several selected the last
        // one wins.
        for (data in payList) {
            Logger.logInfo("SwingCameraSettingFragment", "isSelected：${data.isSelected}-name: ${settingActivity.getString(data.paymentNameId)}")
            if (data.isSelected) {
                presenter.setPayState(data.payMethod)
                extraPreference?.summary = settingActivity.getString(data.paymentNameId)
                swingCameraReport.reportPayResult(data.payMethod.ordinal.toString())
            }
        }
        // Reads the state after the loop, so the card exposure report follows the final selection.
        if (presenter.payState == PayMethod.HUAWEI_PAY) {
            presenter.reportCardExposure(settingActivity)
        }
    }
}
