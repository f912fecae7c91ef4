/*
 * Shows a petal provider result as a card built by FastViewCreator inside a FrameLayout hosted by
 * this fragment. showResultPage checks that the result is a PetalResult and skips rebuilding when
 * the same template and data are already on screen. Otherwise showFastCard runs on the UI
 * coroutine scope: it clears the layout, checks the quick app version and then adds the created
 * view. If the version is too low, the result is cached and a download dialog is offered, and
 * onResume retries with the cached result. Card clicks become jump requests sent to the parent
 * presenter.
 */
package com.huawei.hitouch.shoppingsheetcontent.fragment

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.huawei.base.log.logDebug
import com.huawei.base.log.logError
import com.huawei.base.log.logInfo
import com.huawei.base.util.JsonUtils
import com.huawei.common.bean.petal.PetalJumpBean
import com.huawei.common.fastview.FastViewCreator
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.hitouch.shoppingsheetcontent.R
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingContract
import com.huawei.hitouch.shoppingsheetcontent.contract.ShoppingResultPageContract
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.dialog.DownLoadMapDialog
import com.huawei.scanner.shopcommonmodule.bean.BaseProviderResult
import com.huawei.scanner.shopcommonmodule.bean.PetalResult
import java.util.Optional
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

/**
 * ShoppingPetalFragment 悦动花瓣卡相关类
 *
 */
