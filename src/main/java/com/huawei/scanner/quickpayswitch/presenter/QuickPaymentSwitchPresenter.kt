/*
 * Drives an overlay that offers other payment methods after a quick-pay launch, and tracks the
 * foreground activity to decide when to close it. start() must be called first: it registers a
 * home-key receiver, tries to open the selected pay activity, and records whether that worked in
 * defaultPayValid. It then builds reporters and either shows the alternatives with a failure
 * vibration, or plays a notice vibration and light and closes at once if there is nothing to
 * offer. onResume is then called with each foreground component; together with the flags resumed
 * and targetActivityEntered, this decides whether to show the view, report a close reason, or tear
 * everything down through refresh().
 */
package com.huawei.scanner.quickpayswitch.presenter

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.receiver.HomeKeyReceiver
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.quickpay.model.QuickPayModel
import com.huawei.scanner.quickpay.report.QuickPayReporter
import com.huawei.scanner.quickpay.wx.DemoVersionHelper
import com.huawei.scanner.quickpay.wx.PayMethod
import com.huawei.scanner.quickpay.wx.VibratorHelper
import com.huawei.scanner.quickpayswitch.PayActivityStarter
import com.huawei.scanner.quickpayswitch.QuickPaySwitchInfo
import com.huawei.scanner.quickpayswitch.helper.LightHelper
import com.huawei.scanner.quickpayswitch.helper.QuickPaySwitchBigDateReporter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.scope.Scope

/**
 * 扫码快捷支付拉起不可用处理
 */
