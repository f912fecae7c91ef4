/*
 * Runs a payment settings screen on the legacy PreferenceFragment with two parallel switches,
 * inside and outside, each paired with a pay-method preference whose enabled state follows its
 * switch. Every onResume rebinds the preferences and matches switch state to whether the
 * PayPresenter is attached and which pay types it supports. Turning a switch on while the
 * presenter is unattached shows a disclaimer dialog; its agree, disagree and back-key handlers set
 * the switch, the method preference and presenter flags together, and report the outcome. The
 * presenter calls back through PayCallback to show sign, privacy and pay-method dialogs, and
 * attachPresenter must run before onResume or any handler.
 */
package com.huawei.scanner.quickpay.view

import android.annotation.SuppressLint
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.ListView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.huawei.base.log.Logger
import com.huawei.base.util.showDialogSafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.opsreport.HiAnalyticsReporterManager
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.config.GrsUrlProvider
import com.huawei.scanner.quickpay.R
import com.huawei.scanner.quickpay.presenter.PayMethodItemData
import com.huawei.scanner.quickpay.mvp.PayCallback
import com.huawei.scanner.quickpay.mvp.PayPresenter
import com.huawei.scanner.quickpay.report.QuickPayReporter
import com.huawei.scanner.quickpay.statement.PayStatementBuilder
import com.huawei.scanner.quickpay.view.settings.PayPreferenceFactory
import com.huawei.scanner.quickpay.wx.PayMethod

import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

import org.koin.android.ext.android.get
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.qualifier.named

@SuppressLint("ValidFragment")
class QuickPaySettingFragment : PreferenceFragment(), PayCallback<PayPresenter>, KoinComponent {
    /**
     * Koin's inject is lazy, so a missing binding fails on the first report call rather than at
     * construction.
     */
    private val reporter: QuickPayReporter by inject()

    /**
     * Set only by attachPresenter; nearly every handler and onResume read it, so using the
     * fragment before attachPresenter throws UninitializedPropertyAccessException.
     */
    lateinit var presenter: PayPresenter

    /**
     * Assigned in onAttach; the disclaimer, sign and privacy dialogs show against it and
     * dialogMargin reads its resources, so none of them may run before attachment.
     */
    private lateinit var quickActivity: Activity
    /**
     * Resolved eagerly from Koin when the fragment is constructed; its bindSwitch and
     * bindSwitchAlt results decide whether each switch gets an initial state and a change
     * listener.
     */
    private val preferenceHelper = get<PayPreferenceFactory>().selectPreference()

    /**
     * The inside switch and its method preference, then the outside switch and its method
     * preference; all four stay null until the first onResume looks them up by key.
     */
    private var checkboxPreference: SwitchPreference? = null
    private var payMethodInside: Preference? = null
    private var outSmartPaySwitch: SwitchPreference? = null
    private var payMethodOutside: Preference? = null

    /**
     * Latest method-selection dialog, kept so showPayMethodDialog can refuse to open a second one
     * and dismissDialogs can close it.
     */
    private var payMethodDialog: AlertDialog? = null
    /**
     * Latest disclaimer dialog from showPayDialog, overwritten on each call, so dismissDialogs can
     * only close the most recent one.
     */
    private var quickPayDialog: AlertDialog? = null

    /**
     * Computed on first access, which happens only in landscape through adjustDialogPosition, and
     * cached afterwards even if the configuration later changes.
     */
    private val dialogMargin by lazy {
        quickActivity.resources.getDimensionPixelSize(R.dimen.dialog_margin_y)
    }

    /**
     * Obtained from the application-level Hilt component at construction; only haBigdataInitial
     * uses it, to reach the analytics reporter.
     */
    private val entryPoint: QuickPayEntryPoint =
        EntryPointAccessors.fromApplication(BaseAppUtil.getContext(), QuickPayEntryPoint::class.java)

