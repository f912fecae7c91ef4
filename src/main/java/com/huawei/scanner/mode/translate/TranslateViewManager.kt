/*
 * Shows one of two translate pages, an AR page or a preview page, inside a shared language switch
 * layout that is inflated from a ViewStub on first use. handleTranslateMode switches on the mode
 * name: it hides the other page, makes sure the layout exists, then creates the page on first
 * entry or refreshes it on later ones. The listener setters must be called before the AR page is
 * first created, because their values are applied only then. Most other public methods only
 * delegate to the AR page and do nothing, or return null or false, until it exists.
 */
package com.huawei.scanner.mode.translate

import android.app.Activity
import android.graphics.Rect
import android.view.TextureView
import android.view.View
import android.view.ViewStub
import android.widget.RelativeLayout
import com.huawei.base.log.Logger
import com.huawei.scanner.R
import com.huawei.scanner.hivisioncommon.mainui.contract.MainView
import com.huawei.scanner.mode.translate.view.ArTranslatePageView as ArTranslatePage
import com.huawei.scanner.mode.translate.view.PreviewTranslatePage
import com.huawei.scanner.mode.translate.view.ArTranslatePresenter
import com.huawei.scanner.mode.translate.view.TranslateView
import com.huawei.scanner.mode.translate.view.TranslationControl

/**
 *  翻译 页面显示管理器
 *
 */
class TranslateViewManager {

    /**
     * Created on the first entry into "ar_translator" and reused afterwards.
     */
    private var arPage: TranslateView? = null

    /**
     * Created on the first entry into "preview_translator" and reused afterwards.
     */
    private var previewPage: TranslationControl? = null

    // 语言选择框布局
    private var languageSwitchLayout: RelativeLayout? = null

    /**
     * Like the two listeners below, it is applied to the AR page only when that page is created.
     */
    private var pageCallback: TranslateView.RefreshListener? = null

    private var pageListener: TranslateView.StateListener? = null

    private var touchListener: View.OnTouchListener? = null

    /**
     * Returns silently until the language switch layout exists. The "ar_translator" presenter must
     * be a ArTranslatePresenter, or the cast throws.
     */
    private fun showArTranslate(activity: Activity, mainPresent: MainView) {
        Logger.logDebug(TAG, "handleArTranslateMode start")
        val arLayout = languageSwitchLayout ?: return
        val presenter = mainPresent.getModeController("ar_translator") as ArTranslatePresenter

        // On first creation the listeners are wired and the language shown is refreshed after
        // presenter init. On later entries the presenter is rebound and initialised again, without
        // that refresh.
        if (arPage == null) {
            Logger.logInfo(TAG, "handleArTranslateMode: $activity")
            arPage = ArTranslatePage(activity, arLayout).apply {
                setOnTouchListener(touchListener)
                setRefreshListener(pageCallback)
                setStateListener(pageListener)
            }
            presenter.setView(arPage as ArTranslatePage)
            presenter.init()
            arPage?.refreshLanguage()
        } else {
            presenter.setView(arPage as ArTranslatePage)
            presenter.init()
        }
        // Every entry enables AR mode, then sizes the page from the presenter's primary and
        // secondary languages and resets it.
        enableArMode(presenter)

        arPage?.apply {
            setViewSize(
                presenter.getLanguageHandle().getPrimaryLanguage(), presenter.getLanguageHandle().getSecondaryLanguage()
            )
            reset()
        }
    }

    fun prepareMode(activity: Activity, mainPresent: MainView) {
    }

    /**
     * Returns silently until the layout exists. The cast throws if "preview_translator" is not a
     * PreviewTranslatePresenterImpl.
     */
    private fun showPreviewTranslate(activity: Activity, mainPresent: MainView) {
        val previewLayout = languageSwitchLayout ?: return
        val presenter = mainPresent.getModeController("preview_translator") as PreviewTranslatePresenterImpl

        // Links page and presenter both ways: the page drives the presenter, and the presenter
        // refreshes, resumes and pauses the page.
        if (previewPage == null) {
            previewPage = PreviewTranslatePage(activity, previewLayout).apply {
                setTranslateMode(presenter)
                presenter.setPreviewTranslateView(this)
            }
        }
        previewPage?.resize(
            presenter.languageHandle.getPrimaryLanguage(),
            presenter.languageHandle.getSecondaryLanguage()
        )
    }

