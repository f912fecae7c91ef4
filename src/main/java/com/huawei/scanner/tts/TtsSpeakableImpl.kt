/*
 * Hooks text-to-speech into view holder events. Binding a holder speaks text chosen from its bean,
 * and a refresh stops speech; both happen only when BaseAppUtil reports pad mode. getSpeakText
 * rejects a missing holder or title and may swap in an egg response. Otherwise getTextForBean
 * picks calorie, unknown or generic text by bean type. The engine comes from Koin injection.
 */
package com.huawei.scanner.tts

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.classify.engine.ViewHolderCallback
import com.huawei.scanner.hwclassify.bean.BaseViewBean
import com.huawei.scanner.hwclassify.bean.HagCalorieViewBean
import com.huawei.scanner.hwclassify.bean.HagKirinCalorieViewBean
import com.huawei.scanner.hwclassify.bean.UnknownViewBean
import com.huawei.scanner.hwclassify.viewholder.BaseViewHolder
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 *
 * TTS文字语音播报接口实现, 主要是在View相关接口方法中调用TtsSpeakTextUtil以及TtsEngine相关方法
 */
class TtsSpeakableImpl : ViewHolderCallback, KoinComponent {
    /**
     * Resolved lazily from Koin on first access.
     */
    private val ttsEngine: TtsEngine by inject()

    /**
     * 获取待播报文字内容，考虑各种情况
     *
     * @param holder BaseViewHolder?
     * @return String? 这个东西有可能是空的
     */
    private fun getSpeakText(holder: BaseViewHolder?): String? {
        if (holder == null) {
            return null
        }
        val title = holder.data?.title
        // A null or empty title means nothing is spoken.
        if (title == null || TextUtils.isEmpty(title)) {
            return null
        }
        // When checkRepeatTitle returns false, a random egg phrase replaces the bean's own text.
        if (!TtsEngineWords.checkRepeatTitle(title)) {
            Logger.i(TAG, "getEggResponseWord")
            return TtsEngineWords.randomEggResponse()
        }
        return getTextForBean(holder.data)
    }

    /**
     * 获取待播报文字内容 根据不同数据类型分类处理
     *
     * @param base BaseViewBean
     * @return String 文字语音播报内容
     */
    private fun getTextForBean(base: BaseViewBean): String {
        // Both calorie bean types share one builder, UnknownViewBean gets a random reply, and
        // every other bean uses the generic text.
        return when (base) {
            is HagKirinCalorieViewBean, is HagCalorieViewBean -> {
                Logger.i(TAG, "getCalorieTtsWordsFromBean")
                TtsSpeakTextUtil.buildCalorieSpeakText(base)
            }
            is UnknownViewBean -> {
                Logger.i(TAG, "getUnknownResponseWord")
                TtsEngineWords.randomUnknownResponse()
            }
            else -> {
                Logger.i(TAG, "getNormalTtsWordsFromBean")
                TtsSpeakTextUtil.getSpeakText(base)
            }
        }
    }

    /**
     * viewHolder与viewBean绑定时触发该方法，在此场景下执行文字语音播报
     *
     * @param holder BaseViewHolder? 数据
     */
    override fun bindViewHolder(holder: BaseViewHolder?) {
        if (!BaseAppUtil.isPadMode()) {
            Logger.i(TAG, "Not HiVoice mode, ignore")
            return
        }
        Logger.i(TAG, "onTtsSpeak")
        // A null text returns before speaking, which also skips the title-cache reset below.
        ttsEngine.speak(getSpeakText(holder) ?: return, null)
        // After an unknown bean is spoken, the TtsEngineWords title cache is cleared.
        if (holder?.data is UnknownViewBean) {
            TtsEngineWords.resetTitleCache()
        }
    }

    /**
     * 卡片切换数据刷新时执行停止播报
     */
    override fun onRefresh() {
        // Stops speech only in pad mode, matching the guard in bindViewHolder.
        if (BaseAppUtil.isPadMode()) {
            Logger.i(TAG, "onTtsStop")
            ttsEngine.stop()
        }
    }

    companion object {
        private const val TAG = "TtsSpeakableImpl"
    }
}
