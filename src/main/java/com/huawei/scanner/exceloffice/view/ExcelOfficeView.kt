/*
 * Drives an Excel-extraction screen in a FragmentActivity. It shows the source picture and hands
 * it to an ExcelPresenter. The returned HTML table is rendered in a freshly built WebView, and the
 * screen offers crop, save and share actions. The presenter comes from attachPresenter and the
 * menu from initMenu; showImage then wires the toolbars, the retry click and the crop fragment
 * before the first displayBitmap. showOnly hides every container in the list and shows at most
 * one, and crop, save and share are enabled only while the current WebView is the one shown. Back
 * navigation goes through showEmpty, which first closes an open crop fragment, then either
 * finishes the activity or asks for confirmation.
 */
package com.huawei.scanner.exceloffice.view

import android.app.AlertDialog
import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Bitmap
import android.os.Bundle
import android.view.KeyEvent
import android.view.Menu
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.lifecycleScope
import com.huawei.base.JitterClickFilter as SingleTapClickListener
import com.huawei.base.util.FileUtil2
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import com.huawei.scanner.commonutil.WebSettingsHelper
import com.huawei.scanner.cropmodule.callback.BitmapCallback
import com.huawei.scanner.cropmodule.callback.BitmapHolder
import com.huawei.scanner.cropmodule.report.OfficeModeReporter
import com.huawei.scanner.doccommon.permission.DocPermissionHelper
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import com.huawei.scanner.exceloffice.analytics.ExcelOfficeReporter
import com.huawei.scanner.exceloffice.contract.ExcelPresenter
import com.huawei.scanner.exceloffice.contract.ExcelView
import com.huawei.scanner.hivisioncommon.dialog.LoadingDialogs
import huawei.android.widget.ActionBarEx
import huawei.android.widget.HwToolbar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.util.Locale

/**
 * Excel Office View
 *
 */
class ExcelOfficeView(private val activity: FragmentActivity) : ExcelView, KoinComponent {
    /**
     * Short toast helper resolved by Koin with the activity as parameter; used only for the
     * share-file-not-found message.
     */
    private val mLoadingHelper: ContextToast by inject { parametersOf(activity) }

    /**
     * Analytics sink for exit-dialog operations, crop entry and scan start events.
     */
    private val mPagePresenter: ExcelOfficeReporter by inject()

    /**
     * These views are looked up at construction, so the activity's content view must already be
     * set when this class is created.
     */
    private val mLoading: RelativeLayout = activity.findViewById(R.id.excel_office_content_loading)

    /**
     * Parent into which each new WebView is added and from which clearWebView removes it.
     */
    private val mContent: LinearLayout = activity.findViewById(R.id.excel_office_content)

    private val mError: RelativeLayout = activity.findViewById(R.id.excel_office_content_error)

    /**
     * Clicking it redisplays the stored bitmap as a retry; showContent also makes it the visible
     * container.
     */
    private val mRetry: RelativeLayout = activity.findViewById(R.id.excel_office_content_retry)

    /**
     * Cropping component; the code casts it to Fragment to add, show, hide or give it arguments,
     * and its callback feeds cropped bitmaps back into displayBitmap.
     */
    private val mCropFragment: BitmapHolder by inject()

    /**
     * Saving from the save dialog proceeds only inside this controller's ContinueCallback.
     */
    private val mShareHelper: UnlockController by inject()

    private val mPermissionChecker: DocPermissionHelper by inject()

    /**
     * Built lazily on first use, so whichever WebView exists at that moment is included;
     * createWebView and clearWebView then add and remove WebViews as they are replaced.
     */
    private val containers: ArrayList<ViewGroup?> by lazy {
        arrayListOf(mLoading, mWebView, mRetry, mError)
    }

    /**
     * Created on the first share and reused for later shares.
     */
    private val mShareDialog: Dialog by lazy {
        LoadingDialogs.createExportingDialog(activity, "Excel")
    }

    private val mSaveDialog: Dialog by lazy {
        LoadingDialogs.createSavingFileDialog(activity, "Excel")
    }

    /**
     * Set by attachPresenter; every presenter call here is null-safe, so calls made before
     * attachment do nothing.
     */
    private var mPresenter: ExcelPresenter? = null

    /**
     * Replaced on each displayBitmap and refreshHtmlPage call; null until createWebView first runs
     * with WebView enabled.
     */
    private var mWebView: WebView? = null

    private var mMenu: Menu? = null

    /**
     * When false, back navigation finishes the activity without the exit dialog; displayBitmap
     * sets it to true and a confirmed save sets it to false.
     */
    private var mPageLoaded: Boolean = true

