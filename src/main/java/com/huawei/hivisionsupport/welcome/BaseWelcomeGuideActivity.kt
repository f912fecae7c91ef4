/*
 * Provides the shared welcome guide screen: a subclass supplies page data through
 * initViewPagerData, and initBaseView turns each entry into an inflated page, drops pages whose
 * feature check reports a cut, and hands the rest to a pager bound to a dots indicator. The
 * page-change listener keeps guideViewPagePosition current and switches indicator autoplay on and
 * off, and the lifecycle methods do the same on resume, pause and rotation. Tapping agree reports
 * an event and then routes with ARouter, passing the launching intent along, or simply finishes.
 * The lateinit views exist only after initBaseView has run against a content view that the
 * subclass has already set.
 */
package com.huawei.hivisionsupport.welcome

import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.Logger
import com.huawei.hivisionsupport.R
import com.huawei.hivisionsupport.bean.ViewPagerDataBean
import com.huawei.hivisionsupport.util.AdditionalServicesSaveAction
import com.huawei.scanner.basicmodule.activity.ContainerScannerActivity
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.FullScreenHelper
import com.huawei.scanner.basicmodule.util.activity.OrientationController2 as OrientationController
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.common.util.helper.PermissionExitHelper
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.common2.ResourceUtil
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox
import com.huawei.uikit.hwscrollbarview.widget.HwScrollbarHelper
import com.huawei.uikit.hwviewpager.widget.HwViewPager
import com.huawei.uikit.phone.hwbutton.widget.HwButton
import com.huawei.uikit.phone.hwdotspageindicator.widget.HwDotsPageIndicator
import com.huawei.uikit.phone.hwscrollbarview.widget.HwScrollbarView
import app.draladex.ApmsProxy
import app.mivenor.LaunchTimeHolder
import huawei.android.widget.HwToolbar
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 欢迎引导页基础父类
 */
abstract class BaseWelcomeGuideActivity : ContainerScannerActivity(), KoinComponent {
    // 轮播图当前页索引
    internal var guideViewPagePosition = 0

    // 轮播图数据
    private lateinit var viewPagerDataList: List<ViewPagerDataBean>

    // 轮播图页面视图列表
    internal lateinit var guideAdapterViewList: MutableList<View>

    // 轮播图
    internal lateinit var guideViewPager: HwViewPager

    // 轮播图适配器
    private lateinit var guideViewPagerAdapter: GuideViewPagerAdapter

    // 用户体验改进计划复选框
    internal lateinit var improvementCheckBox: HwCheckBox

    // 页面指示器
    internal lateinit var guidePageIndicator: HwDotsPageIndicator

    // 确认同意按钮
    internal lateinit var agreeBtn: HwButton

    // 用户协议与隐私说明文本
    internal lateinit var noticeTextFirstParagraph: TextView

    // 用户协议与隐私说明文本
    internal lateinit var noticeTextSecondParagraph: TextView

    // 盾牌图标
    internal lateinit var shieldIcon: ImageView

    // 服务增补存储
    internal val additionalServicesSaveAction: AdditionalServicesSaveAction = get()

    // 引导页轮播图切换监听
    private val pageChangeListener = object : HwViewPager.OnPageChangeListener {
        // The scroll states are matched against the companion constants 0, 1 and 2. Stopping
        // restarts autoplay and scrolling pauses it. The completed state stores the pager's
        // current item so that onConfigurationChanged can put the pager back on that page.
        override fun onPageScrollStateChanged(state: Int) {
            when (state) {
                SCROLL_STOP_STATE -> startAnimation()
                SCROLLING_STATE -> stopAnimation()
                SCROLL_COMPLETED_STATE -> guideViewPagePosition = guideViewPager.currentItem
                else -> { }
            }
        }

        // This reads currentItem instead of the position argument, so the stored index follows the
        // pager's selected item rather than the leftmost visible page during a drag.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixelx: Int) {
            Logger.d(TAG, "onPageScrolled: $position")
            guideViewPagePosition = guideViewPager.currentItem
        }

