/*
 * Runs the first-launch welcome and privacy screen: it picks a layout, fills two notice paragraphs
 * with formatted text and clickable links, and handles the agree and cancel buttons. onCreate
 * injects the routed intent and calls initView. It then reports an "appear" event. onResume
 * rebuilds the notice text, and a configuration change reruns the whole initView setup on a
 * freshly chosen layout. Agreeing saves the improvement checkbox, accepts the privacy agreement
 * and commits the user's pending additional-services choice before handing off to the base class.
 */
package com.huawei.hivisionsupport.welcome

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import com.alibaba.android.arouter.facade.annotation.Autowired
import com.alibaba.android.arouter.facade.annotation.Route
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.bean.ViewPagerDataBean
import com.huawei.hivisionsupport.privacy.PrivacyAgreementDispatcher
import com.huawei.hivisionsupport.util.NavigationHelper
import com.huawei.hivisionsupport.widget.AdditionalServicesDialogHelper
import com.huawei.hivisionsupport.widget.InternalClickableSpan
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.ActivityContainer
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper
import com.huawei.scanner.basicmodule.util.activity.OrientationController2 as OrientationController
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.common2.ProductUtils
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.support.widget.TextSpanHelper
import com.huawei.uikit.phone.hwbutton.widget.HwButton
import app.core.ARouterHelper
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Locale

/**
 * Welcome Guide Activity
 *
 */
@Route(path = "/HiVisionSupport/Welcome")
class WelcomeGuideActivity : BaseWelcomeGuideActivity() {
    /**
     * Filled by ARouterHelper.inject from the "routeIntent" extra, and initView installs it as the
     * activity's intent, so exitWelcomeGuide reads "from_setting" from this routed intent.
     */
    @JvmField
    @Autowired(name = "routeIntent")
    var activityIntent: Intent? = null
    /**
     * Resolved eagerly through Koin while the activity is being constructed, with this activity
     * passed as the definition parameter.
     */
    private val additionalServicesDialogHelper: AdditionalServicesDialogHelper = get {
        parametersOf(this)
    }

    /**
     * Lazy injection, so the dispatcher is only resolved the first time agreeAndEnterScannerApp
     * runs.
     */
    private val privacyAgreementDispatcher: PrivacyAgreementDispatcher by inject()

    /**
     * Only in large-font mode, the top and bottom sections get zero height and share the space by
     * weight. For example, 1000 px of height becomes 616 px above and 384 px below.
     */
    private fun adapterLargeFontMode() {
        if (BaseAppUtil.isLargeFont()) {
            val daLayoutTop = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                LINEAR_TOP_WEIGHT,
            )
            val daLayoutBelow = LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                0,
                LINEAR_BOTTOM_WEIGHT,
            )
            val daAbove = findViewById<LinearLayout>(R.id.above_layout)
            val daBelow = findViewById<LinearLayout>(R.id.below_layout)