    /**
     * Last displayed bitmap, reused by the retry click and by saveToLocal.
     */
    private var mBitmap: Bitmap? = null

    /**
     * Last HTML passed to showMessage, reloaded into the new WebView by refreshHtmlPage.
     */
    private var mHtmlStr: String? = null

    /**
     * Written only through setSaveShareEnabled; gates the home-bar save and share actions.
     */
    var isSaveEnabled: Boolean = false
        private set

    /**
     * Height in pixels handed to the default layout script; set by showMessage or refreshHtmlPage.
     */
    private var pageHeight: Int = 0

    /**
     * Ties the crop button's clickability and alpha (0.4 when off) to the save and share state, so
     * all three switch together.
     */
    private fun setCropMenuEnabled(isEnabled: Boolean) {
        bottomToolBarLayout().findViewById<LinearLayout>(R.id.office_crop_menu).isClickable = isEnabled
        if (isEnabled) {
            getCropMenu().alpha = 1.0f
            setSaveShareEnabled(true)
        } else {
            getCropMenu().alpha = 0.4f
            setSaveShareEnabled(false)
        }
    }

    /**
     * Menu items change only if initMenu has already run; a menu stored later keeps its own item
     * state until this runs again.
     */
    private fun setSaveShareEnabled(isEnabled: Boolean) {
        isSaveEnabled = isEnabled
        mMenu?.findItem(R.id.save)?.isEnabled = isEnabled
        mMenu?.findItem(R.id.share)?.isEnabled = isEnabled
    }

    /**
     * The back key inside the dialog cancels it and reports a gesture; the buttons report cancel
     * or sure, and showing the dialog reports appear.
     */
    private fun showExitDialog() {
        Logger.logInfo(TAG, "showExitDialog")
        val onKeyListener = DialogInterface.OnKeyListener { di, keyCode, event ->
            if (keyCode == KeyEvent.KEYCODE_BACK && di != null) {
                di.cancel()
                mPagePresenter.reportOperation("gesture")
                return@OnKeyListener true
            }
            return@OnKeyListener false
        }
        // Resolved through Koin on first access, with the activity as parameter.
        val dialog: AlertDialog.Builder by inject { parametersOf(activity) }

        dialog.setMessage(R.string.office_exit)
            .setNegativeButton(R.string.document_rectify_exit_dialog_cancel) { _, _ ->
                mPagePresenter.reportOperation("cancel")
            }.setPositiveButton(R.string.all_back) { _, _ ->
                activity.finish()
                mPagePresenter.reportOperation("sure")
            }.setOnKeyListener(onKeyListener).create().show()
        mPagePresenter.reportOperation("appear")
    }

    /**
     * Confirming goes through the unlock controller, and only its onContinue runs the save and
     * clears mPageLoaded, so a later back exits without the exit dialog. The presenter's
     * dismissDialog is called right after this dialog is shown.
     */
    private fun showSaveDialog() {
        val dialog: AlertDialog.Builder by inject { parametersOf(activity) }
        val message = String.format(Locale.ENGLISH, activity.getString(R.string.save_to_file_manager), "Excel")
        dialog.setMessage(message).setNegativeButton(R.string.document_rectify_exit_dialog_cancel) { _, _ ->
            cancelSave()
        }.setPositiveButton(R.string.save_l) { _, _ ->
            mShareHelper.unlockWithActivity(activity, object : ContinueCallback {
                override fun onContinue() {
                    saveToLocal()
                    setPageLoaded(false)
                }
            })
        }.create().show()
        mPresenter?.dismissDialog()
    }

    private fun cancelSave() {
        Logger.logInfo(TAG, "cancelSave")
        mPresenter?.cancelSave()
    }

    /**
     * Detaches the WebView from the layout before tearing it down, then drops it from containers
     * so showOnly no longer touches it.
     */
    private fun clearWebView() {
        if (mWebView != null) {
            mContent.removeView(mWebView)
            mWebView?.stopLoading()
            mWebView?.removeAllViews()
            mWebView?.clearHistory()
            mWebView?.clearCache(true)
            mWebView?.freeMemory()
            mWebView?.destroy()
            containers.remove(mWebView)
            mWebView = null
        }
    }

    private fun bottomToolBarLayout(): LinearLayout = activity.findViewById(R.id.excel_office_bottom_toolbar_layout)

    private fun getCropMenu(): LinearLayout = bottomToolBarLayout().findViewById(R.id.office_crop_menu)

