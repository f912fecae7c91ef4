/*
 * Hosts a bridge WebView that shows an H5 shopping result page and passes clicks made inside that
 * page to the parent view's presenter. onCreateView inflates the layout once, adds the web view,
 * applies its settings and registers the JavaScript handlers, so it has to run before
 * showResultPage can load anything. showResultPage picks the query parameters by providerName and
 * loads the URL with the view hidden. The client's onPageFinished then shows the view and hides
 * the parent's loading indicator. The hasLoaded flag on the held H5ProviderResult stops the same
 * result from loading twice, and onDestroy clears it.
 */
package com.huawei.hitouch.shoppingsheetcontent.fragment

import android.graphics.Bitmap
import android.graphics.Color
import android.net.Uri
import android.net.http.SslError
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.SslErrorHandler
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment

import com.github.lzyzsd.jsbridge.BridgeWebView
import com.huawei.agconnect.apms.instrument.Instrumented
import com.huawei.base.log.Logger
import com.huawei.base.util.FontScaleUtil2
import com.huawei.base.util.inflateLayout
import com.huawei.base.util.JsonUtils
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.hitouch.shoppingsheetcontent.view.CustomBridgeWebView
import com.huawei.plugin.PerformanceReporter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.WebSettingsHelper
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.H5ProviderResult

import d.a.a.a.d_2

import java.util.Optional

