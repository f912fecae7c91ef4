/*
 * Shows a Weibo encyclopedia card built from the name, abstract and image in WeiboNativeCardData.
 * Clicking the content reports the click and then tries destinations in turn. First it tries the
 * main app through a hiaction launch URL if that package is installed. Next it tries the first
 * lite app listed, if installed. Otherwise it opens weiboUrl through ThirdPartyJumper. The jumpers
 * and the reporter are injected lazily through Koin.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.baike.WeiboNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.BaikeCommonCardContent
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation.NativeJumpActivityStrategy
import org.koin.core.component.inject

/**
 * 微博百科卡片
 */
class WeiboNativeCardViewHolder(context: Context) : BaseNativeCardViewHolder(context) {
    /**
     * Resolved by Koin on first use, which for both jumpers is the first click.
     */
    private val thirdUrlJumpStrategy: ThirdPartyJumper by inject()
    private val jumpActivityStrategy: NativeJumpActivityStrategy by inject()
    private val nativeCardReporter: NativeCardReporter by inject()

    override fun getCardType(): String = "baike"

    override fun bindData(data: BaseNativeCardData) {
        if (data !is WeiboNativeCardData) {
            return
        }
        val contentView = BaikeCommonCardContent(context,
                BaikeCommonCardContent.CommonCardData(data.weiboName, data.weiboAbstract, data.weiboImg)
        ).apply {
            setContentOnClickListener { jumpToWeiboPage(data) }
        }
        defaultCardBuilder
            .setCardHeader(createCardHeader(context.getString(R.string.weibo_card_title), R.drawable.ic_hitouch_weibo))
            .setCardContent(contentView)
    }

    private fun jumpToWeiboPage(data: WeiboNativeCardData) {
        val weiboUrl = data.weiboUrl
        val weiboAPk = data.weiboAPk
        val weiboPackage = data.weiboPackage
        // The click is reported before any jump, whichever branch runs.
        nativeCardReporter.reportClickWeiboCard()
        // Both values are needed to build a launch URL. If either is blank, the web URL is opened
        // directly.
        if (weiboAPk.isNotBlank() && weiboPackage.isNotBlank()) {
            if (ActivityUtil.hasPackageInfo(context, weiboPackage)) {
                val url = "hiaction://com.huawei.hiaction/launchapp?pkg=" + weiboPackage + "&url=" + weiboAPk
                jumpActivityStrategy.jumpActivity(context, url)
                Logger.logInfo(TAG, "jump to weibo app")
                return
            }
            // 判断极速版是否安装
            val weiboLiteAPkList = data.weiboAPkList
            val weiboLitePackageList = data.weiboPackageList
            if (weiboLiteAPkList.isNotBlank() && weiboLitePackageList.isNotBlank()) {
                // Only the first comma-separated entry of each list is tried. For example, "a,b"
                // gives "a". Splitting a non-blank string always yields at least one element, so
                // first() does not throw.
                val weiboLiteAPk = weiboLiteAPkList.split(",").first()
                val weiboLitePackage = weiboLitePackageList.split(",").first()
                if (ActivityUtil.hasPackageInfo(context, weiboLitePackage)) {
                    val url = "hiaction://com.huawei.hiaction/launchapp?pkg=" + weiboLitePackage + "&url=" + weiboLiteAPk
                    jumpActivityStrategy.jumpActivity(context, url)
                    Logger.logInfo(TAG, "jump to weibo lite app")
                    return
                }
                // The lite lists are present but that package is not installed, so the web URL is
                // used.
                thirdUrlJumpStrategy.jumpToThird(context, weiboUrl)
                return
            }
            // The lite lists are blank, so the web URL is used.
            thirdUrlJumpStrategy.jumpToThird(context, weiboUrl)
        } else {
            thirdUrlJumpStrategy.jumpToThird(context, weiboUrl)
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        // Ignores data and reports the fixed provider literal "微博".
        nativeCardReporter.reportShowServiceCard(getCardType(), "微博", sourceType)
    }

    companion object {
        private const val TAG = "WeiboNativeCardViewHolder"
    }
}
