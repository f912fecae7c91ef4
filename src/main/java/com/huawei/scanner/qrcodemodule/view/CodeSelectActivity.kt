/*
 * Hosts the page for choosing among several codes found in one scan. onCreate sets up a
 * transparent full-screen window and a toolbar pushed below the status bar. It then parses the
 * code list from the launching intent, reports the list size to the injected listener, and
 * attaches the selection fragment with a Koin-built presenter. The fragment is looked up by tag
 * first, so one restored by the system is reused instead of added twice. Any configuration change
 * closes the page instead of rebuilding it.
 */
package com.huawei.scanner.qrcodemodule.view

import android.content.res.Configuration
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.activity.BaseContainerActivity
import com.huawei.scanner.basicmodule.util.display.DisplayUtil
import com.huawei.scanner.codescanmodule.entities.CodeScanInfo
import com.huawei.scanner.navigation.bar.NotchSupportUtil
import com.huawei.scanner.qrcodemodule.R
import com.huawei.scanner.qrcodemodule.contract.CodeSelectContract
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import java.util.ArrayList

/**
 * 扫一扫多码选择页面
 *
 */
class CodeSelectActivity : BaseContainerActivity(), KoinComponent {

    /**
     * Injected lazily and first touched in onCreate, to report how many codes arrived.
     */
    private val presenter: IntResultListener by inject()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Logger.info(TAG, "onCreate")
        initWindow()
        setContentView(R.layout.activity_code_select)
        initToolbar()
        val intent = intent
        val codeScanInfoList = getExtractRectList(intent)
        // The size is reported before the empty check, so an empty list still reports 0 before the
        // activity finishes.
        presenter.onResult(codeScanInfoList.size)
        initializationFragment(codeScanInfoList)
    }

    private fun initializationFragment(codeScanInfoList: ArrayList<CodeScanInfo>) {
        Logger.info(TAG, "initializationFragment")
        // With nothing to choose from, the page closes at once and no fragment or presenter is
        // created.
        if (codeScanInfoList.isEmpty()) {
            Logger.error(TAG, "initializationFragment codeScanInfoList is empty")
            finish()
            return
        }
        // On first creation the Koin-provided view is added to fragment_container under
        // FRAGMENT_TAG. commit is asynchronous, so the fragment may not be attached yet when the
        // presenter is built below.
        val codeSelectFragment = supportFragmentManager.findFragmentByTag(
                FRAGMENT_TAG) ?: (get<CodeSelectContract.View>() as Fragment).apply {
            supportFragmentManager
                    .beginTransaction()
                    .add(R.id.fragment_container, this, FRAGMENT_TAG)
                    .commit()
        }
        // The presenter receives the fragment and the code list as parameters and is then handed
        // back to the fragment, which links the two in both directions.
        val iMultiChoiceCodeView: CodeSelectContract.Presenter = get {
            parametersOf(codeSelectFragment, codeScanInfoList)
        }
        (codeSelectFragment as CodeSelectContract.View).setIGridView(iMultiChoiceCodeView)
    }

    override fun onDestroy() {
        super.onDestroy()
        Logger.info(TAG, "onDestroy")
    }

    private fun getExtractRectList(intent: Intent): ArrayList<CodeScanInfo> {
        Logger.info(TAG, "getExtractRectList")
        // 获取bundle数据
        return inject<CodeSelectIntentParser>().value.parseCodeScanInfo(intent)
    }

    /**
     * [设置状体栏和导航栏]
     */
    private fun initWindow() {
        val window = window
        val decorView = window.decorView
        // Lets content lay out behind the status bar. initToolbar offsets for this with a top
        // margin.
        decorView.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE)
        // 增加FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS表明将对statusbar和navigationbar进行定制
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        // 将statusbar设置为透明
        window.statusBarColor = Color.TRANSPARENT
        if (DisplayUtil.isNotchScreen()) {
            NotchSupportUtil.enableDisplayCutout(this)
        }
    }

    /**
     * 初始化ToolBar
     */
    private fun initToolbar() {
        val titleToolBar = findViewById<LinearLayout>(R.id.toolbar)
        titleToolBar.bringToFront()
        titleToolBar.setBackgroundColor(Color.TRANSPARENT)
        // statusBarHeight 状态栏高度
        val statusBarHeight = DisplayUtil.getStatusBarHeight(this)
        val statusLayoutParam = RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT)
        // The top margin equals the status bar height, so the transparent toolbar sits just below
        // it. For example, a 96 px status bar pushes the toolbar down 96 px.
        statusLayoutParam.setMargins(0, statusBarHeight, 0, 0)
        titleToolBar.layoutParams = statusLayoutParam
        val backLayout = findViewById<LinearLayout>(R.id.navigation_back)
        backLayout.setOnClickListener { onBackPressed() }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.info(TAG, "onConfigurationChanged")
        // 配置变化后结束选码页面
        finish()
    }

    override fun getDisplaySideMode(): Int {
        return 1
    }

    override fun isSupportKeyguardLaunch(): Boolean {
        return true
    }

    companion object {
        private const val TAG = "CodeSelectActivity"
        private const val FRAGMENT_TAG = "CodeSelectFragment"
    }
}