class QuickPaymentSwitchPresenter(private val quickPaymentSwitchView: PaySwitchView, private val service: ServiceCallback,
    private val context: Context) : PaySwitchPresenter, KoinComponent {

    companion object {
        private const val TAG = "QuickPaymentSwitchPresenter"

        /**
         * These components are compared with the foreground component in onResume; only one of the
         * two launcher components is used, chosen by the brand check.
         */
        private val QUICK_PAY_COMPONENT = ComponentName(
            "com.huawei.scanner", "com.huawei.scanner.quickpay.QuickPayStartActivity")

        private val UNIHOME_LAUNCHER_COMPONENT = ComponentName(
            "com.huawei.android.launcher", "com.huawei.android.launcher.unihome.UniHomeLauncher")

        private val HONOR_LAUNCHER_COMPONENT = ComponentName(
            "com.hihonor.android.launcher", "com.huawei.android.launcher.unihome.UniHomeLauncher"
        )
    }

    /**
     * The receiver and the session reporter are only touched while this scope is open.
     */
    private val session: Scope = getKoin().getScope("mySession")

    /**
     * Runs the light effect off the calling thread.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.IO)

    private val switchRepository: PaySwitchHelper by inject()

    private val stateHolder: VibratorHelper by inject()

    private val helper: LightHelper by inject()

    private val payRepository: QuickPayModel by inject()

    private val switchStore: PayActivityStarter by inject()

    /**
     * Read once at construction and not reassigned in this class, so every lookup in the switch
     * repository uses the same pay method.
     */
    private var switchKey: PayMethod = payRepository.getSelectedPayType()

    /**
     * Stays true until start() stores the result of launching the selected pay activity; when it
     * is false, onResume takes the fallback branch.
     */
    private var defaultPayValid = true

    /**
     * Set once the foreground class matches a keyword and never cleared here. It stops the view
     * from being shown again and enables the close report in leaveTargetActivity.
     */
    private var targetActivityEntered = false

    /**
     * Stays false until the target package has resumed, so foreign components seen before that are
     * ignored.
     */
    private var resumed = false

    private var homeKeyReceiver: HomeKeyReceiver? = null

    private lateinit var reporter: QuickPaySwitchBigDateReporter

    private lateinit var dataReporter: QuickPayReporter

    override fun getConfigs(): List<QuickPaySwitchInfo> {
        return switchRepository.getConfigList()
    }

    /**
     * Tears down first, then opens the chosen activity. If the default method had failed, it
     * records the new type and shows loading after the hide done by refresh.
     */
    override fun selectConfig(quickPaySwitchInfo: QuickPaySwitchInfo) {
        Logger.i(TAG, "choosePayMethod type : ${quickPaySwitchInfo.payType}")
        reporter.reportSelectPay(quickPaySwitchInfo.payType)
        refresh()
        reporter.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_CLICK_OTHER_PAY)

        switchStore.startPayActivity(quickPaySwitchInfo.payType)

        if (!defaultPayValid) {
            get<QuickPayModel>().addPayType(quickPaySwitchInfo.payType)
            quickPaymentSwitchView.showLoading()
        }
    }

    /**
     * Clears the receiver reference after unregistering, so a second call does not unregister it
     * again. onServiceStop runs whether or not the session is closed.
     */
    override fun refresh() {
        quickPaymentSwitchView.hide()
        Logger.i(TAG, "stopService homeKeyReceiver：$homeKeyReceiver,scope closed status : ${session.closed}")

        if (session.isNotClosed()) {
            homeKeyReceiver?.let {
                context.unregisterReceiver(it)
                homeKeyReceiver = null
            }
        }

        Logger.i(TAG, "service: $service")
        service.onServiceStop()
    }

    override fun onResume(componentName: ComponentName) {
        val launcherComponentName = if (ProductUtils.isHonorBrand()) {
            HONOR_LAUNCHER_COMPONENT
        } else {
            UNIHOME_LAUNCHER_COMPONENT
        }

        // When the default failed, only the quick-pay start activity and the launcher keep the
        // overlay. For example, if any third-party activity resumes, the overlay is closed and
        // reported as not paid.
        if (!defaultPayValid) {
            if (componentName != QUICK_PAY_COMPONENT && componentName != launcherComponentName) {
                refresh()
                reporter.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_NOT_PAY)
            }
            return
        }
        if (componentName.packageName == switchRepository.getPackageName(switchKey)) {
            resumeWithTargetPackage(componentName)
        } else {
            handleForeignComponent(componentName)
        }
    }

    private fun handleForeignComponent(componentName: ComponentName) {
        if (resumed && componentName != QUICK_PAY_COMPONENT) {
            reporter.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_NOT_PAY)
            refresh()
        }
    }

    private fun resumeWithTargetPackage(componentName: ComponentName) {
        Logger.i(TAG, "resumeWithTargetPackage: ${componentName.className}")
        resumed = true
        val configs = switchRepository.getAvailableConfigs(switchKey)
        if (!quickPaymentSwitchView.isShowing() && !targetActivityEntered) {
            quickPaymentSwitchView.showConfigs(configs, switchRepository.getLogoRes(defaultPayValid), defaultPayValid)
            reporter.reportWindowShown()
        }
        val currentComponentKeyWords = switchRepository.getActivityNames(switchKey)
        Logger.i(TAG, "currentComponentKeyWords: $currentComponentKeyWords")
        // Uses a substring match, so a keyword like "Pay" matches any class name that contains it.
        val isCurrentActivityValid = currentComponentKeyWords.any {
            componentName.className.contains(it)
        }
        if (isCurrentActivityValid) {
            enterTargetActivity()
        } else {
            leaveTargetActivity(componentName)
        }
    }

    /**
     * Only hides the view and does not call refresh, so the service keeps running. A class name
     * containing the pay title counts as a successful payment.
     */
    private fun leaveTargetActivity(componentName: ComponentName) {
        Logger.i(TAG, "leaveTargetActivity: $targetActivityEntered")
        if (!targetActivityEntered) {
            return
        }
        val currentPayType = switchRepository.getPayTitle(switchKey)
        if (componentName.className.contains(currentPayType)) {
            reporter.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_SUCCESSFULLY_PAY)
        } else {
            reporter.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_NOT_PAY)
        }
        quickPaymentSwitchView.hide()
    }

    private fun enterTargetActivity() {
        Logger.i(TAG, "enterTargetActivity")
        targetActivityEntered = true
    }

    override fun onPause(componentName: ComponentName) = Unit

    /**
     * The order matters: the reporter is built with defaultPayValid, so loadDefaultPayState must
     * run first, and checkIfErrorScene may call reportWindowShown.
     */
    override fun start() {
        registerHomeKeyReceiver()
        loadDefaultPayState()
        initScopeAndReporter()
        reportDefaultPayInfo()
        checkIfErrorScene()
    }

    private fun registerHomeKeyReceiver() {
        Logger.d(TAG, "scope closed status : ${session.closed}")
        if (session.isNotClosed()) {
            homeKeyReceiver = HomeKeyReceiver(object : HomeKeyReceiver.OnSystemKeyPressedListener {
                override fun onSystemKeyPressed() {
                    reporter.reportWindowClose(QuickPaySwitchBigDateReporter.WindowCloseType.CLOSE_BY_NOT_PAY)
                    refresh()
                }
            })

            Logger.i(TAG, "startKeyListener homeKeyReceiver：$homeKeyReceiver")
            // Listens for ACTION_CLOSE_SYSTEM_DIALOGS; the listener reports a not-paid close and
            // tears down.
            context.registerReceiver(homeKeyReceiver, IntentFilter(Intent.ACTION_CLOSE_SYSTEM_DIALOGS))
        }
        Logger.e(TAG, "scope closed status : ${session.closed}")
    }

    private fun loadDefaultPayState() {
        // The return value of startPayActivity is the validity flag itself.
        defaultPayValid = switchStore.startPayActivity(switchKey)
        Logger.i(TAG, "start current $switchKey isDefaultPayValid $defaultPayValid")
    }

    private fun initScopeAndReporter() {
        Logger.d(TAG, "scope closed status : ${session.closed}")
        if (session.isNotClosed()) {
            // 上报器从会话作用域中获取，作用域关闭后不可再获取
            reporter = session.get<QuickPaySwitchBigDateReporter> {
                // The session-scoped factory receives the pay method and the validity flag.
                parametersOf(switchKey, defaultPayValid)
            }
        }
        // Resolved from the global container rather than the session, so it is assigned even when
        // the session is closed.
        dataReporter = get()
    }

    private fun reportDefaultPayInfo() {
        if (defaultPayValid) {
            // Injected lazily inside the branch, so it is only resolved when the default launch
            // succeeded.
            val demoVersionHelper: DemoVersionHelper by inject()
            dataReporter.reportPaySuccess(switchKey, demoVersionHelper.isDemoVersion(), true)
        }
    }

    private fun checkIfErrorScene() {
        if (!defaultPayValid) {
            showSwitchView()
        } else {
            stateHolder.playNoticeVibration()
            // The light runs concurrently; closeIfNoSwitchInfo does not wait for it.
            coroutineScope.launch {
                helper.playLight()
            }
            closeIfNoSwitchInfo()
        }
    }

    private fun showSwitchView() {
        stateHolder.playFailVibration()
        if (session.isNotClosed()) {
            reporter.reportWindowShown()
        }
        val payConfigs = switchRepository.getAvailableConfigs(switchKey)
        quickPaymentSwitchView.showConfigs(payConfigs, switchRepository.getLogoRes(defaultPayValid), defaultPayValid)
    }

    private fun closeIfNoSwitchInfo() {
        // With no alternative configs there is nothing to show, so the service stops at once.
        if (switchRepository.getAvailableConfigs(switchKey).isEmpty()) {
            refresh()
        }
    }

    /**
     * onServiceStop is called at the end of every refresh().
     */
    interface ServiceCallback {
        /**
         * 停止Service
         */
        fun onServiceStop()
    }
}