            daAbove.layoutParams = daLayoutTop
            daBelow.layoutParams = daLayoutBelow
        }
    }

    /**
     * Opened from settings, only this screen closes. Otherwise every other activity in the
     * container is finished. The cancel event is reported either way.
     */
    private fun exitWelcomeGuide() {
        val isFromSettingActivity = IntentExtraUtils.getBooleanExtra(intent, "from_setting", false)
        Logger.i(TAG, "isFromSettingActivity: $isFromSettingActivity")
        if (!isFromSettingActivity) {
            ActivityContainer.getInstance().finishOtherActivities()
        } else {
            finish()
        }
        welcomeReport.reportPrivacyOperate(
            "cancel",
            "first",
            getImprovementCheckBoxStatus()
        )
    }

    /**
     * Reports "select" only when the box is ticked and child mode is off, so child mode always
     * reports "empty".
     */
    private fun getImprovementCheckBoxStatus(): String {
        return if (improvementCheckBox.isChecked &&
            !ChildModeUtil.isChildModeEnabled(this)
        ) {
            "select"
        } else {
            "empty"
        }
    }

    private fun initAgreeButtonListener() {
        agreeBtn.setOnClickListener {
            agreeAndEnterScannerApp()
        }
    }

    private fun initCancelButton() {
        val cancelBtn: TextView = findViewById<HwButton>(R.id.btn_cancel_exit)
        BaseAppUtil.applyLargeFontSize(cancelBtn, 10)
        cancelBtn.setOnClickListener {
            exitWelcomeGuide()
        }
    }

    /**
     * Tablets held in portrait get the pad layout; initView repeats the same check to feed the
     * pager.
     */
    private fun initContentView() {
        if (ScreenUtil.isTablet() && OrientationController.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            setContentView(R.layout.activity_guide_china_port_pad)
        } else {
            setContentView(R.layout.activity_guide_china)
        }
    }

    /**
     * Looks up the notice views in the current layout and makes the shield and first paragraph
     * visible. Honor-brand devices get a different checkbox drawable. It ends by filling in the
     * text.
     */
    private fun initNoticeContent() {
        shieldIcon = findViewById(R.id.icon_safe)
        shieldIcon.visibility = View.VISIBLE
        noticeTextFirstParagraph = findViewById(R.id.china_shot_notice_text)
        BaseAppUtil.applyLargeFontSize(noticeTextFirstParagraph, 9)
        noticeTextFirstParagraph.visibility = View.VISIBLE
        noticeTextSecondParagraph = findViewById(R.id.china_shot_notice_text_down)
        BaseAppUtil.applyLargeFontSize(noticeTextSecondParagraph, 9)

        if (ProductUtils.isHonorBrand()) {
            improvementCheckBox.buttonDrawable =
                getDrawable(R.drawable.hwcheckbox_selector_emui_larges)
        }
        improvementCheckBox.setText(R.string.join_improvement_program_detail_2)

        updateNoticeContent()
    }

    /**
     * The routed intent is set first so later reads see it, and the content view is set before any
     * findViewById. Because onConfigurationChanged calls this again, views are re-found and
     * listeners re-attached on the new layout.
     */
    private fun initView() {
        setIntent(activityIntent)
        initContentView()
        initBaseView()
        initNoticeContent()
        initAgreeButtonListener()
        initCancelButton()
        adapterLargeFontMode()

        // In tablet portrait, the pager needs the page views handed over explicitly when it is a
        // WelcomeViewPager.
        if (ScreenUtil.isTablet() && OrientationController.getOrientation() == Configuration.ORIENTATION_PORTRAIT) {
            if (guideViewPager is WelcomeViewPager) {
                (guideViewPager as WelcomeViewPager).setViews(guideAdapterViewList)
            }
        }
    }

    /**
     * Attaches three links inside the second paragraph: additional services, which reports the
     * click and opens the dialog; the privacy notice; and the user agreement. It must run after
     * the paragraph's text is set.
     */
    private fun setClickableSpan() {
        TextSpanHelper.setSpanForText(
            noticeTextSecondParagraph,
            resources.getString(R.string.value_add_services_content),
            InternalClickableSpan { view ->
                if (view is TextView) {
                    // A transparent highlight stops the tapped link from keeping a coloured
                    // background.
                    view.setHighlightColor(getColor(R.color.transparent))
                }
                welcomeReport.reportClickAdditionalService()
                showAdditionalServiceDialog()
            }
        )

        TextSpanHelper.setSpanForText(
            noticeTextSecondParagraph,
            resources.getString(R.string.hivision_notification_about),
            InternalClickableSpan {
                BasicReporter.updateProductName()
                Logger.i(TAG, "jumpToPrivacyChina")
                NavigationHelper.jumpToPrivacyChina()
            }
        )

        TextSpanHelper.setSpanForText(
            noticeTextSecondParagraph,
            resources.getString(R.string.hivision_user_agreement),
            InternalClickableSpan {
                welcomeReport.reportClickUserAgreement("hivision")
                Logger.i(TAG, "jumpToUserAgreementChina")
                NavigationHelper.jumpToUserAgreementChina()
            }
        )
    }

    /**
     * When the dialog is dismissed, full-screen mode is reapplied to the activity.
     */
    private fun showAdditionalServiceDialog() {
        additionalServicesDialogHelper.showDialog()
        additionalServicesDialogHelper.setOnDismissListener {
            FullScreenHelper.applyFullScreen(this)
        }
    }

    /**
     * Builds both paragraphs with Locale.ROOT formatting. In child mode the second paragraph uses
     * a template that takes only the agreement and notice strings, leaving out the
     * additional-services phrase. Because onResume calls this, a change of child mode shows on the
     * next resume.
     */
    private fun updateNoticeContent() {
        val firstParagraphDescription = String.format(
            Locale.ROOT,
            resources.getString(R.string.china_privacy_short_desciption_1),
            resources.getString(R.string.notice_short_term_internet),
            resources.getString(R.string.hitouch_notice_short_term_address)
        )

        val secondParagraphDescription = if (!ChildModeUtil.isChildModeEnabled(this)) {
            String.format(
                Locale.ROOT,
                resources.getString(R.string.china_privacy_agreement_description),
                resources.getString(R.string.hivision_user_agreement),
                resources.getString(R.string.value_add_services_content),
                resources.getString(R.string.hivision_notification_about),
            )
        } else {
            String.format(
                Locale.ROOT,
                resources.getString(R.string.china_privacy_agreement_description_child),
                resources.getString(R.string.hivision_user_agreement),
                resources.getString(R.string.hivision_notification_about),
            )
        }
        noticeTextFirstParagraph.text = firstParagraphDescription
        noticeTextSecondParagraph.text = secondParagraphDescription
        setClickableSpan()
        // The two short-term phrases in the first paragraph are styled via setSpanForList on the
        // already-set text.
        val firstParagraphSpanWords = arrayListOf(
            resources.getString(R.string.notice_short_term_internet),
            resources.getString(R.string.hitouch_notice_short_term_address)
        )
        TextSpanHelper.setSpanForList(
            this,
            noticeTextFirstParagraph,
            firstParagraphDescription,
            firstParagraphSpanWords
        )
    }

    /**
     * Steps run in a fixed order: persist the checkbox, accept the privacy agreement, then copy
     * the user's pending additional-services choice into the real setting and clear the pending
     * copy. After that it reports "ok" and calls super last.
     */
    override fun agreeAndEnterScannerApp() {
        PreferenceUtil.writeBooleanFlag(
            "checkbox_preference",
            improvementCheckBox.isChecked
        )
        privacyAgreementDispatcher.agreePrivacy()
        additionalServicesSaveAction.saveRealAdditionalServicesAction(
            additionalServicesSaveAction.getUserAdditionalServicesAction()
        )
        additionalServicesSaveAction.clearUserAdditionalServicesAction()
        welcomeReport.reportPrivacyOperate(
            "ok",
            "first",
            getImprovementCheckBoxStatus()
        )
        super.agreeAndEnterScannerApp()
    }

    /**
     * Four guide pages in order: code scan, shopping, translate and knowledge. A null means that
     * page has no title view (code scan) or no description string (shopping).
     */
    override fun initViewPagerData(): List<ViewPagerDataBean> {
        return listOf(
            ViewPagerDataBean(
                R.layout.welcome_guide_activity_view_code_scan,
                R.id.tv_hivision_guiding_page_word_code_scan,
                R.id.iv_hivision_guiding_page_code_scan,
                null,
                R.drawable.hivision_guiding_page_code_scan,
                R.string.code_scan_descp_oversea,
            ),
            ViewPagerDataBean(
                R.layout.welcome_guide_activity_view_shopping,
                R.id.tv_hivision_guiding_page_word_3,
                R.id.hivision_guiding_page_shopping,
                R.id.tv_hivision_guiding_title_3,
                R.drawable.hivision_guiding_page_shopping,
                null,
            ),
            ViewPagerDataBean(
                R.layout.welcome_guide_activity_view_translate,
                R.id.tv_hivision_guiding_page_word_2,
                R.id.hivision_guiding_page_trans,
                R.id.tv_hivision_guiding_title_2,
                R.drawable.hivision_guiding_page_trans,
                R.string.oversea_text_classify_descp_new
            ),
            ViewPagerDataBean(
                R.layout.welcome_guide_activity_view_normal,
                R.id.tv_hivision_guiding_page_word_1,
                R.id.iv_hivision_guiding_page_know,
                R.id.tv_hivision_guiding_title_1,
                R.drawable.hivision_guiding_page_know,
                R.string.hivision_guiding_page_content_knowledge_oversea_new
            ),
        )
    }

    /**
     * The orientation is stored before initView because initContentView and the pager check read
     * it to choose the layout.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        Logger.i(TAG, "onConfigurationChanged")
        OrientationController.initOrientation(newConfig.orientation, this)
        initView()
        super.onConfigurationChanged(newConfig)
    }

    /**
     * Injection must follow super.onCreate and precede initView, which replaces the intent with
     * activityIntent.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)
        ARouterHelper.inject(this)
        initView()
        welcomeReport.reportPrivacyOperate(
            "appear",
            "first",
            getImprovementCheckBoxStatus()
        )
    }

    /**
     * The new intent is set before injecting so autowired fields come from it. initView is not
     * rerun here, so the layout is not rebuilt.
     */
    override fun onNewIntent(intent: Intent?) {
        Logger.i(TAG, "onNewIntent")
        setIntent(intent)
        ARouterHelper.inject(this)
        super.onNewIntent(intent)
    }

    /**
     * Rebuilds the notice text and its links on every resume.
     */
    override fun onResume() {
        Logger.i(TAG, "onResume")
        super.onResume()
        updateNoticeContent()
    }

    /**
     * The agree button is shown for every page position.
     */
    override fun getAgreeBtnVisibility(position: Int): Int {
        return View.VISIBLE
    }

    companion object {
        const val TAG = "WelcomeGuideActivity"
        /**
         * The two weights add up to 1, splitting the height 61.6% to 38.4% in large-font mode.
         */
        private const val LINEAR_TOP_WEIGHT = 0.616F
        private const val LINEAR_BOTTOM_WEIGHT = 0.384F
    }
}