    private fun enableArMode(presenter: ArTranslatePresenter) {
        presenter.setArTranslateMode(true)
    }

    /**
     * Affects only the AR page; the preview page is resized only in showPreviewTranslate.
     */
    fun updateLanguages(language1: Int, language2: Int) {
        arPage?.setPreviewSize(language1, language2)
    }

    fun addPageView(view: View) {
        arPage?.containsView(view)
    }

    fun getPageRect(): Rect? {
        return arPage?.getDisplayRect()
    }

    fun getPageView(): View? {
        return arPage?.getContentView()
    }

    /**
     * Returns null for other mode names, or when the matching page has not been created.
     */
    fun getModeLayout(modeType: String): RelativeLayout? {
        return when (modeType) {
            "ar_translator" -> {
                arPage?.getRootLayout()
            }
            "preview_translator" -> {
                previewPage?.tipsLayout
            }
            else -> {
                null
            }
        }
    }

    /**
     * A null activity returns before any page is hidden.
     */
    fun handleTranslateMode(newModeName: String, activity: Activity?, mainPresent: MainView) {
        activity ?: return
        when (newModeName) {
            "ar_translator" -> {
                Logger.logInfo(TAG, "handleTranslateMode newModeName is MODE_AR_TRANSLATOR")
                previewPage?.hide()
                inflateLanguageSwitch(activity)
                showArTranslate(activity, mainPresent)
            }
            "preview_translator" -> {
                Logger.logInfo(TAG, "handleTranslateMode newModeName is MODE_PREVIEW_TRANSLATOR")
                arPage?.hide()
                inflateLanguageSwitch(activity)
                showPreviewTranslate(activity, mainPresent)
            }
            else -> {
                Logger.logInfo(TAG, "handleTranslateMode newModeName is not TRANSLATOR")
                arPage?.hide()
                previewPage?.hide()
            }
        }
    }

    /**
     * ViewStub.inflate replaces the stub in the hierarchy, so a later lookup of the stub id finds
     * nothing; the null check below allows for that. If the inflated root is not a RelativeLayout,
     * it is hidden and the layout stays null, so both show methods keep returning early.
     */
    private fun inflateLanguageSwitch(activity: Activity?) {
        if (languageSwitchLayout == null) {
            activity?.findViewById<ViewStub>(R.id.ar_language_switch_layout_stub)?.let {
                val contentView = it.inflate()
                if (contentView is RelativeLayout) {
                    languageSwitchLayout = contentView
                } else {
                    contentView?.visibility = View.GONE
                }
            }
        }
    }

    fun isTranslateMode(modeType: String): Boolean {
        return modeType == "ar_translator" || modeType == "preview_translator"
    }

    /**
     * Returns false when there is no AR page; otherwise the page decides whether it consumed the
     * back press.
     */
    fun handleBackPress(): Boolean {
        return arPage?.onBackPressed() ?: false
    }

    fun setPageListener(pageListener: TranslateView.StateListener) {
        this.pageListener = pageListener
    }

    fun setTouchListener(touchListener: View.OnTouchListener) {
        this.touchListener = touchListener
    }

    fun setPageCallback(pageCallback: TranslateView.RefreshListener) {
        this.pageCallback = pageCallback
    }

    fun showArPage() {
        arPage?.show()
    }

    fun showPreviewPage() {
        previewPage?.show()
    }

    /**
     * Reaches only an AR page that already exists; the call is dropped otherwise.
     */
    fun setTextureView(textureView: TextureView) {
        arPage?.setTextureView(textureView)
    }

    companion object {
        private const val TAG = "TranslateViewManager"
    }
}