        // Each selection asks getAgreeBtnVisibility for that page. The base version always returns
        // VISIBLE, so only a subclass override can hide the button on some pages.
        override fun onPageSelected(position: Int) {
            Logger.i(TAG, "onPageSelected: $position")
            guideViewPagePosition = position
            agreeBtn.visibility = getAgreeBtnVisibility(position)
        }
    }

    /**
     * Like additionalServicesSaveAction, this is resolved through Koin's get() when the activity
     * object is constructed, so a matching definition must already be registered.
     */
    internal val welcomeReport: WelcomeReport = get()

    // 本页面是否已记录过首次打开时间
    private var isFirstOpenRecorded = false

    /**
     * PAGE_NUMBER_* are indexes into viewPagerDataList, not pager positions. FIRST_OPEN and
     * FIRST_OPEN_TIME are the preference keys written by recordFirstOpenTime.
     */
    companion object {
        private const val TAG = "BaseWelcomeGuideActivity"
        private const val SCROLL_STOP_STATE = 0
        private const val SCROLLING_STATE = 1
        private const val SCROLL_COMPLETED_STATE = 2
        private const val PAGE_NUMBER_SHOPPING = 1
        private const val PAGE_NUMBER_TRANSLATE = 2
        private const val PAGE_NUMBER_OBJECT = 3
        private const val DIVIDER_TWO = 2
        const val TERM_SELECT = "select"
        const val TERM_EMPTY = "empty"
        const val TERM_APPEAR = "first"
        const val FIRST_OPEN = "first_open"
        const val FIRST_OPEN_TIME = "first_open_time"
    }

    /**
     * The order matters. The data list must exist before initGuideViewPager reads its size, and
     * every later step uses findViewById, so the content view must already be set.
     */
    internal fun initBaseView() {
        // 初始化轮播图片数据源
        viewPagerDataList = initViewPagerData()
        // 初始化标题栏
        initHwToolBar()
        // 初始化滚动条
        initScrollView()
        // 初始化轮播图
        initGuideViewPager()
        // 初始化产品改进计划勾选框
        initImprovementCheckBox()
        // 初始化同意并进入按钮
        initButton()
    }

    /**
     * 横竖屏转换时，恢复轮播图位置并重新启动循环动画
     *
     * @param newConfig 新的配置
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        // This requires initBaseView to have run, because guideViewPager and guidePageIndicator
        // are lateinit and would throw if read before assignment.
        Logger.i(TAG, "onConfigurationChanged")
        super.onConfigurationChanged(newConfig)
        // 还原至原来滑动的位置
        guideViewPager.currentItem = guideViewPagePosition
        startAnimation()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        Logger.i(TAG, "onCreate")
        super.onCreate(savedInstanceState)

        PermissionExitHelper.attach(this)

        // 设置默认的Activity朝向
        requestedOrientation = OrientationController.calculateDefaultOrientation()
        // 设置没有Title 要放在setContentView()之前
        this.requestWindowFeature(Window.FEATURE_NO_TITLE)

        // 上报欢迎页展示事件
        BasicReporter.reportEvent(this, ScanConfig.ReportEventId.GUIDE_ACTIVITY_APPEAR.code)
    }

    /**
     * The listener and the adapter are detached before super.onDestroy, and the stored
     * additional-services action is cleared here. Like rotation, this assumes initBaseView ran.
     */
    override fun onDestroy() {
        // 取消注册页面滚动状态监听
        guideViewPager.removeOnPageChangeListener(pageChangeListener)
        // 移除 ViewPager 的 adapter
        guideViewPager.adapter = null
        additionalServicesSaveAction.clearUserAdditionalServicesAction()
        super.onDestroy()
    }

    /**
     * 绑定同意按钮事件
     */
    open fun agreeAndEnterScannerApp() {
        // The click is reported before routing, and APM collection is started after
        // enterScannerActivity has already called finish.
        BasicReporter.reportEvent(this, ScanConfig.ReportEventId.CLICK_START_SCANNERACTIVITY.code)
        enterScannerActivity()
        ApmsProxy.startApmsCollection(true)
    }

    /**
     * 进入扫描主页面
     */
    private fun enterScannerActivity() {
        // 设置值为true 表示是从SettingActivity 进入的欢迎页，直接终止欢迎页
        val isFromSetting = IntentExtraUtils.getBooleanExtra(intent, "from_setting", false)
        // When from_setting is true the method returns without routing. onPause resets this extra
        // to false on the held intent once the activity is finishing.
        if (isFromSetting) {
            Logger.i(TAG, "enterScannerActivity is from SettingActivity, just finish.")
            finish()
            return
        }

        val routingPath = IntentExtraUtils.getStringExtraOrDefault(intent, "routing_path", "")
        // There are three outcomes. An empty path routes to "/HiVisionApp/Scanner".
        // "/CodeBusiness/finish" only finishes. Any other path is navigated to directly. In each
        // navigating case the launching intent goes along as "routeIntent".
        if (routingPath.isNotEmpty()) {
            if (routingPath == "/CodeBusiness/finish") {
                // 直接拉起页面，finish自己
                finish()
                return
            } else {
                ARouter.getInstance().build(routingPath).withParcelable("routeIntent", intent).navigation()
            }
        } else {
            ARouter.getInstance().build("/HiVisionApp/Scanner").withParcelable("routeIntent", intent).navigation()
        }
        // Finishing after navigation removes the guide from the back stack, so Back from the
        // target screen does not return here.
        finish()
    }

    /**
     * 抽象方法，初始化轮播图数据源
     */
    abstract fun initViewPagerData(): List<ViewPagerDataBean>

    /**
     * 初始化轮播图适配器数据源
     *
     * @param pageNumber 页面数量
     */
    private fun initAdapterViewList(pageNumber: Int) {
        Logger.i(TAG, "initAdapterViewList")
        // Every entry is inflated and initialized, even when its page is cut later, so
        // guideAdapterViewList can be shorter than the data. For example, with four entries where
        // index 2 is cut, the pager shows three views and pager position 2 displays data index 3.
        for (index in 0 until pageNumber) {
            val viewPagerData: ViewPagerDataBean = viewPagerDataList[index]
            val layoutInflater = LayoutInflater.from(this)
            val layout = layoutInflater.inflate(viewPagerData.layout, null)

            // 初始化自定义轮播的动画图像及文本
            initWelcomeGuidePage(layout, viewPagerData)

            // 被裁剪的功能不展示对应的引导页
            if (isCutGuidViewPage(index)) {
                continue
            }
            guideAdapterViewList.add(layout)
        }
    }

    // 判断该页对应的功能是否被裁剪
    private fun isCutGuidViewPage(index: Int): Boolean {
        // Only indexes 1, 2 and 3 have a device cut check. Index 0 and any index above 3 are
        // always kept.
        return when (index) {
            PAGE_NUMBER_SHOPPING -> DeviceConfig.isFuncCutEnabled(2)
            PAGE_NUMBER_TRANSLATE -> DeviceConfig.isFuncCutEnabled(8)
            PAGE_NUMBER_OBJECT -> DeviceConfig.isFuncCutEnabled(4)
            else -> false
        }
    }

    /**
     * 初始化轮播图
     */
    private fun initGuideViewPager() {
        // 初始化适配器视图
        guideAdapterViewList = ArrayList()

        // The view list is filled before the adapter is built around it, because the adapter
        // receives this same list instance.
        initAdapterViewList(viewPagerDataList.size)

        guideViewPager = findViewById(R.id.vp_guide)

        // 设置适配器和滑动监听器
        guideViewPagerAdapter = GuideViewPagerAdapter(guideAdapterViewList)
        guideViewPager.adapter = guideViewPagerAdapter
        guideViewPager.addOnPageChangeListener(pageChangeListener)

        // 绑定页面指示器和ViewPager进行联动
        guidePageIndicator = findViewById(R.id.page_indicator)
        // The indicator is bound after the adapter is set, so it takes its page count from the
        // populated pager.
        guidePageIndicator.setViewPager(guideViewPager)
    }

    /**
     * 初始化Title
     */
    private fun initHwToolBar() {
        val toolBar = findViewById<HwToolbar>(R.id.hw_toolbar)
        // The toolbar is optional in the layout, but the window background is set either way.
        if (toolBar != null) {
            toolBar.background = resources.getDrawable(R.color.hm_settings_bg)
        }
        window.setBackgroundDrawable(resources.getDrawable(R.color.hm_settings_bg))
    }

    /**
     * 初始化用户改进计划的复选框
     */
    private fun initImprovementCheckBox() {
        // When this runs again on an already-initialized activity, the old checkbox's state is
        // read before the reference moves to the newly found view, and then copied onto it.
        if (::improvementCheckBox.isInitialized) {
            // 先记录勾选状态
            val isChecked = improvementCheckBox.isChecked
            // 页面旋转时会重新刷新isChecked状态，这里需要再设置回去
            improvementCheckBox = findViewById(R.id.improvement_plan_checkbox)
            improvementCheckBox.isChecked = isChecked
        } else {
            improvementCheckBox = findViewById(R.id.improvement_plan_checkbox)
        }
    }

    /**
     * 获取同意按钮的可见性
     */
    open fun getAgreeBtnVisibility(position: Int): Int {
        // The base class shows the button on every page. Subclasses override this to choose
        // visibility per pager position.
        return View.VISIBLE
    }

    /**
     * 初始化同意并进入按钮
     */
    private fun initButton() {
        agreeBtn = findViewById(R.id.btn_login)
        agreeBtn.let {
            BaseAppUtil.applyLargeFontSize(it, 10)
        }
    }

    /**
     * 初始化ViewPager页面
     *
     * @param layout ViewPager的一页View
     * @param viewPagerData 数据源
     */
    private fun initWelcomeGuidePage(layout: View, viewPagerData: ViewPagerDataBean) {
        // Each ViewPagerDataBean supplies view ids inside its own inflated layout plus the image
        // resource. The large-font sizing of the title and body is applied only when the page
        // defines a title id.
        val imageView = layout.findViewById<ImageView>(viewPagerData.pagerImage)
        imageView.setImageResource(viewPagerData.resId)

        val textView = layout.findViewById<TextView>(viewPagerData.pagerText)
        if (viewPagerData.pagerTitle != null) {
            BaseAppUtil.applyLargeFontSize(layout.findViewById<TextView>(viewPagerData.pagerTitle!!), 20)
            BaseAppUtil.applyLargeFontSize(textView, 14)
        }

        // 海外版文案适配
        if (!DeviceConfig.isOptbPreset() && viewPagerData.overseaText != null) {
            textView.setText(viewPagerData.overseaText!!)
        }
        setImageSize(imageView)
        setTextViewParams(textView)
    }

    /**
     * 初始化滚动条
     */
    private fun initScrollView() {
        val scrollView = findViewById<ScrollView>(R.id.about_root)
        val scrollbarHwView = findViewById<HwScrollbarView>(R.id.scrollbarview)
        // This links the custom scrollbar view to the ScrollView so it follows that view's
        // scrolling.
        HwScrollbarHelper.bindScrollView(scrollView, scrollbarHwView)
    }

    /**
     * A null view is tolerated: it is logged and skipped. The text size comes from the large-font
     * branch or from the body2 theme attribute.
     */
    internal fun setTextViewParams(textView: TextView?) {
        if (textView == null) {
            Logger.e(TAG, "setTextViewParams: textView is null")
            return
        }

        if (BaseAppUtil.isExtraLargeFont()) {
            BaseAppUtil.setTextSizeDouble(textView, 18)
        } else {
            ResourceUtil.setHwTextSize(textView, "androidhwext:attr/textSizeBody2")
        }

        // The check is deferred with post because lineCount is only valid after layout.
        // Single-line text is centred horizontally, multi-line text keeps its XML gravity, and
        // reassigning layoutParams triggers a new layout pass.
        textView.post {
            val layoutParams = textView.layoutParams
            if (layoutParams is LinearLayout.LayoutParams) {
                if (textView.lineCount == 1) {
                    Logger.i(TAG, "line: 1")
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL
                }
                textView.layoutParams = layoutParams
            }
        }
    }

    private fun recordFirstOpenTime() {
        // The guard is an instance field, so it limits the preference writes to once per activity
        // object. It is not persisted.
        if (isFirstOpenRecorded) {
            return
        }
        isFirstOpenRecorded = true
        PreferenceUtil.writeBoolean(FIRST_OPEN, true)
        // The pattern gives year-month-day and 24-hour time to the second, formatted in the
        // default time zone and locale.
        val df = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        val firstOpenTime = df.format(Date(System.currentTimeMillis()))
        PreferenceUtil.setDefaultString(FIRST_OPEN_TIME, firstOpenTime)
        Logger.d(TAG, "FIRST_OPEN: $firstOpenTime")
    }

    internal fun setImageSize(img: ImageView?) {
        Logger.i(TAG, "setImageSize")
        if (img == null) {
            Logger.e(TAG, "imageView is null!")
            return
        }
        // The image is a square at 80% of the smaller of the screen width and half the screen
        // height. For a 1080×2340 display: half the height is 1170, the smaller value is 1080, and
        // the image size is 864 px. The existing layoutParams are changed in place, which works
        // here because the page is not yet attached.
        val context = BaseAppUtil.getAppContext()
        // 取屏幕宽度与屏幕高度一半中的较小值
        val minSize = ScreenUtil.getDisplayWidth(context)
            .coerceAtMost(ScreenUtil.getDisplayHeight(context) / DIVIDER_TWO)
        val imageSize = (minSize * 0.8).toInt()
        img.layoutParams.height = imageSize
        img.layoutParams.width = imageSize
    }


    private fun startAnimation() {
        // Autoplay is started on resume, after rotation and when a scroll stops. It is stopped on
        // pause and while a scroll is in progress.
        guidePageIndicator.startAutoPlay()
    }

    private fun stopAnimation() {
        guidePageIndicator.stopAutoPlay()
    }

    override fun onPause() {
        super.onPause()
        val intent = this.intent
        if (null != intent && isFinishing) {
            // Clears the flag on the held intent only once finishing, so a pause (privacy page,
            // leaving briefly) keeps the from-settings agree and cancel.
            intent.putExtra("from_setting", false)
        }
        // 记录第一次打开应用
        recordFirstOpenTime()
        if (this.isFinishing) {
            Logger.i(TAG, "activity is finished")
            finish()
        }
        // 页面暂停时，停止循环动画，等待页面恢复时，再启动循环动画
        stopAnimation()
    }

    /**
     * The launch timestamp is overwritten on every resume, not only the first. Full-screen mode is
     * reapplied each time as well.
     */
    override fun onResume() {
        super.onResume()
        // 页面恢复时，启动循环动画
        startAnimation()
        // 存储应用启动时的时间戳
        LaunchTimeHolder.timestamp = System.currentTimeMillis()
        FullScreenHelper.applyFullScreen(this)
    }
}
