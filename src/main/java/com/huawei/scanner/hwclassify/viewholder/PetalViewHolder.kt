/*
 * Renders a quick-app card from the holder's PetalViewBean and routes clicks on it into app jumps.
 * bind checks in turn for a context, then PetalViewBean data, then a quick app version that is not
 * too low. It then launches fast-view creation on a UI coroutine scope. The result, or null on any
 * early failure, goes to the listener registered through setOnRenderSuccessListener, so that
 * listener must be set before bind to hear the outcome. Clicks arrive as JSON through the
 * creator's card callback, are turned into a jump, and are reported as a card click.
 */
package com.huawei.scanner.hwclassify.viewholder

import android.app.Activity
import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.util.JsonUtils
import com.huawei.common.bean.petal.PetalJumpBean
import com.huawei.common.fastview.FastViewCreator
import com.huawei.common.jumpstrategy.JumpStrategyBean
import com.huawei.common.jumpstrategy.NormalJumpStrategy
import com.huawei.scanner.common2.QuickAppVersionUtil
import com.huawei.scanner.hwclassify.bean.BaseViewBean
import com.huawei.scanner.hwclassify.bean.PetalViewBean
import com.huawei.scanner.shopsign.reportCardClick
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.qualifier.named

/**
 * 快应用视图结果ViewHolder
 *
 */
class PetalViewHolder(private val context: Context?) : BaseViewHolder(), KoinComponent {
    companion object {
        /**
         * Passed as the version code of every jump built in handleClick.
         */
        private const val PETAL_VERSION_CODE = 100107309

        private const val PETAL_PICTURE = "petalSearch"

        private const val TAG = "PetalViewHolder"

        /**
         * Reported position when the click's eventId equals PETAL_PICTURE; any other eventId
         * reports VIEW_MORE_POSITION.
         */
        private const val PETAL_PICTURE_POSITION = 3

        private const val VIEW_MORE_POSITION = 2
    }

    /**
     * Stays null until setOnRenderSuccessListener is called, in which case render outcomes go
     * unreported.
     */
    private var onRenderFinishListener: RenderFinishListener? = null

    init {
        mHolderName = TAG
    }

    /**
     * Refreshes the stored quick app version before comparing it, and returns false when context
     * is null.
     */
    private fun checkIsFastAppAvailable(): Boolean {
        return context?.let {
            QuickAppVersionUtil.updateQuickAppVersion(it)
            return !QuickAppVersionUtil.isLowQuickAppVersion(it)
        } ?: false
    }

    /**
     * The callback's JSON is parsed into a PetalJumpBean, and a missing deep link leaves its URL
     * and package null. The jump only happens when context is an Activity, but the click is
     * reported either way.
     */
    private fun handleClick(data: String) {

        Logger.logDebug(TAG, "handleClickFunction data:$data")
        val petalJumpBean = JsonUtils.jsonToBean(data, PetalJumpBean::class.java)
        val jumpStrategyBean = JumpStrategyBean.Builder()
            .setUrl(petalJumpBean.webURL)
            .setDeepLinkUrl(petalJumpBean.deepLink?.url)
            .setPackageName(petalJumpBean.deepLink?.appPackage)
            .setVersionCode(PETAL_VERSION_CODE)
            .build()
        val activity = context
        if (activity is Activity) {
            NormalJumpStrategy.jump(jumpStrategyBean, activity)
        }
        reportJumpEvent(petalJumpBean)
    }

    private fun reportJumpEvent(petalJumpBean: PetalJumpBean) {
        // For example, eventId "petalSearch" reports position 3, and anything else reports 2.
        if (data is PetalViewBean) {
            val json = data as PetalViewBean
            val position =
                if (PETAL_PICTURE == petalJumpBean.eventId) PETAL_PICTURE_POSITION else VIEW_MORE_POSITION

            // 快应用点击事件
            reportCardClick(
                PETAL_PICTURE,
                json.cardStyle,
                position,
                json.cardType
            )
        }
    }

    /**
     * The bean argument is not used; the inherited data is read instead, and each of the three
     * early exits reports null.
     */
    override fun bind(bean: BaseViewBean?) {
        val logText = "bind"
        Logger.logInfo(TAG, logText)
        if (context == null) {
            Logger.logError(TAG, "context is null")
            onRenderFinishListener?.onRenderFinish(null)
            return
        }
        if ((data is PetalViewBean).not()) {
            val logText = "error data format"
            Logger.logError(TAG, logText)
            onRenderFinishListener?.onRenderFinish(null)
            return
        }
        if (checkIsFastAppAvailable().not()) {
            Logger.logError(TAG, "fastView is not available")
            onRenderFinishListener?.onRenderFinish(null)
            return
        }
        // The callback is set before creation so that clicks inside the new view reach
        // handleClick.
        fastViewCreator.setCardCallback { name -> handleClick(name) }
        // bind returns before the view exists, so callers get the view only through the listener.
        uiScope.launch {
            val petalViewBean = data as PetalViewBean
            mView = fastViewCreator.create(
                context,
                petalViewBean.jsTemplateUrl,
                petalViewBean.jsData
            )
            if (view == null) {
                Logger.logError(TAG, "result is null")
            }
            Logger.logInfo(TAG, "create fast view success")
            // The view is passed on as is, so it can be null here if creation failed.
            onRenderFinishListener?.onRenderFinish(view)
        }
    }

    /**
     * The view is built asynchronously in bind, not here.
     */
    override fun createView() {
        Logger.logInfo(TAG, "createView")
    }

    /**
     * Destroys the fast view creator that bind uses to build the view.
     */
    override fun release() {
        fastViewCreator.destroy()
    }

    fun setOnRenderSuccessListener(onRenderFinishListener: RenderFinishListener?) {
        this.onRenderFinishListener = onRenderFinishListener
    }

    /**
     * Resolved lazily from Koin under the qualifier "Coroutine_Scope_Ui".
     */
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    /**
     * Resolved lazily on first use in bind or release.
     */
    private val fastViewCreator: FastViewCreator by inject()
}
