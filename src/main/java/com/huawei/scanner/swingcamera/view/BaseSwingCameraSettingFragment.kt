/*
 * Hosts the swing camera settings screen: it inflates the preference XML into a PayMethodListView,
 * binds the "checkbox_preference" switch to open() or close(), and makes the "declaration" entry
 * open SwingCameraDisclaimerActivity. attachPresenter must run before onResume, because the
 * bindings and isDisclaimerAgreed read presenter. onAttach must set settingActivity before
 * anything reads it. The reporter and checker come from a Hilt entry point in onCreate. A
 * coroutine scope on the main dispatcher runs the report config setup on each resume and is
 * cancelled in onDestroy.
 */
package com.huawei.scanner.swingcamera.view

import android.app.Activity
import android.app.AlertDialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.preference.Preference
import android.preference.PreferenceFragment
import android.preference.SwitchPreference
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ListView
import com.huawei.base.log.Logger
import com.huawei.base.util.showDialogSafely
import com.huawei.base.util.startActivitySafely
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.swingcamera.R
import com.huawei.scanner.swingcamera.check.HiAnalyticsReporterChecker
import com.huawei.scanner.swingcamera.s.Lifecycled
import com.huawei.scanner.swingcamera.s.SwingCameraConfig
import com.huawei.scanner.swingcamera.report.PayReporter
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil.enableDisplayCutout
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.component.KoinComponent
import org.koin.core.component.KoinScopeComponent
import org.koin.core.parameter.parametersOf

/**
 * 摇摇扫描设置页面基类
 *
 */