    /**
     * Fix the dialog position for the landscape mode.
     */
    private fun adjustDialogPosition(payDialog: AlertDialog?) {
        // In portrait, or when the dialog or its window is null, nothing changes; in landscape the
        // window's y offset becomes dialogMargin, and assigning the attributes back is what makes
        // the window apply it.
        if (ScreenUtil.isLandscape()) {
            val window = payDialog?.window
            val params = window?.attributes
            params?.y = dialogMargin
            window?.attributes = params
        }
    }

    private fun setPayMethodInsideEnabled(isEnabled: Boolean) {
        payMethodInside?.isEnabled = isEnabled
    }

    /**
     * Handlers toggle the inside switch through here so the visible state and
     * presenter.setScanning move together; only initCheckboxPreference sets isChecked without
     * telling the presenter.
     */
    private fun setInsideChecked(checked: Boolean) {
        checkboxPreference?.isChecked = checked
        presenter.setScanning(checked)
    }

    private fun setPayMethodOutsideEnabled(isEnabled: Boolean) {
        payMethodOutside?.isEnabled = isEnabled
    }

    /**
     * Outside counterpart of setInsideChecked, keeping the switch and presenter.setTorchEnabled in
     * step.
     */
    private fun setOutSmartChecked(checked: Boolean) {
        outSmartPaySwitch?.isChecked = checked
        presenter.setTorchEnabled(checked)
    }

    /**
     * Acts only on selected items: the inside scene calls selectPayType, the outside one
     * addPayType, and either way the method's label goes into the matching summary. With several
     * selected items each reaches the presenter, but the summary ends up showing the last one in
     * list order.
     */
    private fun applyPayMethodSummaries(methods: List<PayMethodItemData>, isScene: Boolean) {
        methods.forEach {
            if (it.isSelected) {
                if (isScene) {
                    presenter.selectPayType(it.payMethod)
                    payMethodInside!!.summary =
                        BaseAppUtil.getContext().getString(presenter.getPayTypeIndex(it.payMethod))
                } else {
                    presenter.addPayType(it.payMethod)
                    payMethodOutside!!.summary =
                        BaseAppUtil.getContext().getString(presenter.getPayTypeIndex(it.payMethod))
                }
            }
        }
    }

    // The method to honour privacy dialogue sign.
    private val onSignConfirm = { _: DialogInterface, _: Int ->
        presenter.bindContext(BaseAppUtil.getContext())
    }
    /**
     * Same binding as onSignConfirm, plus the confirm report; showSignDialog uses this one while
     * showPrivacyDialog uses the unlogged one.
     */
    private val onSignConfirmAndLog = { _: DialogInterface, _: Int ->
        presenter.bindContext(BaseAppUtil.getContext())
        reporter.reportDialog(0, 0, 1)
    }
    /**
     * Reports the decline and leaves the presenter unbound.
     */
    private val onSignCancel = { _: DialogInterface, _: Int ->
        reporter.reportDialog(0, 0, 2)
    }
    /**
     * Negative action for the privacy dialog; nothing happens beyond the dialog closing.
     */
    private val onIgnoredClick = { _: DialogInterface, _: Int ->

    }

    /**
     * Negative button of buildInsidePayDialog; reports the cancel with false, where
     * onPayMethodCancel reports true.
     */
    private val onInsideCancel = { _: DialogInterface, _: Int ->
        reporter.reportCancelBox(false)
    }

