/*
 * Hosts the swing camera settings screen. It picks a portrait or landscape layout, makes the
 * system bars transparent, and fills two containers with a settings fragment and an animation
 * fragment. A Hilt entry point on the application component supplies a factory and a reporter. The
 * factory builds the controller that is bound to the settings fragment; that controller also
 * decides whether the toolbar shows an end icon and handles its click. onCreate must get the
 * reporter before initView runs, and the settings fragment must be added before the toolbar is set
 * up, because both steps rely on those fields.
 */
package com.huawei.scanner.swingcamera

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.swingcamera.analyzer.BubbleViewFactory
import com.huawei.scanner.swingcamera.s.SwingCameraConfig
import com.huawei.scanner.swingcamera.report.PayReporter
import com.huawei.scanner.swingcamera.setting.SwingCameraSettingStatusHelper
import com.huawei.scanner.swingcamera.view.SwingCameraAnimFragment
import com.huawei.scanner.swingcamera.view.SwingCameraSettingFragment
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.android.EntryPointAccessors
import dagger.hilt.components.SingletonComponent
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar

open class BaseSwingCameraSettingActivity : Activity() {
    /**
     * Assigned only inside addSettingFragment, so it holds no value until initView has run.
     */
    lateinit var swingCameraSettingPresentFactory: BubbleViewFactory
    /**
     * Controller created by the factory for the settings fragment. Reading it before
     * addSettingFragment throws UninitializedPropertyAccessException.
     */
    private lateinit var settingPresenter: SwingCameraConfig
    private lateinit var swingCameraSettingReporter: PayReporter
    /**
     * Resolved while the activity is constructed, using the application context, so it is ready
     * before onCreate asks it for the reporter.
     */
    private val entryPoint: SettingEntryPoint =
        EntryPointAccessors.fromApplication(BaseAppUtil.getContext(), SettingEntryPoint::class.java)

    @EntryPoint
    @InstallIn(SingletonComponent::class)
    interface SettingEntryPoint {
        fun getReporter(): PayReporter

        fun getPresentFactory(): BubbleViewFactory
    }

    /**
     * Reports the pay click first, then asks the controller to hide its guide for this activity.
     */
    private fun endIconClickListener(): View.OnClickListener {
        return View.OnClickListener {
            swingCameraSettingReporter.reportPayClick()
            settingPresenter.hideGuide(this)
        }
    }

    /**
     * Subclasses that override this must keep the settings fragment ahead of the toolbar, since
     * initToolbar reads settingPresenter.
     */
    protected open fun initView() {
        addSettingFragment()
        initToolbar()
        addAnimFragment()
    }

    private fun addSettingFragment() {
        val transaction = fragmentManager.beginTransaction()
        val swingCameraSettingFragment = SwingCameraSettingFragment()
        swingCameraSettingPresentFactory = entryPoint.getPresentFactory()
        // The same controller is attached to the fragment and kept in a field, so the fragment and
        // the toolbar icon act on one instance.
        settingPresenter = swingCameraSettingPresentFactory.createController(swingCameraSettingFragment)
        swingCameraSettingFragment.attachPresenter(settingPresenter)
        transaction?.replace(R.id.swing_camera_setting_container, swingCameraSettingFragment, "settingFragment")
        transaction.commit()
    }

    private fun initToolbar() {
        BaseAppUtil.setupToolbar(this, R.string.swing_camera_setting_title)
        val hwToolbar: HwToolbar? = findViewById(R.id.app_bar)
        hwToolbar?.setBackground(resources.getDrawable(R.color.swing_camera_setting_background))
        // The end icon and its content description are added only while the controller reports the
        // mode as active; otherwise the toolbar has no end icon.
        if (settingPresenter.isModeActive(this)) {
            ActionBarEx.setEndIcon(
                actionBar, hwToolbar, true, getDrawable(R.drawable.ic_swing_camera_setting_end), endIconClickListener()
            )
            ActionBarEx.setEndContentDescription(hwToolbar, getString(R.string.swing_camera_setting_end_description))
        }
    }

    private fun addAnimFragment() {
        val transaction = fragmentManager.beginTransaction()
        val swingCameraAnimFragment = SwingCameraAnimFragment()
        transaction?.replace(R.id.swing_camera_anim_container, swingCameraAnimFragment, "settingFragment")
        transaction.commit()
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // The same landscape check runs again after initView to add the fullscreen flag.
        if (ScreenUtil.shouldUseLandscapeLayout(this)) {
            setContentView(R.layout.activity_swing_camera_setting_land)
        } else {
            setContentView(R.layout.activity_swing_camera_setting)
        }
        swingCameraSettingReporter = entryPoint.getReporter()
        window.setNavigationBarColor(Color.TRANSPARENT)
        window.setStatusBarColor(Color.TRANSPARENT)
        window.setBackgroundDrawable(resources.getDrawable(R.color.swing_camera_setting_background))
        // On phones the content gets a top margin equal to the status bar height, so it starts
        // below the transparent status bar. Tablets keep the margins from the layout.
        if (!ScreenUtil.isTablet()) {
            val linearLayout: LinearLayout? = findViewById(R.id.swing_camera_setting_layout)
            val layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)
            layoutParams.setMargins(0, ScreenUtil.getStatusBarHeight(this), 0, 0)
            linearLayout?.setLayoutParams(layoutParams)
            NotchSupportUtil.enableDisplayCutout(this)
        }
        initView()
        if (ScreenUtil.shouldUseLandscapeLayout(this)) {
            Logger.info("SwingCameraSettingActivity", "is need land layout")
            window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }
        // Reports 1 only when the toggle is on and the disclaimer is agreed. For example, a toggle
        // that is on with no agreement reports 0.
        val isSwitchOn = SwingCameraSettingStatusHelper.isSwitchToggleOn(this) && SwingCameraSettingStatusHelper.isDisclaimerAgreed()
        swingCameraSettingReporter.reportSwitchStatus(if (isSwitchOn) 1 else 0)
    }

    /**
     * The Up button is routed through onBackPressed, but the return value still comes from the
     * superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    companion object
}