abstract class BaseSwingCameraSettingFragment : PreferenceFragment(),
    Lifecycled<SwingCameraConfig>,
    KoinComponent {

    /**
     * Set only through attachPresenter; reading it earlier throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var presenter: SwingCameraConfig

    /**
     * Assigned in onAttach and used as the context for intents, dialogs and presenter calls, so it
     * is valid only after attachment.
     */
    protected lateinit var settingActivity: Activity

    /**
     * Re-fetched by key on every onResume; subclasses can read it but only bindCheckboxPreference
     * assigns it.
     */
    protected var checkboxPreference: SwitchPreference? = null
        private set

    private var declarationPreference: Preference? = null

    protected var extraPreference: Preference? = null

    /**
     * Hilt generates the lookup of these two bindings from the singleton component, for use by a
     * framework-created fragment.
     */
    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface SettingFragmentEntryPoint {

        // 上报
        fun getSwingCameraReport(): PayReporter

        // 行为开关检查
        fun getHiAnalyticsReporterChecker2(): HiAnalyticsReporterChecker
    }

    /**
     * The first read needs settingActivity, so it only works after onAttach; the pixel value
     * becomes the landscape dialog's vertical offset.
     */
    private val dividerHeight: Int by lazy {
        settingActivity.resources.getDimensionPixelSize(R.dimen.search_list_item_height)
    }

    /**
     * Its lifetime is tied to the fragment: onDestroy cancels it, which stops any initReportConfig
     * call still running.
     */
    private val coroutineScope = CoroutineScope(Dispatchers.Main)

    lateinit var swingCameraReport: PayReporter

    lateinit var hiAnalyticsReporterChecker: HiAnalyticsReporterChecker

    /**
     * Resolved during construction from the application context, so the Hilt application graph
     * must exist before this fragment is created.
     */
    private val entryPoint: SettingFragmentEntryPoint =
        EntryPointAccessors.fromApplication(BaseAppUtil.getContext(),
            SettingFragmentEntryPoint::class.java)

    open fun attachPresenter(presenter: SwingCameraConfig) {
        Logger.logInfo("BaseSwingCameraSettingFragment", "setPresenter")
        this.presenter = presenter
    }

    override fun onAttach(activity: Activity) {
        super.onAttach(activity)
        settingActivity = activity
    }

    override fun onCreateView(
        inflater: LayoutInflater?,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The layout's root must be a PayMethodListView, or the cast throws.
        val view = inflater?.inflate(R.layout.camera_awareness_settings_preference_container, container,
            false) as PayMethodListView
        view.run {
            isVerticalScrollBarEnabled = false
            isFocusable = false
            isFocusableInTouchMode = false
            overScrollMode = View.OVER_SCROLL_NEVER
        }
        return view
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The keys "declaration" and "checkbox_preference", which onResume looks up, come from
        // this XML, so it must be loaded first.
        addPreferencesFromResource(R.xml.camera_awareness_settings)
        hiAnalyticsReporterChecker = entryPoint.getHiAnalyticsReporterChecker2()
        swingCameraReport = entryPoint.getSwingCameraReport()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // If the list is missing or is not a ListView, the default divider stays.
        if (view.findViewById<View>(android.R.id.list) is ListView) {
            val listView = view.findViewById<View>(android.R.id.list) as ListView

            // 设置ListView的分隔线为透明色
            listView.divider = ColorDrawable(Color.TRANSPARENT)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        coroutineScope.cancel()
    }

    override fun onResume() {
        super.onResume()
        coroutineScope.launch {
            hiAnalyticsReporterChecker.initReportConfig()
        }
        // Binding again on each resume makes the switch show any agreement change made in the
        // disclaimer activity the user may be returning from.
        bindCheckboxPreference(isDisclaimerAgreed())
        bindDeclarationPreference()
    }

    private fun bindDeclarationPreference() {
        declarationPreference = findPreference("declaration")
        // Returning true consumes the click after the report call and the activity launch.
        declarationPreference?.setOnPreferenceClickListener {
            swingCameraReport.reportConfirm(1)
            val intent = Intent(settingActivity, SwingCameraDisclaimerActivity::class.java)
            startActivitySafely(settingActivity, intent)
            true
        }
    }

    private fun bindCheckboxPreference(isChecked: Boolean) {
        // The XML must hold a SwitchPreference under this key, or the cast throws.
        checkboxPreference = findPreference("checkbox_preference") as SwitchPreference
        // Returning true accepts the new value, so the switch keeps the state the user chose.
        checkboxPreference?.onPreferenceChangeListener = Preference.OnPreferenceChangeListener { _, newValue ->
            if (newValue as Boolean) {
                open()
            } else {
                close()
            }
            true
        }
        // Setting the state in code does not call the change listener, so open() and close() run
        // only on user toggles.
        checkboxPreference?.isChecked = isChecked
        // While the switch is off the guide-shown flag is cleared, so hasShownGuide stays false
        // until the guide is marked shown again.
        if (!isChecked) {
            presenter.setGuideShown(settingActivity, false)
        }
    }

    /**
     * 横屏时调整弹窗的纵向位置
     * @param alertDialog AlertDialog
     */
    protected fun adjustDialogPosition(alertDialog: AlertDialog?) {
        // In portrait nothing changes; a null dialog or window makes each step a no-op.
        if (ScreenUtil.isLandscape()) {
            val window = alertDialog?.window
            val attributes = window?.attributes
            attributes?.y = dividerHeight
            window?.attributes = attributes
        }
    }

    /**
     * 弹出免责声明弹窗
     */
    @OptIn(KoinInternalApi::class)
    open fun showDisclaimerDialog() {
        // Uses the subclass's own Koin scope if it implements KoinScopeComponent, else the root
        // scope.
        val scope = if (this is KoinScopeComponent) {
            this.scope
        } else getKoin().scopeRegistry.rootScope

       // The builder comes from Koin with the context as a parameter; agreeing shows the guide
       // through the presenter, and the empty negative handler only dismisses.
       val builder = scope.get<AlertDialog.Builder> {
            parametersOf(context)
        }.setMessage(resources.getString(R.string.sc_rear_disclaimer_dialog_message))
            .setTitle(resources.getString(R.string.sc_rear_settings_item_title))
            .setPositiveButton(R.string.sc_rear_disclaimer_agree_button_text) { _, _ ->
                presenter.showGuide(BaseAppUtil.getContext())
            }
            .setNegativeButton(R.string.sc_rear_disclaimer_disagree_text) { _, _ -> }
        val disclaimerAlertDialog = builder.create()
        // Display cutout support is turned on before the dialog is shown.
        enableDisplayCutout(disclaimerAlertDialog)

        disclaimerAlertDialog.showDialogSafely(settingActivity)
    }

    /**
     * 是否同意了免责声明
     *
     * @return Boolean
     */
    protected fun isDisclaimerAgreed(): Boolean {
        // Both checks must hold: if the guide was shown but the camera is disabled, the result is
        // false and the switch is shown off.
        return presenter.hasShownGuide(settingActivity) && presenter.isSwingCameraEnabled()
    }
}
