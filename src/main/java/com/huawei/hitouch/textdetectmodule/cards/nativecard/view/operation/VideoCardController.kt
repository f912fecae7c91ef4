/*
 * Chooses how a video card opens its target and formats its length label. playVideo routes URLs
 * containing "himovie" to the installed package, then the market, then the plain video URL. Other
 * URLs take a deep link only when one is usable, and otherwise fall back to the jumper.
 * openVideoDetail prefers doubanUrl and falls back to playVideo. getVideoLengthInfo sends "movie"
 * to a single-length format and every other subVideoType to the series path, returning null when
 * nothing passes the checks.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.view.operation

import android.content.Context
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.jump.ThirdPartyJumper
import com.huawei.hitouch.cardprocessmodule.utils.ActivityUtil
import com.huawei.hitouch.textdetectmodule.R
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.encodeUri
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.isPositiveNumber
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.video.VideoNativeCardData
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

class VideoCardController : KoinComponent {

    companion object {
        private const val TAG = "VideoCardController"
    }

    private val nativeJumpActivityStrategy: NativeJumpActivityStrategy by inject()

    private val nativeThirdUrlJumpStrategy: ThirdPartyJumper by inject()

    private val nativeOpenMarketStrategy: NativeOpenMarketStrategy by inject()

    /**
     * This path uses videoUrl, not deeplink, as the launch target. If the package is missing and
     * openMarket returns false, the same videoUrl is opened through the jumper as a last step.
     */
    private fun openHuaweiVideo(data: VideoNativeCardData, context: Context) {
        if (ActivityUtil.hasPackageInfo(context, data.pkgName)) {
            Logger.logInfo(TAG, "openHuaweiVideo")
            val uri = "hiaction://com.huawei.hiaction/launchapp?pkg=${data.pkgName}&url=${data.videoUrl.encodeUri()}"
            nativeJumpActivityStrategy.jumpActivity(context, uri)
        } else {
            Logger.logInfo(TAG, "openMarket")
            if (!nativeOpenMarketStrategy.openMarket(context, data.pkgName)) {
                Logger.logInfo(TAG, "open market failed, open videoUrl")
                nativeThirdUrlJumpStrategy.jumpToThird(context, data.videoUrl)
            }
        }
    }

    /**
     * All three must hold: pkgName and deeplink are both non-blank, and the package is installed.
     */
    private fun isSupportDeepLink(data: VideoNativeCardData, context: Context): Boolean {
        return data.pkgName.isNotBlank() && data.deeplink.isNotBlank() && ActivityUtil.hasPackageInfo(context, data.pkgName)
    }

    /**
     * The match is exact and case-sensitive, so "Movie" or a blank type goes to the series path.
     */
    fun getVideoLengthInfo(context: Context, videoNativeCardData: VideoNativeCardData): String? {
        return if (videoNativeCardData.subVideoType == "movie") {
            getMoviePlayLength(videoNativeCardData, context)
        } else getSeriesPlayLength(videoNativeCardData, context)
    }

    /**
     * When episodeTotal passes isPositiveNumber, a series label is returned. For example, total
     * "24" with length "45" uses the episode-info format, and with length "0" uses the
     * episode-only format.
     */
    private fun getSeriesPlayLength(videoNativeCardData: VideoNativeCardData, context: Context): String? {
        val safeEpisodeTotal = videoNativeCardData.episodeTotal.takeIf { 
            videoNativeCardData.episodeTotal.isPositiveNumber() 
        }
        if (safeEpisodeTotal != null) {
            val hasLengthInfo = isVideoPlayLengthLegal(videoNativeCardData)
            val safeSeriesText = if (!hasLengthInfo) String.format(context.getString(R.string.video_length_episode), videoNativeCardData.episodeTotal) else String.format(context.getString(R.string.video_length_episode_info), videoNativeCardData.episodeTotal, videoNativeCardData.length)
            if (safeSeriesText != null) return safeSeriesText
        }
        // This is reached only when episodeTotal fails isPositiveNumber. It then falls back to the
        // single-episode format, or returns null if length is not legal.
        val safeLength = videoNativeCardData.length.takeIf { isVideoPlayLengthLegal(videoNativeCardData) }
        return if (safeLength != null) String.format(context.getString(R.string.video_length_single_episode_info), videoNativeCardData.length) else null
    }

    // Legal when the length is non-blank text, or an integer greater than zero.
    private fun isVideoPlayLengthLegal(videoNativeCardData: VideoNativeCardData): Boolean = videoNativeCardData.length.isBlank().not() && videoNativeCardData.length.isInt().not() || videoNativeCardData.length.isInt() && videoNativeCardData.length.toInt() > 0

    /**
     * Returns null rather than an empty label when length fails the legality check, for example
     * "0", "-5" or blank.
     */
    private fun getMoviePlayLength(videoNativeCardData: VideoNativeCardData, context: Context): String? {
        val safeLength = videoNativeCardData.length.takeIf { isVideoPlayLengthLegal(videoNativeCardData) }
        return if (safeLength != null) String.format(context.getString(R.string.video_length), videoNativeCardData.length) else null
    }

    /**
     * A blank URL returns before any routing. The "himovie" test is a plain substring match
     * anywhere in the URL.
     */
    fun playVideo(context: Context, videoNativeCardData: VideoNativeCardData) {
        if (videoNativeCardData.videoUrl.isBlank()) {
            Logger.logWarn(TAG, "videoUrl is empty")
            return
        }
        if (videoNativeCardData.videoUrl.contains("himovie")) {
            openHuaweiVideo(videoNativeCardData, context)
        } else {
            openThirdVideo(videoNativeCardData, context)
        }
    }

    private fun openThirdVideo(data: VideoNativeCardData, context: Context) {
        if (isSupportDeepLink(data, context)) {
            Logger.logInfo(TAG, "is Support DeepLink")
            val uri = "hiaction://com.huawei.hiaction/launchapp?pkg=${data.pkgName}&url=${data.deeplink.encodeUri()}"
            nativeJumpActivityStrategy.jumpActivity(context, uri)
        } else {
            Logger.logInfo(TAG, "is not Support DeepLink")
            nativeThirdUrlJumpStrategy.jumpToThird(context, data.videoUrl)
        }
    }

    /**
     * A non-blank doubanUrl takes priority, and playback is attempted only when it is blank.
     */
    fun openVideoDetail(context: Context, videoNativeCardData: VideoNativeCardData) {
        Logger.logInfo(TAG, "openVideoDetail")
        if (videoNativeCardData.doubanUrl.isBlank()) {
            Logger.logInfo(TAG, "douban url is empty")
            playVideo(context, videoNativeCardData)
        } else {
            Logger.logInfo(TAG, "douban url is not empty")
            nativeThirdUrlJumpStrategy.jumpToThird(context, videoNativeCardData.doubanUrl)
        }
    }

}

/**
 * Any text that toIntOrNull rejects counts as non-integer, including values that overflow Int.
 * Such text is then judged by the non-blank branch of the legality check.
 */
private fun String.isInt(): Boolean {
    return this.toIntOrNull() != null
}
