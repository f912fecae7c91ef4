/*
 * Builds a one-button container for a tracking-number chip and wires its click. On each click,
 * safe mode shows a deduplicated toast. Otherwise, if abilities are supported, the screen is
 * unlocked before the logistics ability starts, and if not, an error is logged. Every branch then
 * reports the click and closes the card. The vendor, tracking number and ability support are fixed
 * when the listener is attached, not on each click.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.data.viewholders

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import com.huawei.base.R
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.ChipTextProvider
import com.huawei.base.util.startAbilitySafely
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers.ExpressSelectionHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.ExpressCardHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.setJitterClickFilterListener
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.basicmodule.util.toast.DedupToastHelper
import com.huawei.scanner.keyguard.unlock.ContinueCallback
import com.huawei.scanner.keyguard.unlock.UnlockController
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject

/**
 * 快递类型快捷工具卡点击处理
 *
 */
class ExpressDataSelectionViewHolder(private val closeAction: (() -> Unit)? = null) : BaseDataSelectionViewHolder(), KoinComponent {
    /**
     * Both are lazily injected; expressSelectionHelper is first resolved in initListeners when the
     * vendor is computed.
     */
    private val reporter by inject<ChipToolbarReporter>()
    private val expressSelectionHelper by inject<ExpressSelectionHelper>()

    /**
     * The factory passes this to its show report, so "express" is the shown-card type for this
     * holder.
     */
    override fun getCardType(): String {
        return "express"
    }

    override fun getTag(): String {
        return TAG
    }

    /**
     * 快递码跳转至FA
     * @param vendorName String，快递公司ID
     * @param trackingNum String，快递码
     * @param context Context，上下文
     */
    fun handleJumpToFa(vendorName: String, trackingNum: String, context: Context): Boolean {
        // Builds an explicit intent to the logistics component, with a JSON extra holding the
        // tracking number and vendor. For example, trackingNo "SF123" gives
        // {"trackingNo":"SF123","vendor":...}. It returns startAbilitySafely's result, which the
        // unlock callback ignores.
        Logger.logInfo(TAG, "getFaIntent")
        val expressJsonObject = JSONObject()
        expressJsonObject.put(KEY_FA_PARAMS_TRACKING_NO, trackingNum)
        expressJsonObject.put(KEY_FA_PARAMS_VENDOR, vendorName)
        val intent = Intent().apply {
            component = ComponentName(EXPRESS_PACKAGE_NAME,
                EXPRESS_SERVICE_NAME)
            putExtra("ohos.extra.param.key.INSTALL_ON_DEMAND", true)
            putExtra(KEY_FA_PARAMS, expressJsonObject.toString())
            putExtra(KEY_FLAG_IS_FA, false)
        }
        return context.startAbilitySafely(intent)
    }

    /**
     * 初始化监听器
     * @param view View，筛选后的View
     * @param chip ChipTextProvider，需要处理的数据
     * @param context Context，上下文
     */
    private fun initListeners(view: View, chip: ChipTextProvider, context: Context) {
        // Evaluated once per bind. ExpressCardHelper is fetched eagerly with get, and only on
        // HarmonyOS, because && short-circuits.
        val isSupportFA = OsInfoUtil.isHarmonyOs() && get<ExpressCardHelper>().isSupportAbilityCenter()
        // A null hint becomes "". The whole hint is used unchanged as the tracking number, and the
        // vendor is derived from that same text.
        val chipText = chip.getHint() ?: ""
        val vendorName = expressSelectionHelper.getCardExpressVendor(chipText)
        val trackingNum = chipText
        view.findViewById<View>(R.id.express_selection_btn)?.apply {
            setJitterClickFilterListener {
                // Safe mode is checked on every click, so it overrides ability support decided at
                // bind time.
                val isSafeMode = context.packageManager.isSafeMode()
                if (isSafeMode) {
                    val dedupToastHelper: DedupToastHelper by inject()
                    dedupToastHelper.showMessageRes(context, R.string.express_no_support_in_safe_mode)
                } else if (isSupportFA) {
                    // 解锁屏幕后再跳转至FA
                    get<UnlockController>().unlockScreen(object : ContinueCallback {
                        // The jump only happens if UnlockController calls onContinue. The card may
                        // already be closed by then, because closeAction runs right after
                        // unlockScreen returns.
                        override fun onContinue() {
                            handleJumpToFa(vendorName, trackingNum, context)
                        }
                    })
                } else {
                    Logger.logError(TAG, "query failed, FA is not valid")
                }
                // Runs in all three branches, including safe mode and the logged failure, so each
                // click is reported with 351 and 0.
                reporter.reportClickToolbarBtn(351, 0)
                closeAction?.invoke()
            }
        }
    }

    override fun getContainerView(context: Context, chip: ChipTextProvider): View {
        val containerView = LayoutInflater.from(context).inflate(R.layout.recycle_view_item, null)
        val layoutItem = containerView.findViewById<LinearLayout>(R.id.button_layout)
        // Clearing first leaves the inflated layout holding exactly this one button.
        layoutItem?.removeAllViews()
        val expressBtn = createBtn(
            R.string.express_selection_btn_name,
            R.id.express_selection_btn,
            context
        )
        layoutItem?.addView(expressBtn)
        // Must come after addView: the listener is found by id inside containerView. If
        // button_layout is missing, the button is never added and no listener is set.
        initListeners(containerView, chip, context)
        return containerView
    }

    companion object {
        private const val TAG = "ExpressSelectionViewHolder"

        /**
         * Package and class of the target component; the intent names it explicitly instead of
         * resolving by action.
         */
        private const val EXPRESS_PACKAGE_NAME = "com.huawei.hag.fa.logistics"

        private const val EXPRESS_SERVICE_NAME = "com.huawei.hag.fa.logistics.ExpressDetailAbility"

        private const val KEY_FA_PARAMS = "faParams"

        private const val KEY_FA_PARAMS_TRACKING_NO = "trackingNo"

        private const val KEY_FA_PARAMS_VENDOR = "vendor"

        private const val KEY_FLAG_IS_FA = "flag_is_fa"
    }
}