    private fun topToolBarLayout(): HwToolbar? = activity.findViewById(R.id.excel_office_top_toolbar_layout)

    /**
     * Keeps the bitmap for retry and save as well as showing it in the preview image.
     */
    private fun setPreviewBitmap(bitmap: Bitmap?) {
        mBitmap = bitmap
        val previewImage: ImageView? by lazy {
            activity.findViewById<ImageView>(R.id.excel_office_preview_imageview)
        }
        previewImage?.setImageBitmap(bitmap)
    }

    /**
     * Gives the crop component the bitmap only if one is provided, and registers a callback that
     * shows each cropped result as a non-retry display. The arguments carry the presenter's trace
     * id, or an empty string without a presenter, plus the office mode; the cast throws if the
     * component is not a Fragment.
     */
    private fun setupCropFragment(bitmap: Bitmap?) {
        if (bitmap != null) {
            mCropFragment.setBitmap(bitmap)
        }
        mCropFragment.addCallback(object : BitmapCallback {
            override fun onBitmapReady(bitmap: Bitmap) {
                displayBitmap(bitmap, false)
            }
        })

        val bundle = Bundle()
        val picSource = mPresenter?.getTraceId() ?: ""
        bundle.putString("pic_source", picSource)
        bundle.putString("office_mode", "excel_extract")
        (mCropFragment as Fragment).arguments = bundle
    }

    /**
     * The click filter is built with isUpdateLastClickMillsEveryTime set to false. A tap reports
     * crop entry with the trace id, opens the crop fragment when the component is a Fragment, and
     * hides the recrop tips popup.
     */
    private fun setupCropMenu(layout: LinearLayout) {
        val cropMenu: LinearLayout by lazy { layout.findViewById<LinearLayout>(R.id.office_crop_menu) }
        val listener = object : SingleTapClickListener(isUpdateLastClickMillsEveryTime = false) {
            override fun onSingleTap() {
                Logger.logInfo(TAG, "crop bitmap")
                mPagePresenter.reportEnter(getPresenterCallback()?.getTraceId() ?: "")
                if (mCropFragment is Fragment) {
                    reattachCropFragment()
                }
                activity.findViewById<RelativeLayout>(R.id.popup_recrop_staring_tips).visibility = View.GONE
            }
        }
        cropMenu.setOnClickListener(listener)
    }

    private fun setupBottomToolbar() {
        val bottomToolBarLayout by lazy {
            activity.findViewById<LinearLayout>(R.id.excel_office_bottom_toolbar_layout)
        }
        setupCropMenu(bottomToolBarLayout)
    }

    /**
     * Retrying reuses the stored bitmap with isRetry set to true.
     */
    private fun setupRetryClick() {
        mRetry.setOnClickListener {
            displayBitmap(mBitmap, true)
        }
    }

    /**
     * Gives the top toolbar a dark background and no padding. It is installed as the action bar
     * without a split toolbar or start/end icons, and shows the title with an up arrow.
     */
    private fun setupToolbar() {
        BaseAppUtil.setBlackStatusBar(
            activity, activity.window,
            activity.findViewById<View>(R.id.excel_office_top_toolbar_layout)
        )
        val toolbar = topToolBarLayout()
        toolbar?.let {
            val resources = activity.resources
            it.background = resources?.getDrawable(R.color.emui_appbar_bg_dark)
            it.setPadding(0, 0, 0, 0)
        }

        activity.setActionBar(toolbar)

        ActionBarEx.setDynamicSplitToolbar(toolbar, false)
        ActionBarEx.setStartIcon(activity.actionBar, toolbar, false, null, null)
        ActionBarEx.setEndIcon(activity.actionBar, toolbar, false, null, null)

        activity.setTitle(R.string.excel_extract_mode)
        activity.actionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**
     * Returns at once when WebView is disabled, leaving any current WebView in place. Otherwise it
     * destroys the old WebView and builds a hidden one with zoom, restricted settings, force dark
     * and JavaScript. The new WebView is added to containers so showOnly can reveal it.
     */
    private fun createWebView() {
        if (!WebSettingsHelper.isWebViewEnabled()) return
        clearWebView()
        mWebView = WebView(activity)
        mWebView?.visibility = View.GONE
        containers.add(mWebView)
        WebSettingsHelper.enableZoom(mWebView?.settings)
        mWebView?.let {
            WebSettingsHelper.restrictWebSettings(it)
        }
        WebSettingsHelper.applyForceDark(mWebView?.settings)
        mWebView?.settings?.javaScriptEnabled = true
        // After each page load, a layout script read from the app's assets is passed to loadUrl.
        mWebView?.webViewClient = object : WebViewClient() {
            override fun onPageFinished(view: WebView?, url: String?) {
                super.onPageFinished(view, url)
                Logger.logInfo(TAG, "onPageFinished")
                var js = ""
                // Tablets in landscape use their own layout script
                if (ScreenUtil.isTablet() && ScreenUtil.isLandscape()) {
                    js = FileUtil2.readAsset("pad_landscape_excel.js", BaseAppUtil.getAppContext()) ?: ""
                    view?.loadUrl(js)
                    return
                }
                val padding =
                    activity.resources.getDimensionPixelSize(R.dimen.excel_office_padding) * 2
                ScreenUtil.getDisplayWidth(activity)
                // The default script gets the page height minus twice the padding dimension; for
                // example, a pageHeight of 1000 and padding of 16 px give 968. A missing asset
                // becomes an empty string.
                val bitmapHeight = pageHeight - padding
                js = FileUtil2.readAsset("default_excel.js", BaseAppUtil.getAppContext()) ?: ""
                view?.let {
                    // The script text is a format string, and Locale.ENGLISH keeps the inserted
                    // number in ASCII digits.
                    val jsFormat = js.format(Locale.ENGLISH, bitmapHeight)
                    view.loadUrl(jsFormat)
                }
            }

            override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
                super.onPageStarted(view, url, favicon)
                Logger.logInfo(TAG, "onPageStarted")
            }
        }
    }