@Instrumented
class ShoppingH5Fragment(val parentHolder: ShoppingContract.View?) : Fragment(),
    ShoppingResultPageContract.ResultPage {
    companion object {
        private const val TAG = "ShoppingH5Fragment"

        /**
         * Fallback record types, used only when the current provider result has no recordType of
         * its own.
         */
        private const val TAOBAO_RECORD_TYPE = "4"
        private const val JINGDONG_RECORD_TYPE = "3"
        private const val PETAL_RECORD_TYPE = "5"

        private const val JUMP_TO_TAOBAO_INTERFACE = "jumpToTaobao"
        private const val JUMP_TO_JINGDONG_INTERFACE = "jumpToJingdong"
        private const val JUMP_TO_PETAL_INTERFACE = "clickPetalCardJump"
        private const val OPEN_PANEL_INTERFACE = "openPanel"

        private const val CHARACTER_ENCODING = "UTF-8"

        private const val FONT_SIZE = "font"
        private const val THEME = "theme"
        private const val APP_VERSION = "appv"
    }

    /**
     * Fragments need a public no-argument constructor to be recreated; an instance made this way
     * has no parentHolder.
     */
    constructor() : this(null)

    private var webView: CustomBridgeWebView? = null
    var bridgeWebView: BridgeWebView? = null
    private var rootLayout: View? = null

    private var shoppingResultPagePresenter: ShoppingResultPageContract.Presenter? = null
    private var h5ProviderResult: H5ProviderResult? = null

    private fun addTaobaoParamsToUrl(url: String?): String {
        if (url.isNullOrEmpty()) {
            Logger.e(TAG, "h5Url is null or empty")
            return ""
        }
        val uriBuilder = Uri.parse(url).buildUpon()
        val packagePrefixMap = mapOf(
                "com.huawei.scanner" to "hivision",
                "com.huawei.hitouch" to "hitouch"
        )
        val newPackageName = packagePrefixMap[BaseAppUtil.getAppContext().packageName]
        uriBuilder.appendQueryParameter("backPackageName", newPackageName)
        return uriBuilder.build().toString()
    }

    /**
     * Appends theme=dark only in dark mode, then font with the current font scale, such as
     * font=1.0, then appv with the app version; any query already in the URL is kept.
     */
    private fun addPetalParamsToUrl(url: String?): String {
        if (url.isNullOrEmpty()) {
            Logger.e(TAG, "h5Url is null or empty")
            return ""
        }
        val uriBuilder = Uri.parse(url).buildUpon()
        if (BaseAppUtil.isDarkModeEnabled(context)) {
            uriBuilder.appendQueryParameter(THEME, "dark")
        }
        uriBuilder.appendQueryParameter(FONT_SIZE, FontScaleUtil2.getFontScale().toString())
        uriBuilder.appendQueryParameter(APP_VERSION, OsInfoUtil.getAppVersion())
        return uriBuilder.build().toString()
    }

    private fun initWebViewSetting(bridgeWebView: BridgeWebView?) {
        if (WebSettingsHelper.isWebViewEnabled()) {
            Logger.logInfo(TAG, "webview is enabled")
            // Remote debugging of web contents is switched off only when the WebView check passes.
            WebView.setWebContentsDebuggingEnabled(false)
        }
        // A fully transparent color, so the layout behind shows until the page draws.
        bridgeWebView?.setBackgroundColor(Color.TRANSPARENT)
        // Every override calls its super method first, so the base client's own handling still
        // runs.
        bridgeWebView?.webViewClient = object : d_2(bridgeWebView) {
            override fun onReceivedError(
                view: WebView?,
                request: WebResourceRequest?,
                error: WebResourceError?
            ) {
                super.onReceivedError(view, request, error)
            }

            override fun onReceivedSslError(
                view: WebView?,
                handler: SslErrorHandler?,
                error: SslError?
            ) {
                super.onReceivedSslError(view, handler, error)
            }


            override fun onPageFinished(view: WebView?, url: String?) {
                Logger.logInfo(TAG, "Landmark Level Show: H5 show finish,webview visibility ${this@ShoppingH5Fragment.bridgeWebView?.visibility}")
                super.onPageFinished(view, url)
                // The page can finish after the fragment is detached; the check stops views and
                // the parent from being touched then.
                if (activity == null || !isAdded) {
                    return
                }
                // Undoes the INVISIBLE that showResultPage sets before each load.
                this@ShoppingH5Fragment.bridgeWebView?.visibility = View.VISIBLE
                parentHolder?.hideLoading()
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                PerformanceReporter.getInstance().report("开始加载", 1)
            }

            override fun onLoadResource(view: WebView?, url: String?) {
                super.onLoadResource(view, url)
                PerformanceReporter.getInstance().report("加载资源", 1)
            }
        }

        // JavaScript must be on for the bridge handlers to receive calls; file, content and
        // location access stay off.
        bridgeWebView?.settings?.javaScriptEnabled = true
        bridgeWebView?.settings?.loadWithOverviewMode = true
        bridgeWebView?.settings?.useWideViewPort = true
        bridgeWebView?.settings?.allowFileAccess = false
        bridgeWebView?.settings?.allowUniversalAccessFromFileURLs = false
        bridgeWebView?.settings?.allowContentAccess = false
        bridgeWebView?.settings?.setGeolocationEnabled(false)

        // forceDark exists only from API 29; turning it off keeps the page in the look set by the
        // theme parameter.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            bridgeWebView?.settings?.forceDark = WebSettings.FORCE_DARK_OFF
        }
    }

    /**
     * The inflated CustomBridgeWebView fills the root's width and wraps its height. bridgeWebView
     * is then found by id in the root; if no view has that id, it stays null and every later ?.
     * call does nothing.
     */
    private fun initWebview(rootLayout: View?) {
        if (WebSettingsHelper.isWebViewEnabled()) {
            context?.let {
                webView = LayoutInflater.from(it)
                    .inflate(R.layout.webview_custombridge, null) as? CustomBridgeWebView
            }
            webView?.let {
                val layoutParams = RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.WRAP_CONTENT
                )
                (rootLayout as? ViewGroup)?.addView(it, layoutParams)
            }
            bridgeWebView = rootLayout?.findViewById(R.id.webview)
            initWebViewSetting(bridgeWebView)
            registerHandler()
        } else {
            // When WebView is unavailable nothing will load, so the loading indicator is hidden at
            // once.
            parentHolder?.hideLoading()
        }
    }

    /**
     * Each handler turns the page's JSON into a JumpStrategyBean and passes it on only if the
     * parent's presenter is a ShoppingContract.Presenter. Any other presenter type drops the click
     * without notice.
     */
    private fun registerHandler() {
        Logger.logInfo(TAG, "registerHandler")
        // openPanel ignores the data the page sends.
        bridgeWebView?.registerHandler(OPEN_PANEL_INTERFACE) { _, _ ->
            Logger.logInfo(TAG, "openPanel")
            val presenter: Any? = parentHolder?.getPresenter()
            if (presenter is ShoppingContract.Presenter) {
                presenter.openPanel()
            }
        }
        bridgeWebView?.registerHandler(JUMP_TO_TAOBAO_INTERFACE) { data, _ ->
            Logger.logInfo(TAG, JUMP_TO_TAOBAO_INTERFACE)
            val bean: JumpStrategyBean = JsonUtils.jsonToBean(
                data,
                JumpStrategyBean::class.java
            ) as JumpStrategyBean
            bean.resourceType = TAOBAO_RECORD_TYPE
            // The current provider's recordType wins; for example, with no providerInfo this
            // handler sends "4".
            bean.recordType = h5ProviderResult?.providerInfo?.recordType ?: TAOBAO_RECORD_TYPE
            val presenter: Any? = parentHolder?.getPresenter()
            if (presenter is ShoppingContract.Presenter) {
                presenter.clickItem(bean)
            }
        }
        bridgeWebView?.registerHandler(JUMP_TO_JINGDONG_INTERFACE) { data, _ ->
            Logger.logInfo(TAG, JUMP_TO_JINGDONG_INTERFACE)
            val bean: JumpStrategyBean = JsonUtils.jsonToBean(
                data,
                JumpStrategyBean::class.java
            ) as JumpStrategyBean
            // This handler alone sets packageName before passing the bean on.
            bean.packageName = "com.jingdong.app.mall"
            bean.resourceType = TAOBAO_RECORD_TYPE
            bean.recordType = h5ProviderResult?.providerInfo?.recordType ?: JINGDONG_RECORD_TYPE
            val presenter: Any? = parentHolder?.getPresenter()
            if (presenter is ShoppingContract.Presenter) {
                presenter.clickItem(bean)
            }
        }
        bridgeWebView?.registerHandler(JUMP_TO_PETAL_INTERFACE) { data, _ ->
            Logger.logInfo(TAG, JUMP_TO_PETAL_INTERFACE)
            val bean: JumpStrategyBean = JsonUtils.jsonToBean(
                data,
                JumpStrategyBean::class.java
            ) as JumpStrategyBean
            bean.resourceType = TAOBAO_RECORD_TYPE
            bean.recordType = h5ProviderResult?.providerInfo?.recordType ?: PETAL_RECORD_TYPE
            val presenter: Any? = parentHolder?.getPresenter()
            if (presenter is ShoppingContract.Presenter) {
                presenter.clickItem(bean)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        Logger.logInfo(TAG, "onCreateView $this")
        // The root is built once and cached, so a later onCreateView returns the same view
        // together with its loaded page.
        if (rootLayout == null) {
            rootLayout = inflateLayout(inflater, R.layout.shopping_h5_result_page)
            initWebview(rootLayout)
        }
        return rootLayout
    }

    override fun onDestroy() {
        Logger.logInfo(TAG, "onDestroy remove all views")
        // The root's children are removed before destroy(), so the destroyed web view is no longer
        // attached.
        webView?.let {
            it.clearCache(true)
            (rootLayout as? ViewGroup)?.removeAllViews()
            it.destroy()
        }
        bridgeWebView?.visibility = View.GONE
        // Resetting the flag makes the same result object load again if it is shown in a new
        // instance.
        h5ProviderResult?.hasLoaded = false
        super.onDestroy()
    }

    override fun setPresenter(shoppingResultPagePresenter: ShoppingResultPageContract.Presenter?) {
        this.shoppingResultPagePresenter = shoppingResultPagePresenter
    }

    /**
     * Returns true only when a new load starts. An empty Optional becomes a plain
     * BaseProviderResult, which fails the type check and returns false. Calling twice with the
     * same result loads the page the first time and returns true; the second call only shows the
     * view and returns false.
     */
    override fun showResultPage(providerResult: Optional<BaseProviderResult>): Boolean {
        Logger.logInfo(TAG, "showResultPage ${bridgeWebView?.visibility}")
        PerformanceReporter.getInstance().report("结果页面", 1)
        val result = providerResult.orElse(BaseProviderResult())
        if (result !is H5ProviderResult) {
            Logger.logInfo(TAG, "show native card, but data is not correct type")
            return false
        }
        h5ProviderResult = result
        // hasLoaded tells a new result from one that is already loaded
        if (!isAdded || h5ProviderResult?.hasLoaded == true) {
            bridgeWebView?.visibility = View.VISIBLE
            parentHolder?.hideLoading()
            return false
        }
        Logger.logInfo(TAG, "load new url")
        h5ProviderResult?.hasLoaded = true
        // Kept hidden until onPageFinished, so a half-drawn page is not shown.
        bridgeWebView?.visibility = View.INVISIBLE
        // Branches are checked in order by providerName; the last two both load h5Url without
        // changes.
        when {
            isTaoBao(h5ProviderResult) -> {
                bridgeWebView?.loadUrl(addTaobaoParamsToUrl(h5ProviderResult?.h5Url))
            }
            isPetal(h5ProviderResult) -> {
                bridgeWebView?.loadUrl(addPetalParamsToUrl(h5ProviderResult?.h5Url))
            }
            isJingDong(h5ProviderResult) -> {
                bridgeWebView?.loadUrl("${h5ProviderResult?.h5Url}")
            }
            else -> bridgeWebView?.loadUrl("${h5ProviderResult?.h5Url}")
        }
        return true
    }

    /**
     * True only when providerName equals this fixed string; a null result gives false.
     */
    private fun isTaoBao(h5ProviderResult: H5ProviderResult?): Boolean {
        return h5ProviderResult?.providerName == "淘宝"
    }

    private fun isJingDong(h5ProviderResult: H5ProviderResult?): Boolean {
        return h5ProviderResult?.providerName == "京东"
    }

    private fun isPetal(h5ProviderResult: H5ProviderResult?): Boolean {
        return h5ProviderResult?.providerName == "Petal"
    }
}