class ShoppingPetalFragment(parentHolder: ShoppingContract.View?) : Fragment(),
        ShoppingResultPageContract.ResultPage, KoinComponent {
    private var shoppingResultPagePresenter: ShoppingResultPageContract.Presenter? = null
    private var parentHolder: ShoppingContract.View? = null
    private val uiScope by inject<CoroutineScope>(named("Coroutine_Scope_Ui"))

    /**
     * Assigned in onCreateView, and read by the lazy initializer of rootLayout, so rootLayout must
     * not be touched before onCreateView or this lateinit throws.
     */
    private lateinit var inflater: LayoutInflater

    internal val rootLayout: FrameLayout by lazy {
        inflater.inflate(R.layout.shopping_petal_fragment_layout, null) as FrameLayout
    }

    /**
     * Result that could not be shown because the quick app check failed; onResume replays it, and
     * showResultPage clears it when a different result arrives.
     */
    private var cachePetalResult: PetalResult? = null
    /**
     * Template URL and data of the card currently on screen, written only after a view was added
     * successfully.
     */
    private var cacheJsTemplateUrl: String? = null
    private var cacheJsData: String? = null

    private val fastViewCreator: FastViewCreator by inject()

    private var downloadDialog: DownLoadMapDialog? = null
    /**
     * Counts dialogs shown during this fragment's life; once it reaches SHOW_DIALOG_MAX_NUM, no
     * more prompts appear.
     */
    private var showDialogNum = 0

    /**
     * Refreshes the stored version before checking it; returns false when the fragment has no
     * context.
     */
    private fun checkIsFastAppAvailable(): Boolean {
        var isHighVersion = false
        context?.let {
            QuickAppVersionUtil.updateQuickAppVersion(it)
            isHighVersion = !QuickAppVersionUtil.isLowQuickAppVersion(it)
        }
        return isHighVersion
    }

    /**
     * data is the JSON the card passes to its callback; store name and web URL come from it,
     * record type from the result that built the card. The click is dropped if there is no parent
     * holder or its presenter is not a ShoppingContract.Presenter.
     */
    private fun handleClick(data: String, result: PetalResult) {
        logDebug(TAG, "handleClickFunction data:$data")
        val jumpBean: PetalJumpBean = JsonUtils.jsonToBean(data, PetalJumpBean::class.java)
        val jumpStrategyBean = JumpStrategyBean.Builder()
                .setStoreName(jumpBean.storeName)
                .setUrl(jumpBean.webURL)
                .setRecordType(result.providerInfo.recordType)
                .build()
        (parentHolder?.getPresenter() as? ShoppingContract.Presenter)?.clickItem(jumpStrategyBean)
    }

    /**
     * Both fields must match; showResultPage also requires a child view, so an empty layout is
     * never treated as cached.
     */
    private fun isResultInCache(result: PetalResult): Boolean {
        return result.jsTemplateUrl == cacheJsTemplateUrl &&
                result.jsData == cacheJsData
    }

    private fun showDownLoadDialog() {
        // Prevents stacking a second dialog over a visible one.
        if (downloadDialog != null && downloadDialog!!.isDialogShowing) {
            logInfo(TAG, "is showing fast app download dialog, ignore")
            return
        }

        // A new dialog is obtained from Koin on every call with the activity as parameter,
        // replacing the old reference.
        downloadDialog = get<DownLoadMapDialog> { parametersOf(activity) }
        // For example, with showDialogNum already 3, the dialog is created but never shown.
        if (downloadDialog?.isDialogShowing != true && showDialogNum < SHOW_DIALOG_MAX_NUM) {
            logInfo(TAG, "mDownloadDialog is create")
            showDialogNum++
            downloadDialog?.showDialog(
                    activity?.resources?.getString(
                            R.string.fastapp_download_dialog_messgae
                    ),
                    "com.huawei.fastapp"
            )
        }
    }

    private fun showFastCard(result: PetalResult) {
        uiScope.launch {
            if (rootLayout.childCount > 0) {
                // 如果已有子view，则需要先把已有子view移除
                rootLayout.removeAllViews()
            }

            // The activity is needed by fastViewCreator.create; the nullable cast yields null when
            // the fragment is detached.
            val act = context as Activity?
            if (act == null) {
                logError(TAG, "activity is null!")
                return@launch
            }

            // The layout is already empty here, so nothing shows until onResume replays
            // cachePetalResult.
            if (!checkIsFastAppAvailable()) {
                logError(TAG, "fastview is not available")
                cachePetalResult = result
                showDownLoadDialog()
                return@launch
            }

            // Callback is re-registered on each render so clicks carry this result's record type.
            fastViewCreator.setCardCallback {
                handleClick(it, result)
            }

            val fastView = fastViewCreator.create(
                    act,
                    result.jsTemplateUrl,
                    result.jsData
            )

            // On failure the layout stays empty, loading stays visible and the cache fields keep
            // the previous card's values.
            if (fastView == null) {
                logError(TAG, "view is null!")
                return@launch
            }
            rootLayout.addView(fastView)
            parentHolder?.hideLoading()

            // 记录当前卡片的jsData和jsTemplateUrl
            cacheJsTemplateUrl = result.jsTemplateUrl
            cacheJsData = result.jsData
        }
    }

    companion object {
        private const val TAG = "ShoppingPetalFragment"
        private const val SHOW_DIALOG_MAX_NUM = 3
    }

    init {
        this.parentHolder = parentHolder
    }

    /**
     * No-argument constructor for framework recreation; parentHolder is then null, so clicks and
     * hideLoading do nothing.
     */
    constructor() : this(null)

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        this.inflater = inflater
        return rootLayout
    }

    /**
     * The creator is released only when the activity itself is finishing, not on other fragment
     * destroys.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (activity != null && activity!!.isFinishing) {
            logInfo(TAG, "ShoppingPetalFragment onDestroy")
            fastViewCreator.destroy()
        }
    }

    override fun onResume() {
        logDebug(TAG, "onResume")
        super.onResume()
        // The cache is not cleared here, so a still-failing check shows the dialog again until the
        // cap is reached.
        if (cachePetalResult != null) {
            showFastCard(cachePetalResult!!)
        }
    }

    override fun setPresenter(presenter: ShoppingResultPageContract.Presenter?) {
        this.shoppingResultPagePresenter = presenter
    }

    override fun showResultPage(providerResult: Optional<BaseProviderResult>): Boolean {
        // An empty Optional falls back to a plain BaseProviderResult and fails the type check
        // instead of throwing in get().
        if (providerResult.orElse(BaseProviderResult()) !is PetalResult) {
            logError(TAG, "show petal card, but data is not correct type")
            return false
        }
        val petalResult = providerResult.get() as PetalResult
        logDebug(
                TAG,
                "petalResult template:${petalResult.jsTemplateUrl} data:${petalResult.jsData}"
        )
        // 之前已经请求过悦动花瓣结果页，该结果存在cache中
        if (isResultInCache(petalResult) && rootLayout.childCount > 0) {
            logInfo(TAG, "petal card is in cache and card is show")
            return true
        } else {
            // Drops a pending result so onResume cannot replay an older card over the new one.
            cachePetalResult = null
        }
        showFastCard(petalResult)
        // True means the render was started; the coroutine may still fail and leave no card.
        return true
    }
}