    /**
     * True only while none of the loading, retry or error containers is visible; refreshHtmlPage
     * does nothing otherwise.
     */
    private fun isPageReady(): Boolean =
        mRetry.visibility != View.VISIBLE && mError.visibility != View.VISIBLE && mLoading.visibility != View.VISIBLE

    /**
     * Passing null leaves every container hidden. Showing the current WebView enables crop, save
     * and share, and any other choice disables them.
     */
    private fun showOnly(view: View?) {
        containers.forEach {
            it?.visibility = View.GONE
        }
        view?.visibility = View.VISIBLE
        if (view != null && view == mWebView) {
            setCropMenuEnabled(true)
        } else {
            setCropMenuEnabled(false)
        }
    }

    /**
     * An added fragment is only shown again, otherwise it is added into the fragment container;
     * this pairs with showEmpty, which hides rather than removes it.
     */
    private fun reattachCropFragment() {
        val fragment = mCropFragment as Fragment
        if (fragment.isAdded) {
            Logger.logWarn(TAG, "fragment already added!")
            activity.supportFragmentManager.beginTransaction().show(fragment).commit()
        } else {
            val transaction = activity.supportFragmentManager.beginTransaction()
            transaction.add(R.id.excel_office_content_fragment, mCropFragment as Fragment)
            transaction.commit()
        }
    }

    /**
     * 展示图片
     *
     * @param bitmap （图片）
     * @param isRetry 是否为重试
     */
    fun displayBitmap(bitmap: Bitmap?, isRetry: Boolean) {
        // Resets mPageLoaded so back asks again before exiting and builds a new WebView. Hiding
        // all containers disables crop, save and share until content arrives. The presenter is
        // called only for a non-null bitmap.
        mPageLoaded = true
        createWebView()
        setPreviewBitmap(bitmap)
        showOnly(null)
        bitmap?.let {
            mPresenter?.showBitmap(it, isRetry)
        }
    }

    fun getPresenterCallback(): ExcelPresenter? = mPresenter

    override fun initMenu(menu: Menu) {
        mMenu = menu
    }

    /**
     * 获取菜单栏
     *
     * @return 菜单栏
     */
    override fun getMenu(): Menu? = mMenu

