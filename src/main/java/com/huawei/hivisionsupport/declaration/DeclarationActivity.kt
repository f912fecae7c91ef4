/*
 * Shows a declaration page whose content is driven by a presenter. On a fresh start it replaces
 * its own intent with the forwarded one from "routeIntent". It then lays out the window by
 * orientation, screen type and the "setting" extra, gets a presenter from Koin and calls initView.
 * The presenter fills the page through the View callbacks: title, icon, date and HTML-derived
 * text. It also shows or hides a more-details link that opens a privacy activity in the settings
 * package. Subclasses can change the tag passed to the presenter and hook in after initView.
 */
package com.huawei.hivisionsupport.declaration

import android.content.res.Configuration
import android.content.Intent
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.method.LinkMovementMethod
import android.view.MenuItem
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.ImageView
import android.widget.LinearLayout
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchcommon.common.util.HiTouchEnvironmentUtil
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.util.DeclarationLanguageUtil
import com.huawei.scanner.basicmodule.activity.ContainerActivity
import com.huawei.scanner.basicmodule.permission.PermissionAdapter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.ResourceUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.uikit.phone.hwtextview.widget.HwTextView
import app.mivenor.LaunchTimeHolder
import app.core.ARouterHelper
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.json.JSONObject
import android.content.ActivityNotFoundException

open class DeclarationActivity : ContainerActivity(), DeclarationContract.View, KoinComponent {
    companion object {
        private const val TAG = "DeclarationBaseActivity"
    }

    private val rootView: LinearLayout by lazy {
        findViewById<LinearLayout>(R.id.declaration_linear_layout)
    }
    private val dateView: HwTextView by lazy {
        findViewById<HwTextView>(R.id.declaration_update_date)
    }
    private val titleView: HwTextView by lazy {
        findViewById<HwTextView>(R.id.about_declaration_notice_title)
    }
    private val titleImageView: ImageView by lazy {
        findViewById<ImageView>(R.id.declaration_image_view)
    }
    private val showMoreTextView: HwTextView by lazy {
        findViewById<HwTextView>(R.id.see_more_tv)
    }

    private lateinit var presenter: DeclarationContract.Presenter

    /**
     * ARouterHelper.inject in updateIntent fills this from the "routeIntent" extra. It stays null
     * when that extra is missing.
     */
    @Autowired(name = "routeIntent")
    @JvmField
    var routerIntent: Intent? = null

    private var configuration: Configuration? = null

    /**
     * After this swap, later reads of intent, such as the "setting" extra in setWindowsFlag, come
     * from the forwarded Intent rather than the one that launched the activity.
     */
    private fun updateIntent() {
        ARouterHelper.inject(this@DeclarationActivity)
        intent = routerIntent
    }

    /**
     * In portrait the layout is never full screen. The root view is made to fit system windows so
     * content stays clear of the status and navigation bars.
     */
    private fun setWindowsFlag() {
        if (ScreenUtil.isLandscape()) {
            setLandscapeWindowsFlag(IntentExtraUtils.getBooleanExtra(intent, "setting", false))
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            if (!rootView.fitsSystemWindows) {
                rootView.fitsSystemWindows = true
            }
        }
    }

    /**
     * Full screen is used for a non-setting launch on a non-tablet that is not the main screen, or
     * for a setting launch on a non-tablet. Any tablet, or a non-setting launch on the main
     * screen, falls to the last branch. For example, a phone opened from settings (true, not
     * tablet) takes the second branch.
     */
    private fun setLandscapeWindowsFlag(isTabletSettingItem: Boolean) {
        if (!isTabletSettingItem && !BaseAppUtil.isMainScreenForContext(this) && !ScreenUtil.isTablet()) {
            BaseAppUtil.setFullScreenLayout(window, rootView)
        } else if (isTabletSettingItem && !ScreenUtil.isTablet()) {
            BaseAppUtil.setFullScreenLayout(window, rootView)
        } else {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            rootView.fitsSystemWindows = true
        }
    }

    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.logInfo(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        // The intent is swapped only on a fresh start, not when the activity is recreated from
        // saved state.
        if (savedInstanceState == null) {
            updateIntent()
        }

        // requestWindowFeature has to run before setContentView, or Android throws when content
        // has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (!ScreenUtil.isTablet()) {
            NotchSupportUtil.enableDisplayCutout(this)
        }