    /**
     * Agree on the inside disclaimer: with no current pay type chosen, the presenter first gets
     * result code 1, then the switch and picker turn on, visibility is set, and analytics start if
     * the disclaimer is up to date.
     */
    private val onQuickPayConfirm = { _: DialogInterface, _: Int ->
        if (presenter.getCurrentPayType() == PayMethod.UNSELECT) {
            presenter.onResultCode(1)
        }
        setInsideChecked(true)
        setPayMethodInsideEnabled(true)
        presenter.setVisibleState(true)
        initBigdataIfEnabled()
        reporter.reportDisclaimer(2)
    }
    /**
     * Disagree undoes the check that onCheckboxChanged let through by returning true, so the
     * switch ends off and its picker disabled.
     */
    private val onQuickPayCancel = { _: DialogInterface, _: Int ->
        setPayMethodInsideEnabled(false)
        setInsideChecked(false)
        reporter.reportDisclaimer(3)
    }
    /**
     * Returns true for every key, so all key events are consumed while the disclaimer is open and
     * only back has an effect. cancel() does not run the negative button listener, so backing out
     * unchecks the switch without the disagree report.
     */
    private val onQuickPayKey = { dialog: DialogInterface, keyCode: Int, _: KeyEvent? ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setPayMethodInsideEnabled(false)
            setInsideChecked(false)
            dialog.cancel()
        }
        true
    }

    // The handler for payment dialogue.
    private val onPayMethodCancel = { _: DialogInterface, _: Int ->
        reporter.reportCancelBox(true)
    }

    // Set the pay switch for outside.
    private val onOutSmartPayChanged =
        { _: Preference, newValue: Any? ->
            onOutSwitchChanged(newValue as Boolean)
            true
        }

    /**
     * Outside counterpart of onQuickPayConfirm, checking the default pay type and using
     * showErrorCode(1); unlike the inside path it does not start analytics.
     */
    private val onOutsideConfirm = { _: DialogInterface, _: Int ->
        if (presenter.getDefaultPayType() == PayMethod.UNSELECT) {
            presenter.showErrorCode(1)
        }
        setOutSmartChecked(true)
        setPayMethodOutsideEnabled(true)
        presenter.setVisibleState(true)
        reporter.reportDisclaimer(2)
    }
    private val onOutsideCancel = { _: DialogInterface, _: Int ->
        setPayMethodOutsideEnabled(false)
        setOutSmartChecked(false)
        reporter.reportDisclaimer(3)
    }
    /**
     * Same key handling as onQuickPayKey, applied to the outside switch.
     */
    private val onOutsideKey = { dialog: DialogInterface, keyCode: Int, _: KeyEvent? ->
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            setPayMethodOutsideEnabled(false)
            setOutSmartChecked(false)
            dialog.cancel()
        }
        true
    }

    /**
     * Returning true accepts the new value, so the switch shows it even when onInsideSwitchChanged
     * only opened the disclaimer; the dialog handlers then keep or revert it.
     */
    private val onCheckboxChanged = { _: Preference, newValue: Any? ->
        onInsideSwitchChanged(newValue as Boolean)
        true
    }

    /**
     * Hands the disclaimer activity class to presenter.start and reports code 1; returning true
     * marks the click as handled.
     */
    private val onDeclarationClicked = { _: Preference ->
        presenter.start(activity, QuickPayDisclaimerActivity::class.java, true)
        reporter.reportDisclaimer(1)
        true
    }

    /**
     * Turning on refreshes pay state first, then either enables directly when the presenter is
     * attached, calling showErrorCode(0) if no default type is set, or defers to the outside
     * disclaimer. Turning off unchecks and disables with no dialog.
     */
    private fun onOutSwitchChanged(newValue: Boolean) {
        if (newValue) {
            presenter.refreshPayState()
            if (presenter.isAttached()) {
                // To perform the pay method selection.
                if (presenter.getDefaultPayType() == PayMethod.UNSELECT) {
                    presenter.showErrorCode(0)
                }
                setOutSmartChecked(true)
                setPayMethodOutsideEnabled(true)
            } else {
                // To display a dialog.
                showPayDialog(false)
            }
        } else {
            setOutSmartChecked(false)
            setPayMethodOutsideEnabled(false)
        }
    }

    /**
     * Inside counterpart of onOutSwitchChanged: checks the current rather than the default pay
     * type and signals onResultCode(0) when it is unselected.
     */
    private fun onInsideSwitchChanged(newValue: Boolean) {
        if (newValue) {
            presenter.refreshPayState()
            if (presenter.isAttached()) {
                // To perform the pay method selection.
                if (presenter.getCurrentPayType() == PayMethod.UNSELECT) {
                    presenter.onResultCode(0)
                }
                setInsideChecked(true)
                setPayMethodInsideEnabled(true)
            } else {
                // To display a dialog.
                showPayDialog(true)
            }
        } else {
            setInsideChecked(false)
            setPayMethodInsideEnabled(false)
        }
    }

    /**
     * Touch outside cannot dismiss the disclaimer, so only agree, disagree or back decide the
     * final switch state.
     */
    private fun showPayDialog(inside: Boolean) {
        // Report that the disclaimer has been shown.
        reporter.reportDisclaimer(0)

        // Inflated with no parent; PayStatementBuilder fills the statement_content container
        // before the view goes into the dialog.
        val statementView = View.inflate(quickActivity, R.layout.resource_pay_statement, null)
        val statementLayout = statementView.findViewById<View>(R.id.statement_content) as LinearLayout
        PayStatementBuilder(quickActivity).fillLayout(statementLayout)
        val builder = if (inside) {
            buildQuickPayDialog(statementView)
        } else {
            buildOutsidePayDialog(statementView)
        }
        quickPayDialog = builder.create()
        quickPayDialog?.setCanceledOnTouchOutside(false)
        NotchSupportUtil.enableDisplayCutout(quickPayDialog)
        adjustDialogPosition(quickPayDialog)
        quickPayDialog?.showDialogSafely(quickActivity)
    }

    /**
     * The builder is returned uncreated so showPayDialog can set window options on the created
     * dialog before showing it.
     */
    private fun buildQuickPayDialog(statementView: View): AlertDialog.Builder {
        return AlertDialog.Builder(quickActivity).apply {
            setTitle(resources.getString(R.string.statement_title))
                .setView(statementView)
                .setPositiveButton(R.string.agree, onQuickPayConfirm)
                .setNegativeButton(R.string.disagree, onQuickPayCancel)
                .setOnKeyListener(onQuickPayKey)
        }
    }

    private fun buildOutsidePayDialog(statementView: View): AlertDialog.Builder {
        return AlertDialog.Builder(quickActivity).apply {
            setTitle(resources.getString(R.string.statement_title))
                .setView(statementView)
                .setPositiveButton(R.string.agree, onOutsideConfirm)
                .setNegativeButton(R.string.disagree, onOutsideCancel)
                .setOnKeyListener(onOutsideKey)
        }
    }

    /**
     * Used when showPayMethodDialog gets showAlt false; confirm applies the adapter's choices
     * through onOutsideDialogConfirmed and cancel reports through onInsideCancel.
     */
    private fun buildInsidePayDialog(payListView: View): AlertDialog.Builder {
        return AlertDialog.Builder(context).apply {
            setView(payListView)
                .setTitle(resources.getString(R.string.select_pay_method))
                .setPositiveButton(R.string.confirm_pay_method) { _, _ -> onOutsideDialogConfirmed(payListView) }
                .setNegativeButton(R.string.cancel, onInsideCancel)
        }
    }

    /**
     * Reads choices back from the adapter set in buildPayListView; if it is not a
     * PayMethodAdapter, summaries stay as they were but the switch is still turned on.
     */
    private fun onInsideDialogConfirmed(payListView: View) {
        val recyclerView = payListView.findViewById<RecyclerView>(R.id.pay_list)
        val itemAdapter = recyclerView.adapter

        setInsideChecked(true)
        setPayMethodInsideEnabled(true)
        if (itemAdapter is PayMethodAdapter) {
            applyPayMethodSummaries(itemAdapter.getPayMethods(), true)
        }
        // Checked after applyPayMethodSummaries, because selectPayType there can change the
        // current type.
        if (presenter.getCurrentPayType() == PayMethod.HUAWEI_PAY) {
            presenter.startPayFlow()
        }
    }

    /**
     * Outside counterpart: the summary goes to payMethodOutside, and the pay flow starts only when
     * the default type is HUAWEI_OUT_PAY.
     */
    private fun onOutsideDialogConfirmed(payListView: View) {
        val recyclerView = payListView.findViewById<RecyclerView>(R.id.pay_list)
        val itemAdapter = recyclerView.adapter

        setOutSmartChecked(true)
        setPayMethodOutsideEnabled(true)
        if (itemAdapter is PayMethodAdapter) {
            applyPayMethodSummaries(itemAdapter.getPayMethods(), false)
        }
        if (presenter.getDefaultPayType() == PayMethod.HUAWEI_OUT_PAY) {
            presenter.startPayFlow()
        }
    }

    /**
     * Used when showAlt is true; confirm goes through onInsideDialogConfirmed and cancel reports
     * true.
     */
    private fun buildPayMethodDialog(payListView: View): AlertDialog.Builder {
        return AlertDialog.Builder(context).apply {
            setView(payListView)
                .setTitle(resources.getString(R.string.choose_pay_method))
                .setPositiveButton(R.string.confirm_pay_method) { _, _ -> onInsideDialogConfirmed(payListView) }
                .setNegativeButton(R.string.cancel, onPayMethodCancel)
        }
    }

    /**
     * Builds a fresh vertical list for each dialog; the adapter gets a mutable copy of payList,
     * and the confirm handlers read choices from the adapter's getPayMethods rather than from
     * payList.
     */
    private fun buildPayListView(payList: List<PayMethodItemData>): View {
        val payListView: View = layoutInflater.inflate(R.layout.layout_pay_list, null)

        val recyclerView = payListView.findViewById<RecyclerView>(R.id.pay_list)
        val layoutManager = LinearLayoutManager(context)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = PayMethodAdapter(payList.toMutableList(), activity)
        return payListView
    }

    /**
     * Runs after initCheckboxPreference may have set the switch from isSupportedType. An
     * unattached presenter forces the switch off, which also clears scanning; an unsupported type
     * disables only the picker and leaves the switch as it was.
     */
    private fun checkInsideStates() {
        if (!presenter.isAttached()) {
            // Not bind when in daily use, un-check the pay switch.
            setInsideChecked(false)
            setPayMethodInsideEnabled(false)
        }
        if (!presenter.isSupportedType()) {
            // Not have appropriate pay-method, un-available the pay switch.
            setPayMethodInsideEnabled(false)
        }
    }

    /**
     * Same reconciliation for the outside pair, with isPayEnabled in place of isSupportedType.
     */
    private fun checkOutsideStates() {
        if (!presenter.isAttached()) {
            // Not bind when in daily use, un-check the pay switch.
            setOutSmartChecked(false)
            setPayMethodOutsideEnabled(false)
        }
        if (!presenter.isPayEnabled()) {
            // Not have appropriate pay-method, un-available the pay switch.
            setPayMethodOutsideEnabled(false)
        }
    }

    /**
     * Dialogs close on resume only when the presenter reports cached state; otherwise an open
     * dialog stays up.
     */
    private fun dismissDialogs() {
        if (presenter.isFromCache()) {
            payMethodDialog?.dismiss()
            quickPayDialog?.dismiss()
        }
    }

    /**
     * Skips the refresh when neither the inside type is supported nor outside pay is enabled.
     */
    private fun applyPayStates() {
        if (presenter.isSupportedType() || presenter.isPayEnabled()) {
            // Refresh the pay state.
            presenter.refreshPayState()
        }
    }

    /**
     * Inside pair first, then outside pair; each method preference is found by key and handed to
     * the helper with the screen and presenter.
     */
    private fun initPreferenceItems() {
        // The switch for Huawei inner pay service.
        initCheckboxPreference()
        // The selected method for Huawei inner pay.
        this.payMethodInside = findPreference("pay_method_inside")
        preferenceHelper.bindPreference(payMethodInside, preferenceScreen, presenter)

        // The switch for Huawei outside pay service.
        initOutSmartPaySwitch()
        // To select the pay method for outside.
        this.payMethodOutside = findPreference("pay_method_outside")
        preferenceHelper.bindPreferenceAlt(payMethodOutside, preferenceScreen, presenter)
    }

    /**
     * If bindSwitch returns false the switch keeps its default state and gets no listener, so
     * toggling it never reaches onInsideSwitchChanged.
     */
    private fun initCheckboxPreference() {
        checkboxPreference = findPreference("checkbox_preference") as SwitchPreference?
        if (!preferenceHelper.bindSwitch(checkboxPreference, preferenceScreen)) return
        checkboxPreference?.isChecked = presenter.isSupportedType()
        checkboxPreference?.setOnPreferenceChangeListener(onCheckboxChanged)
    }

    /**
     * Same pattern for the outside switch, seeded from isPayEnabled and gated by bindSwitchAlt.
     */
    private fun initOutSmartPaySwitch() {
        this.outSmartPaySwitch = findPreference("out_smart_pay_switch") as SwitchPreference?
        if (!preferenceHelper.bindSwitchAlt(outSmartPaySwitch, preferenceScreen)) return
        outSmartPaySwitch?.isChecked = presenter.isPayEnabled()
        outSmartPaySwitch?.setOnPreferenceChangeListener(onOutSmartPayChanged)
    }

    /**
     * Runs on every resume in this order: bind items, bind the declaration, reconcile both sides,
     * close cached dialogs, refresh pay state, start analytics. Because it repeats, listeners are
     * set again and analytics initialization is launched again on each resume while the disclaimer
     * is current.
     */
    private fun refreshPreferenceState() {
        // Load the pay methods preferences enabled.
        initPreferenceItems()
        // The declaration for user agreement.
        initDeclarationPreference()
        checkInsideStates()
        checkOutsideStates()
        dismissDialogs()
        applyPayStates()
        initBigdataIfEnabled()
    }

    private fun initDeclarationPreference() {
        declarationPreference = findPreference("declaration")
        declarationPreference?.setOnPreferenceClickListener(onDeclarationClicked)
    }

    private var declarationPreference: Preference? = null

    /**
     * Shared gate for onResume and onQuickPayConfirm: analytics start only once the disclaimer is
     * recorded as up to date.
     */
    private fun initBigdataIfEnabled() {
        if (PreferenceUtil.isDisclaimerUpToDate()) {
            haBigdataInitial()
        }
    }

    /**
     * The scope is injected under a named qualifier; launch returns at once, so the fragment never
     * waits for the GRS URL lookup or the reporter's initialize.
     */
    private fun haBigdataInitial() {
        val scopeCoroutine: CoroutineScope by inject(named("Coroutine_Scope_Work"))
        scopeCoroutine.launch {
            val omServerUrl = GrsUrlProvider.getInstance().getHivisionGrsUrl("OPERATION")
            val hiAnalyticsReporterService = entryPoint.getOpsReportService()
            hiAnalyticsReporterService.initialize(omServerUrl)
        }
    }

    /**
     * Reports the dialog as shown before building it; confirm binds the presenter to the app
     * context and reports 1, decline reports 2, and outside touches do not close it.
     */
    override fun showSignDialog() {
        reporter.reportDialog(0, 0, 0)
        val builder = AlertDialog.Builder(this.context).apply {
            setMessage(resources.getString(R.string.sign_dialog_message))
                .setTitle(resources.getString(R.string.quick_pay))
                .setPositiveButton(R.string.sign_dialog_positive, onSignConfirmAndLog)
                .setNegativeButton(R.string.sign_dialog_negative, onSignCancel)
        }
        builder.create().apply {
            setCanceledOnTouchOutside(false)
            NotchSupportUtil.enableDisplayCutout(this)
            showDialogSafely(quickActivity)
        }
    }

    /**
     * The framework calls this overload when the host is an Activity; storing it here is what
     * every later dialog relies on.
     */
    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        quickActivity = activity
        Logger.logInfo("QuickPaySettingFragment", "onAttach")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo("QuickPaySettingFragment", "onCreate")
        super.onCreate(savedInstanceState)
        // Loads the hierarchy whose keys the init methods look up on each resume.
        addPreferencesFromResource(R.xml.fragmented)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.logInfo("QuickPaySettingFragment", "onCreateView")
        // The layout's root must be a FullListView or the cast throws; it is returned as the
        // fragment view with scrollbar, focus and overscroll turned off.
        val view = inflater.inflate(R.layout.fullListViewFragment, container, false)
        val listView: ListView = view as FullListView
        listView.isVerticalScrollBarEnabled = false
        listView.isFocusable = false
        listView.isFocusableInTouchMode = false
        listView.overScrollMode = ListView.OVER_SCROLL_NEVER
        return listView
    }

    override fun onPause() {
        super.onPause()
        Logger.logInfo("QuickPaySettingFragment", "onPause")
    }

    override fun onResume() {
        super.onResume()
        Logger.logInfo("QuickPaySettingFragment", "onResume")
        // Preferences are rebound here rather than in onCreate, so presenter state that changed
        // while paused shows on return.
        refreshPreferenceState()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // findViewById also matches the view itself, so this succeeds when the returned list
        // carries android.R.id.list; otherwise dividers stay as they are.
        if (view.findViewById<View>(android.R.id.list) is ListView) {
            val listView = view.findViewById<View>(android.R.id.list) as ListView
            val dividerDrawable: Drawable = ColorDrawable(Color.TRANSPARENT)
            listView.divider = dividerDrawable
        }
    }

    /**
     * Confirm binds the presenter without reporting, decline does nothing, and outside touches do
     * not close the dialog.
     */
    override fun showPrivacyDialog() {
        val builder = AlertDialog.Builder(this.context).apply {
            setMessage(resources.getString(R.string.privacy_dialog_message))
                .setTitle(resources.getString(R.string.quick_pay))
                .setPositiveButton(R.string.privacy_dialog_positive, onSignConfirm)
                .setNegativeButton(R.string.privacy_dialog_negative, onIgnoredClick)
        }
        builder.create().apply {
            setCanceledOnTouchOutside(false)
            NotchSupportUtil.enableDisplayCutout(this)
            showDialogSafely(quickActivity)
        }
    }

    /**
     * While a method dialog is showing, the call returns early and the new payList is ignored;
     * showAlt picks the builder, and with it the side its confirm applies to.
     */
    override fun showPayMethodDialog(payList: List<PayMethodItemData>, showAlt: Boolean) {
        if (payMethodDialog?.isShowing == true) {
            Logger.logInfo("QuickPaySettingFragment", "payMethodDialog is showing")
            return
        }
        val payListView = buildPayListView(payList)
        val builder = if (showAlt) {
            buildPayMethodDialog(payListView)
        } else {
            buildInsidePayDialog(payListView)
        }
        this.payMethodDialog = builder.create()
        this.payMethodDialog?.setCanceledOnTouchOutside(false)
        NotchSupportUtil.enableDisplayCutout(this.payMethodDialog)
        adjustDialogPosition(this.payMethodDialog)
        this.payMethodDialog?.showDialogSafely(quickActivity)
    }

    /**
     * PayCallback entry point that supplies the presenter; it must be called before onResume or
     * any preference handler.
     */
    override fun attachPresenter(presenter: PayPresenter) {
        this.presenter = presenter
    }

    /**
     * Lets this fragment, which Hilt does not inject, fetch the analytics reporter from Hilt's
     * singleton component.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface QuickPayEntryPoint {
        fun getOpsReportService(): HiAnalyticsReporterManager
    }
}