    /**
     * Runs on the main thread and ignores the request unless save and share are enabled; the
     * exporting dialog is shown before the presenter's fetchResult call and dismissed after it
     * returns.
     */
    override fun execShareByHomeBar() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "share can click: $isSaveEnabled")
            if (!isSaveEnabled) {
                return@launch
            }
            Logger.logInfo(TAG, "share excel")
            mShareDialog.show()
            getPresenterCallback()?.fetchResult()
            mShareDialog.dismiss()
        }
    }

    /**
     * Shows the retry container, which also disables crop, save and share.
     */
    override fun showContent() {
        showOnly(mRetry)
    }

    /**
     * Proceeds only when the permission helper returns true for REQUEST_STORAGE_PERMISSION_CODE;
     * the saving dialog wraps parseBitmap with the stored bitmap, which may be null.
     */
    override fun saveToLocal() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            Logger.logInfo(TAG, "saveToLocal")
            if (mPermissionChecker.requestPermissionForActivity(activity, REQUEST_STORAGE_PERMISSION_CODE)) {
                mSaveDialog.show()
                getPresenterCallback()?.parseBitmap(mBitmap)
                mSaveDialog.dismiss()
            }
        }
    }

    /**
     * Each call captures the WebView it created. After a 100 ms delay, it stops if another call
     * replaced that WebView meanwhile, so only the newest one is added, loaded with the stored
     * HTML and shown.
     */
    override fun refreshHtmlPage(height: Int) {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            if (!isPageReady() || !WebSettingsHelper.isWebViewEnabled()) {
                return@launch
            }
            pageHeight = height
            createWebView()
            val createdWebView = mWebView
            delay(100)
            if (createdWebView != mWebView) {
                return@launch
            }
            mContent.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            mHtmlStr?.let {
                mWebView?.loadDataWithBaseURL(null, it, "text/html", "utf-8", null)
            }
            showOnly(mWebView)
        }
    }

    /**
     * Opens the save dialog only when save and share are enabled.
     */
    override fun execSaveByHomeBar() {
        Logger.logInfo(TAG, "save can click: $isSaveEnabled")
        if (isSaveEnabled) {
            showSaveDialog()
        }
    }

    /**
     * Toolbars, retry handling and the crop callback are wired before the first displayBitmap, so
     * they exist before any content loads.
     */
    override fun showImage(bitmap: Bitmap?) {
        setupToolbar()
        setupBottomToolbar()
        setupRetryClick()
        setupCropFragment(bitmap)
        displayBitmap(bitmap, false)
    }

    override fun attachPresenter(presenter: ExcelPresenter) {
        mPresenter = presenter
    }

    override fun showShareFileNotFound() {
        mLoadingHelper.showShort("can not find sharing file!")
    }

    /**
     * 获取缓存时间
     *
     */
    override fun getDuration(): Long = mCropFragment.getCacheTime()

    /**
     * Reports a scan start, then takes the same path as back navigation.
     */
    override fun showError() {
        mPagePresenter.reportScanStart()
        showEmpty()
    }

    /**
     * A visible crop fragment is hidden with state loss allowed; the recrop tips popup is shown
     * and a gesture is reported. Otherwise the activity finishes at once if the retry container is
     * visible or mPageLoaded is false; in all other cases the exit dialog asks for confirmation.
     */
    override fun showEmpty() {
        if (mCropFragment is Fragment && (mCropFragment as Fragment).isVisible) {
            activity.supportFragmentManager.beginTransaction().hide(mCropFragment as Fragment)
                .commitAllowingStateLoss()
            activity.findViewById<RelativeLayout>(R.id.popup_recrop_staring_tips).visibility = View.VISIBLE
            OfficeModeReporter().reportPicSource("gesture", "excel_extract")
            return
        }
        if (mRetry.visibility == View.VISIBLE || !mPageLoaded) {
            activity.finish()
        } else {
            showExitDialog()
        }
    }

    /**
     * Shows the error container and disables crop, save and share.
     */
    override fun hideContent() {
        showOnly(mError)
    }

    /**
     * Returns at once when WebView is disabled. The HTML is kept for refreshes, and pageHeight is
     * the display width divided by the WebView scale, or by 1 without a WebView; 1080 px at scale
     * 2 gives 540. The WebView from displayBitmap is then added and shown, which enables crop,
     * save and share.
     */
    override fun showMessage(htmlStr: String) {
        if (!WebSettingsHelper.isWebViewEnabled()) return
        mHtmlStr = htmlStr
        val screenWidth = ScreenUtil.getDisplayWidth(activity).toFloat()
        pageHeight = (screenWidth / (mWebView?.scale ?: 1f)).toInt()
        mContent.addView(mWebView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        mWebView?.loadDataWithBaseURL(null, htmlStr, "text/html", "utf-8", null)
        showOnly(mWebView)
    }

    /**
     * 展示加载页面
     */
    override fun showLoadingPage() {
        showOnly(mLoading)
    }

    /**
     * 设置网页加载页面状态
     *
     * @param loaded boolean类型
     */
    fun setPageLoaded(loaded: Boolean) {
        // A confirmed save passes false here; displayBitmap sets the flag back to true.
        mPageLoaded = loaded
    }

    companion object {
        private const val TAG = "ExcelOfficeView"

        /**
         * Request code passed to the permission helper to tag the storage permission request.
         */
        private const val REQUEST_STORAGE_PERMISSION_CODE = 27000
    }
}
