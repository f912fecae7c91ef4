/*
 * Turns recognition result beans into Chinese sentences for speech. getSpeakText picks a builder
 * by the bean's runtime type and falls back to a random generic sentence built around the title.
 * buildCalorieSpeakText handles the two calorie bean types on its own and adds a phrase chosen by
 * the calorie band. The local builders share one pattern: they return an empty string when the
 * title is empty, and they fall back to the generic sentence when the detail fields are missing.
 */
package com.huawei.scanner.tts

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.scanner.hwclassify.bean.BaseViewBean
import com.huawei.scanner.hwclassify.bean.FlowerHagViewBean
import com.huawei.scanner.hwclassify.bean.HagAutomobileViewBean
import com.huawei.scanner.hwclassify.bean.HagCalorieViewBean
import com.huawei.scanner.hwclassify.bean.HagCelebrityViewBean
import com.huawei.scanner.hwclassify.bean.HagFlowerViewBean
import com.huawei.scanner.hwclassify.bean.HagKirinCalorieViewBean
import com.huawei.scanner.hwclassify.bean.PersonHagViewBean
import com.huawei.scanner.hwclassify.bean.VehicleHagViewBean
import java.util.regex.Pattern

/**
 * 播报工具类
 *
 */
class TtsSpeakTextUtil {
    /**
     * All builders live in the companion and keep no state between calls, so callers use them
     * without an instance.
     */
    companion object {
        private const val TAG = "TtsWordsUtil"

        /**
         * 构建热量播报文本
         */
        fun buildCalorieSpeakText(baseViewBean: BaseViewBean): String {
            // Stays empty for any bean that is neither calorie type, so such beans produce an
            // empty string.
            var speakText = ""
            if (baseViewBean is HagKirinCalorieViewBean) {
                val gramCalorie = baseViewBean.totalCalorie
                val gram = baseViewBean.weight
                val hundredCalorie = baseViewBean.calorie
                speakText = TtsEngineWords.randomMaybeCalorieWord() + baseViewBean.title

                // 播报描述
                val description = getCalorieDescription(hundredCalorie)
                speakText =
                    "${speakText}。重约${gram}克，含${gramCalorie}千卡卡路里。"
                speakText += description
            } else if (baseViewBean is HagCalorieViewBean) {
                val title = baseViewBean.title
                val hundredCalorie = baseViewBean.calorie
                val description = getCalorieDescription(hundredCalorie)

                // 播报热量
                speakText = TtsEngineWords.randomMaybeCalorieWord() + title
                speakText += "。"
                speakText += "每100克含" + hundredCalorie + "千卡卡路里。"
                speakText += description
            }

            return speakText
        }

        /**
         * Bands are tested from highest to lowest, so each value takes the first matching tier.
         * Values of 400 and up are high, 150 to 399 a little high, 60 to 149 not high, and
         * anything below 60, including zero or negatives, low. For example, 150 selects
         * LITTLE_HIGH_CALORIE.
         */
        private fun getCalorieDescription(calories: Int) = when {
            calories >= 400 -> TtsEngineWords.randomCalorieWordByLevel(TtsEngineWords.HIGH_CALORIE)
            calories >= 150 -> TtsEngineWords.randomCalorieWordByLevel(TtsEngineWords.LITTLE_HIGH_CALORIE)
            calories >= 60 -> TtsEngineWords.randomCalorieWordByLevel(TtsEngineWords.NOT_HIGH_CALORIE)
            else -> TtsEngineWords.randomCalorieWordByLevel(TtsEngineWords.LOW_CALORIE)
        }

        /**
         * 获取播放内容
         *
         * @param viewBean 绘制区域对象
         * @return 播放内容
         */
        fun getSpeakText(viewBean: BaseViewBean): String {
            // The first matching type check wins, so the order of the branches decides which
            // builder handles a bean that matches more than one. Three types go to TtsEngineWords
            // and three go to local builders.
            return when (viewBean) {
                is FlowerHagViewBean -> TtsEngineWords.getFlowerSpeakText(viewBean)
                is VehicleHagViewBean -> TtsEngineWords.getVehicleSpeakText(viewBean)
                is PersonHagViewBean -> TtsEngineWords.getPersonSpeakText(viewBean)
                is HagCelebrityViewBean -> buildCelebritySpeakText(viewBean)
                is HagAutomobileViewBean -> buildAutomobileSpeakText(viewBean)
                is HagFlowerViewBean -> buildFlowerSpeakText(viewBean)
                else -> {
                    val title = viewBean.title
                    TtsEngineWords.getRandomNormalText(title)
                }
            }
        }

        /**
         * 构造花卉播报文本
         *
         * @param bean 花卉播报实体类
         * @return 播报的字符串
         */
        private fun buildFlowerSpeakText(bean: HagFlowerViewBean): String {
            Logger.logInfo(TAG, "getFlowerSpeakText")
            // 32 is only the starting capacity; the builder grows as needed.
            val builder = StringBuilder(32)
            val title = bean.title
            val alias = bean.alias
            val family = bean.family
            val genus = bean.genus
            // An empty title yields an empty string, not the generic fallback.
            if (TextUtils.isEmpty(title)) {
                Logger.logInfo(TAG, "title is null or empty.")
                return ""
            }
            builder.append("这是").append(title)
            if (!TextUtils.isEmpty(alias)) {
                // When alias lists several names separated by an ASCII comma or the Chinese
                // enumeration comma, only the first is spoken. For example, alias "A、B,C" appends
                // ",又叫A".
                if (alias.contains(",") || alias.contains("、")) {
                    val splitAlias = alias.split(",", "、")
                    if (splitAlias.isNotEmpty()) {
                        builder.append(",又叫").append(splitAlias[0])
                    }
                } else {
                    builder.append(",又叫").append(alias)
                }
            } else if (TextUtils.isEmpty(family) && TextUtils.isEmpty(genus)) {
                Logger.logInfo(TAG, "alias, family and genus are null or empty.")
                return TtsEngineWords.getRandomNormalText(title)
            } else {
                // For example, title T with family F and genus G gives "这是T,是F,G".
                builder.append(",是")
                if (!TextUtils.isEmpty(family)) {
                    builder.append(family).append(",")
                }
                if (!TextUtils.isEmpty(genus)) {
                    builder.append(genus)
                }
            }
            return builder.toString()
        }

        /**
         * 构造汽车播报文本
         *
         * @param bean 汽车播报实体类
         * @return 播报的字符串
         */
        private fun buildAutomobileSpeakText(bean: HagAutomobileViewBean): String {
            Logger.logInfo(TAG, "getAutomobileSpeakText")
            val builder = StringBuilder(32)
            val title = bean.title
            val price = bean.price
            if (TextUtils.isEmpty(title)) {
                Logger.logInfo(TAG, "title is null or empty.")
                return ""
            }
            builder.append("这是").append(title)
            // An empty price falls back to the generic sentence. A non-empty price without any
            // digit is left out, so only "这是" plus the title is returned.
            if (!TextUtils.isEmpty(price)) {
                if (hasDigits(price)) {
                    builder.append(",售价").append(price)
                    // The yuan unit is added only when the price does not already end with it. For
                    // example, "20万" becomes ",售价20万元", while "15元" is kept as is.
                    if (price[price.length - 1] != '元') {
                        builder.append("元")
                    }
                }
                return builder.toString()
            } else {
                Logger.logInfo(TAG, "price is null or empty.")
                return TtsEngineWords.getRandomNormalText(title)
            }
        }

        /**
         * 构造明星播报文本
         *
         * @param bean 明星播报实体类
         * @return 播报的字符串
         */
        private fun buildCelebritySpeakText(bean: HagCelebrityViewBean): String {
            Logger.logInfo(TAG, "getCelebritySpeakText")
            val builder = StringBuffer(32)
            val title = bean.title
            val profession = bean.profession
            if (TextUtils.isEmpty(title)) {
                Logger.logInfo(TAG, "getCelebritySpeakText title is null or empty.")
                return ""
            }
            builder.append("这是").append(title)
            // Without a profession, the partly built sentence is discarded and the generic
            // sentence is returned.
            if (TextUtils.isEmpty((profession))) {
                Logger.logInfo(TAG, "getCelebritySpeakText profession is null or empty.")
                return TtsEngineWords.getRandomNormalText(title)
            } else {
                builder.append(",他是").append(profession)
            }
            return builder.toString()
        }

        /**
         * 判断是否是价格
         */
        private fun hasDigits(price: String): Boolean {
            // The match succeeds when the text contains at least one digit anywhere. The pattern
            // is compiled again on every call.
            val pattern: Pattern = Pattern.compile(".*\\d+.*")
            return pattern.matcher(price).matches()
        }
    }
}
