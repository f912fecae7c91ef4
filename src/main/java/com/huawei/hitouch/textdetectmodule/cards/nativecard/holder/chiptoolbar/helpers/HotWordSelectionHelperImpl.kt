/*
 * Turns a hot-word query into a shopping card and opens it. showHotWordResult launches on the
 * injected UI scope and runs queryData then jump on the IO dispatcher under a time limit. It shows
 * a toast when neither finishes with a successful launch. queryData converts the analyzer response
 * through convertToHotWordsNativeCardData, which reads only the first shopping item and the first
 * promotion result.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.helpers

import android.content.Context
import android.text.TextUtils
import android.widget.Toast
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.encodeUri
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.hotwordsproduct.HotWordsNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.basicmodule.util.toast.ContextToast
import synovo.analysis.TklAnalyzer
import shopping.model.CouponInfo
import shopping.model.HotWordsAnalysisResponse
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import org.koin.core.qualifier.named

class HotWordSelectionHelperImpl(private val context: Context) : HotWordSelectionHelper, KoinComponent {

    /**
     * Every job from showHotWordResult is a child of this scope, so cancelling the scope cancels
     * any pending query and jump.
     */
    private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

    private val hwToast by inject<ContextToast> {
        parametersOf(context)
    }

    /**
     * Missing fields become empty strings, never null. A null or empty item list, or a null first
     * item, gives a wholly empty card.
     */
    override fun convertToHotWordsNativeCardData(hotWordsAnalysisResponse: HotWordsAnalysisResponse): HotWordsNativeCardData {
        val hotWordsNativeCardData = HotWordsNativeCardData()
        val tklEntryInfoList = hotWordsAnalysisResponse.result?.productResult?.shoppingInfoItems
        if (tklEntryInfoList.isNullOrEmpty()) {
            Logger.logError("HotWordSelectionViewHolder", "tklResultList is null")
            return HotWordsNativeCardData()
        }
        // Only the first item is used and any others are ignored. This early return logs nothing,
        // unlike the empty-list case.
        val shoppingInfoItem = tklEntryInfoList[0] ?: return HotWordsNativeCardData()
        hotWordsNativeCardData.title = shoppingInfoItem.name ?: ""
        hotWordsNativeCardData.priceUnit = shoppingInfoItem.priceUnit ?: ""
        hotWordsNativeCardData.appPackage = shoppingInfoItem.detailUrl?.deepLink?.appPackage ?: ""
        hotWordsNativeCardData.deepLinkUrl = shoppingInfoItem.detailUrl?.deepLink?.url ?: ""
        hotWordsNativeCardData.webUrl = shoppingInfoItem.detailUrl?.webURL ?: ""
        hotWordsNativeCardData.couponAmount = couponAmount(shoppingInfoItem.couponInfo)
        hotWordsNativeCardData.iconImage = shoppingInfoItem.providerIcon?.small?.url ?: ""
        hotWordsNativeCardData.provider = shoppingInfoItem.provider ?: ""
        // Read from the first promotion result, separately from the chosen shopping item.
        hotWordsNativeCardData.abilityId =
            hotWordsAnalysisResponse.result?.promotionQueryResults?.firstOrNull()?.commercialInfo?.abilityId.orEmpty()
        return hotWordsNativeCardData
    }

    /**
     * Returns true only if a launch reports success. For example, with a package and deep link set
     * but the app not installed, the app step is skipped and webUrl is opened. If webUrl is also
     * empty, it logs and returns false.
     */
    override fun jump(data: HotWordsNativeCardData): Boolean {
        val jumper: ThirdPartyJumper = get()
        val jumpActivityStrategy: NativeJumpActivityStrategy = get()
        var jumpResult = false
        if (data != null && !TextUtils.isEmpty(data.appPackage) && !TextUtils.isEmpty(data.deepLinkUrl) &&
            PackageManagerUtil.isAppAvailable(context, data.appPackage)
        ) {
            // Open the installed app through HiAction with the encoded deep link.
            jumpResult = jumpActivityStrategy.jumpActivity(
                context,
                "hiaction://com.huawei.hiaction/launchapp?pkg=" + "${data.appPackage}&url=${data.deepLinkUrl.encodeUri()}"
            )
        }
        // Also reached when the app launch was tried but returned false.
        if (data != null && !jumpResult) {
            if (!TextUtils.isEmpty(data.webUrl)) {
                jumpResult = jumper.jumpToThird(context, data.webUrl)
            } else {
                Logger.logInfo("HotWordSelectionViewHolder", "subCardData.webUrl is empty")
            }
        }
        return jumpResult
    }

    override fun showHotWordResult(text: String): Job {
        return uiScope.launch {
            val result = withContext(Dispatchers.IO) {
                // When the limit passes, the block is cancelled and yields null, which the elvis
                // turns into false.
                withTimeoutOrNull(REQUEST_TIME_OUT) {
                    val data = queryData(text)
                    jump(data)
                }
            } ?: false
            // Query and jump failed or timed out.
            if (!result) {
                hwToast.showDefault(
                    context.getString(R.string.hitouch_text_detect_jump_to_3rd_timeout_tip),
                    Toast.LENGTH_SHORT
                )
            }
        }
    }

    /**
     * Sends the text as a one-element list.
     */
    override suspend fun queryData(query: String): HotWordsNativeCardData {
        val analyzer by inject<TklAnalyzer>()
        val hotWordsResponse = analyzer.requestForHotWordsCardResult(listOf(query))
        Logger.logDebug("HotWordSelectionViewHolder", "hotWordsResponse: $hotWordsResponse")
        // A null response gives an empty card, which makes jump return false.
        return hotWordsResponse?.let {
            convertToHotWordsNativeCardData(hotWordsResponse)
        } ?: HotWordsNativeCardData()
    }

    /**
     * Gives "" when the list is null or empty, or when its first entry or that entry's amount is
     * null.
     */
    private fun couponAmount(couponInfoItems: List<CouponInfo?>?): String {
        return if (couponInfoItems.isNullOrEmpty()) {
            ""
        } else {
            couponInfoItems[0]?.amount ?: ""
        }
    }

    companion object {
        /**
         * Milliseconds, as withTimeoutOrNull takes them, so query and jump share 10 seconds.
         */
        private const val REQUEST_TIME_OUT = 10000L
    }
}