        setContentView(R.layout.activity_declaration_base)
        // This must follow setContentView, because rootView is looked up lazily with findViewById
        // and would not exist earlier.
        setWindowsFlag()

        // Koin resolves the presenter with this view and getTag() as parameters, so a subclass
        // that overrides getTag changes what the presenter receives.
        presenter = get<DeclarationContract.Presenter> {
            parametersOf(this@DeclarationActivity, getTag())
        }
        presenter.initView()
        // This hook runs after initView, so a subclass sees a page the presenter has already
        // populated. It does nothing here.
        setChildPrivacyReportSource()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return if (item.itemId == android.R.id.home) {
            //返回键，和用户点击左上角箭头效果一致
            super.onBackPressed()
            // Returning true marks the home press as consumed.
            true
        } else {
            super.onOptionsItemSelected(item)
        }
    }

    open fun setChildPrivacyReportSource() {

    }

    override fun onResume() {
        Logger.logInfo(TAG, "onResume")
        super.onResume()

        // During the start-up guide the navigation bar is hidden in immersive mode. Otherwise,
        // every resume stores the current time in LaunchTimeHolder.timestamp.
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(this)) {
            window.decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    or View.SYSTEM_UI_FLAG_IMMERSIVE)
        } else {
            LaunchTimeHolder.timestamp = System.currentTimeMillis()
        }
    }

    override fun setContent(content: SpannableStringBuilder) {
        // The content view is looked up on each call rather than cached like the other views.
        val contentView = findViewById<HwTextView>(R.id.text_declaration_notice_content)
        if (HiTouchEnvironmentUtil.isCurrentInStartUpGuide(BaseAppUtil.getAppContext())) {
            //在开机引导页中，标题和内容不支持拖动复制
            dateView.setTextIsSelectable(false)
            titleView.setTextIsSelectable(false)
            contentView.setTextIsSelectable(false)
        }

        contentView.text = content
        // LinkMovementMethod makes link spans in the HTML-derived content clickable.
        contentView.movementMethod = LinkMovementMethod.getInstance()
    }

    override fun setHwToolbar() {
        BaseAppUtil.setupToolbar(this, 0)
        actionBar?.setDisplayShowTitleEnabled(false)
    }

    override fun setShowMoreClick() {
        showMoreTextView.setOnClickListener {
            val intent = Intent()
            // The target is an explicit component in the package returned by
            // PermissionAdapter.getSettingsPackageName().
            intent.setClassName(PermissionAdapter.getSettingsPackageName(),
                    "com.huawei.dataprivacycenter.MainActivity")
            try {
                startActivity(intent)
                // The click is reported only after startActivity returns. A missing activity skips
                // the report and only logs an error.
                BasicReporter.reportCommonWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.PRIVACY_ABOUT_ACTIVITY_CLICK_SHOW_MORE.code,
                        JSONObject().apply { put("mode", BasicReporter.productName) })
            } catch (exception: ActivityNotFoundException) {
                Logger.logError(TAG, "HW_SYSTEM_MANAGER_ACTIVITY not found")
            }
        }
    }

    override fun showDateInfo(date: String) {
        dateView.text = date
    }

    override fun showDeclarationIcon(resID: Int) {
        titleImageView.setImageDrawable(ResourceUtil.getDrawable(resID))
    }

    override fun showDeclarationTitle(title: String) {
        titleView.text = title
    }

    override fun showMore() {
        // The label comes from a language-adjusted context rather than this activity's resources,
        // so it follows the declaration language setting.
        showMoreTextView.text = DeclarationLanguageUtil.getNewContextAfterLanuageSetting(this).getText(R.string.hitouch_more_details)
        showMoreTextView.visibility = View.VISIBLE
    }

    override fun hideMore() {
        showMoreTextView.visibility = View.GONE
    }


    open fun getTag(): String {
        return TAG
    }
}
