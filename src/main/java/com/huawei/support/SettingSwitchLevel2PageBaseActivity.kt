/*
 * Base activity for second-level settings pages built from switch preferences. onCreate sets the
 * layout, lets the subclass set the title and supply the preference resource, then lays out a
 * three-column list and a transparent window. Subclasses refresh their switches in
 * updateSwitchStatus, which runs on every resume. On configuration changes the toolbar, system UI
 * flags, status bar padding and column layout are applied again.
 */
package com.huawei.support

import android.content.res.Configuration
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.preference.PreferenceActivity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.ListView
import com.huawei.hitouch.hitouchcommon.common.util.ActivityUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.navigation.bar.SettingsColumnManager
import com.huawei.scanner.resource.ListViewScrollHelper
import huawei.android.widget.HwToolbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

public abstract class SettingSwitchLevel2PageBaseActivity : PreferenceActivity(),
        KoinComponent {

    /**
     * Looked up lazily on first use, which happens after setContentView; it can be null, so it is
     * used with safe calls.
     */
    private val toolbar by lazy {
        findViewById<HwToolbar>(FusionIds.toolbar)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ScreenUtil.applyDisplaySideMode(this)
        ActivityUtil.adaptCutout(this)
        setContentView(FusionLayouts.setting_switch_level2_page)
        setTitle()
        // The preferences declared in the subclass's resource are the ones subclasses later read
        // from preferenceScreen.
        addPreferencesFromResource(getSwitchResourceId())
        setupColumnLayout()
        setupWindow()
        setupListView()
    }

    abstract fun setTitle()

    abstract fun getSwitchResourceId(): Int

    private fun setupListView() {
        val listView = findViewById<ListView>(android.R.id.list)
        listView.divider = ColorDrawable(Color.TRANSPARENT)
        val listDecorator: ListViewScrollHelper by inject()
        listDecorator.configureListView(listView)
    }

    /**
     * The manager is fetched from Koin with this activity and true as parameters, and the column
     * count passed is fixed at 3.
     */
    private fun setupColumnLayout() {
        val columnManager: SettingsColumnManager = get {
            parametersOf(this, true)
        }
        val listView = findViewById<ListView>(android.R.id.list)
        val column = 3
        columnManager.updateColumnLayout(column, listView)
    }

    private fun setupWindow() {
        ScreenUtil.applyStatusBarPadding(this, findViewById<LinearLayout>(FusionIds.content_layout))
        ActivityUtil.setWindowBackgroundTransparent(this)
    }

    /**
     * Does the same as setupColumnLayout, but first resets the list width to MATCH_PARENT. It
     * skips everything when the list or its layout params are missing.
     */
    private fun adjustColumnLayout() {
        val columnManager: SettingsColumnManager = get {
            parametersOf(this, true)
        }
        val listView = findViewById<ListView>(android.R.id.list)
        val layoutParams = listView?.layoutParams ?: return
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT
        val column = 3
        columnManager.updateColumnLayout(column, listView)
    }

    override fun onResume() {
        super.onResume()
        updateSwitchStatus()
    }

    abstract fun updateSwitchStatus()

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        ActivityUtil.setupToolbarPaddingAndColor(this, toolbar, false)
        // The immersive layout flags are added when the status bar is hidden or the device is not
        // a tablet. They are OR-ed into the existing flags, so no flag is cleared.
        if (!ScreenUtil.isStatusBarShown(this) || !ScreenUtil.isTablet()) {
            window.decorView.systemUiVisibility =
                    window.decorView.systemUiVisibility or
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_IMMERSIVE
        }
        ActivityUtil.setStatusBarHeightWithOrientation(this, toolbar)
        toolbar?.setPadding(0, 0, 0, 0)
        val body = findViewById<LinearLayout>(FusionIds.content_layout)
        // FLAG_FULLSCREEN is cleared before the status bar padding is applied again to the content
        // layout.
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        ScreenUtil.applyStatusBarPadding(this, body)
        ActivityUtil.setWindowBackgroundTransparent(this)
        adjustColumnLayout()
    }
}
