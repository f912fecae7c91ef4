/*
 * Shows a video card whose header shows a provider name and logo chosen from the video's source
 * string. bindData builds the header and content on the base class's defaultCardBuilder. It adds
 * an action row only when the video can be played. reportShowCard works out the provider the same
 * way and adds a numeric source flag to the report.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder

import android.content.Context
import androidx.annotation.DrawableRes
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.action.VideoCardActionItem
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.VideoCardContent
import org.koin.core.component.get

/**
 * 视频卡片，根据视频来源展示对应的提供方名称和图标
 */
class VideoNativeCardViewHolder(context: Context): BaseNativeCardViewHolder(context) {
    override fun getCardType(): String = "video"

    override fun bindData(data: BaseNativeCardData) {
        if (data !is VideoNativeCardData) {
            return
        }
        val videoProvider = getVideoProvider(data.source, data.pkgName)
        // takeIf yields null when no action is needed, so the ?. call below skips the action. The
        // header and content are already set on the builder in both cases.
        val nativeCardBuilder = defaultCardBuilder
            .setCardHeader(createCardHeader(videoProvider, getVideoLogo(data.source)))
            .setCardContent(VideoCardContent(context, data))
            .takeIf { isNeedToShowAction(data) }
        // 添加卡片 action 部分：仅当视频有播放地址或支持本地播放时展示。
        nativeCardBuilder?.setCardAction(VideoCardActionItem(context, data))
    }

    private fun isNeedToShowAction(data: VideoNativeCardData): Boolean = data.videoUrl.isNotBlank() || data.isSupportLocalPlay()

    /**
     * "video_gaiya" and "HW" share a branch in which pkgName picks between two names. For example,
     * source "HW" with any other package gives video_huawei. Any source not listed yields an empty
     * string.
     */
    internal fun getVideoProvider(source: String, pkgName: String): String = when (source) {
        "video_douban" -> context.getString(R.string.video_douban)
        // 自有视频按包名区分展示名称，其余的先保持不动
        "video_gaiya", "HW" -> if (pkgName == "com.hihonor.himovie") {
            context.getString(R.string.video_honor)
        } else {
            context.getString(R.string.video_huawei)
        }
        "video_pptv" -> context.getString(R.string.video_pptv)
        "video_souhu" -> context.getString(R.string.video_souhu)
        "video_tengxun" -> context.getString(R.string.video_tengxun)
        "video_iqiyi" -> context.getString(R.string.video_iqiyi)
        "video_youku" -> context.getString(R.string.video_youku)
        else -> ""
    }

    /**
     * Any source not listed, including "video_douban", falls back to the video_huawei drawable.
     */
    @DrawableRes
    internal fun getVideoLogo(source: String) = when (source) {
        "video_gaiya" -> R.drawable.ic_hitouch_huaweivideo
        "HW" -> R.drawable.video_huawei
        "video_pptv" -> R.drawable.video_pptv
        "video_souhu" -> R.drawable.video_shouhu
        "video_tengxun" -> R.drawable.video_tengxun
        "video_iqiyi" -> R.drawable.video_aiqiyi
        "video_youku" -> R.drawable.video_youku
        else -> R.drawable.video_huawei
    }

    /**
     * Compares the provider text against the localized video_huawei string. For example, source
     * "video_gaiya" with a non-matching package gives 1, while "video_youku" without local play
     * gives null.
     */
    private fun getVideoSourceForReport(data: VideoNativeCardData, provider: String): Int? {
        return when {
            data.isSupportLocalPlay() || provider == context.getString(R.string.video_huawei) -> 1
            else -> null
        }
    }

    override fun reportShowCard(data: BaseNativeCardData) {
        if (data !is VideoNativeCardData) {
            return
        }
        val videoProvider = getVideoProvider(data.source, data.pkgName)
        val videoSource = getVideoSourceForReport(data, videoProvider)
        val nativeCardReporter = get<NativeCardReporter>()
        // A null videoSource is passed on as null. sourceType comes from the base class.
        nativeCardReporter.reportShowServiceCard(getCardType(), videoProvider, sourceType, videoSource?.toString())
    }
}
