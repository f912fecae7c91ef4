/*
 * Turns a list of segment chips into a list where recognised text becomes card chips. Each text
 * chip is matched against texts of entities parsed from the NLP result JSON (numbers, emails,
 * URLs, times, locations, expresses). Failing that, it is matched against regex rules for express
 * numbers, flight numbers and hot words. Matches become CardState chips carrying a card type and
 * extra info; the rest stay as they are or are split into single characters. bindSpecialChipType
 * clears the shared output list, fills the text-to-type map once, then walks the input in order.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.handler

import android.content.Context
import app.api.SuspendListSource
import com.google.gson.JsonArray
import com.google.gson.JsonObject
import com.huawei.base.log.Logger
import com.huawei.base.ui.widget.segmentcardview.ChipClickListener
import com.huawei.base.ui.widget.segmentcardview.state.CardInfo
import com.huawei.base.ui.widget.segmentcardview.state.CardState
import com.huawei.base.ui.widget.segmentcardview.state.SegmentState
import com.huawei.base.ui.widget.segmentcardview.state.TextState
import com.huawei.base.util.JsonValueFetcher
import com.huawei.hitouch.hitouchcommon.common.nlp.NlpDetail
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.EmailEntity
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.ExpressEntity
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.LocationEntity
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.PhoneNumberEntity
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.TimeEntity
import com.huawei.hitouch.hitouchcommon.common.nlp.entity.URLEntity
import com.huawei.hitouch.hitouchcommon.common.util.TklUtil
import com.huawei.hitouch.hitouchcommon.util.FeatureConfigureUtil
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.chiptoolbar.reporter.ChipToolbarReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.view.content.ExpressCardHelper
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.activity.PackageManagerUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.commonutil.GsonUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.regex.PatternSyntaxException

/**
 * nlpResultBean.originData is parsed once at construction. The context is used for package checks
 * and is passed to each ChipClickListener taken from Koin.
 */
class ChipSpecialTypesHandlerImpl(val nlpResultBean: NlpResultBean, val context: Context) :
    ChipSpecialTypesHandler, KoinComponent {
    /**
     * Maps an entity's text to a chip type name. The first entity to claim a text keeps it (see
     * saveSpecialType). Insertion order is kept, so nlpOriginText lists texts grouped as numbers,
     * emails, urls, times, locations, then expresses.
     */
    private var nluTypeHashMap: LinkedHashMap<String, String> = LinkedHashMap()
    /**
     * Nullable. When null, no NLU types are loaded and every text chip goes through the regex
     * checks in bindCardType instead.
     */
    private val nlpDetail: NlpDetail? = GsonUtils.tryFromJson(nlpResultBean.originData, NlpDetail::class.java)

    /**
     * Keys into regex_rules.json used by the local express check. They are tried in this order,
     * but the result is only a yes/no.
     */
    private val expressList = listOf(EXPRESS_EMS, EXPRESS_JD, EXPRESS_STO, EXPRESS_ZTO, EXPRESS_DEPPON, EXPRESS_YUNDA,
        EXPRESS_ZJS, EXPRESS_YTO, EXPRESS_JT, EXPRESS_SF)

    /**
     * LocationEntity.type values that count as a company in isCompanyCardType.
     */
    private val companyList = listOf(LOCATION_TYPE1, LOCATION_TYPE2, LOCATION_TYPE3, LOCATION_TYPE4, LOCATION_TYPE5)
    /**
     * Output buffer reused across calls. bindSpecialChipType clears it and returns this same
     * instance, so a list returned earlier changes on the next call.
     */
    private var postProcessedResult: MutableList<SegmentState> = ArrayList()

    /**
     * Remote config source. A non-empty "expressRules" list from it replaces the local express
     * regexes.
     */
    private val featureConfigReaderImpl by inject<SuspendListSource>()

    private val reporter by inject<ChipToolbarReporter>()

    /**
     * Reached only for text typed as phoneNum that also matches a TIME regex. A yyyy-MM-dd parse
     * gives epoch milliseconds in the default time zone, passed as the extra info of a time card.
     * If parsing fails, the chip falls back to a phoneNum card.
     */
    private fun addLocalTimeChip(normalChipContent: TextState) {
        val format = SimpleDateFormat("yyyy-MM-dd")
        try {
            val timestamp = format.parse(normalChipContent.content).time
            addSpecialChipCard(normalChipContent, "time", timestamp.toString())
        } catch (e: ParseException) {
            Logger.logError(TAG, "local time parse failed")
            addSpecialChipCard(normalChipContent, "phoneNum")
        }
    }

    /**
     * Used when a special card is not allowed: the text becomes one TextState per character
     * instead of one block.
     */
    private fun addNormalChipCard(normalChipContent: TextState) {
        for (char in normalChipContent.content) {
            if (char.toString().isNotEmpty()) {
                postProcessedResult.add(TextState(char.toString()))
            }
        }
    }

    private fun addSpecialChipCard(normalChipContent: TextState, cardType: String, extraInfo: String = "") {
        postProcessedResult.add(buildAndReportSpecialChipContent(normalChipContent, cardType, extraInfo))
    }

    /**
     * Runs the card-building action when qualified. Otherwise it splits the chip into characters.
     */
    private fun addSpecifiedChipCardIfQualifiedElseNormal(
        qualified: Boolean, normalChipContent: TextState, action: () -> Unit
    ) {
        if (qualified) {
            action()
        } else {
            addNormalChipCard(normalChipContent)
        }
    }

    /**
     * Looks for the first time entity whose oriText equals the chip text. If none matches, or
     * there are no times, nothing is added and the chip is absent from the output.
     */
    private fun addTimeChip(normalChipContent: TextState) {
        val timeList = nlpDetail?.entity?.times ?: return
        for (timeEntity in timeList) {
            if (timeEntity.oriText == normalChipContent.content) {
                // With no end, the extra info is the start timestamp alone. Otherwise it is "start
                // - end", e.g. "1000 - 2000".
                val extraInfo = if (timeEntity.normalTime?.end == null) {
                    timeEntity.normalTime?.start?.timestamp.toString()
                } else {
                    "${timeEntity.normalTime?.start?.timestamp} - ${timeEntity.normalTime?.end?.timestamp}"
                }
                addSpecialChipCard(normalChipContent, "time", extraInfo)
                return
            }
        }
    }

    /**
     * For text with no NLU type, the checks run in this order: express regex, then flight number
     * (also needs the feature switch), then hot words. If none match, the chip is kept unchanged.
     */
    private suspend fun bindCardType(normalChipContent: TextState) {
        val nluSpecialType = nluTypeHashMap[normalChipContent.content]
        if (nluSpecialType == null) {
            if (isExpressAllowToShow(normalChipContent)) {
                postProcessedResult.add(buildAndReportSpecialChipContent(normalChipContent, "express"))
            } else if (isFlightNumType(normalChipContent) && FeatureConfigureUtil.isSupportFlightSpecialChipFeature()) {
                postProcessedResult.add(buildAndReportSpecialChipContent(normalChipContent, "flight"))
            } else if (isHotWordsCardType(normalChipContent)) {
                addSpecialChipCard(normalChipContent, "hotwords")
            } else {
                postProcessedResult.add(normalChipContent)
            }
            return
        }
        // A time card needs a calendar app. A phoneNum text that also matches a TIME regex is
        // treated as a date. A company card needs HarmonyOS. An express text is checked again
        // against the regex rules. Email and url texts become cards directly.
        when (nluSpecialType) {
            "time" -> addSpecifiedChipCardIfQualifiedElseNormal(isCalendarAppAvailable(), normalChipContent) {
                addTimeChip(normalChipContent)
            }
            "phoneNum" -> {
                if (isDate(normalChipContent)) {
                    addSpecifiedChipCardIfQualifiedElseNormal(isCalendarAppAvailable(), normalChipContent) { addLocalTimeChip(normalChipContent) }
                } else {
                    addSpecialChipCard(normalChipContent, nluSpecialType)
                }
            }
            "company" -> addSpecifiedChipCardIfQualifiedElseNormal(isCompanyAllowToShow(normalChipContent),
                normalChipContent) { addSpecialChipCard(normalChipContent, nluSpecialType) }
            "express" -> {
                if (isExpressAllowToShow(normalChipContent)) {
                    addSpecialChipCard(normalChipContent, nluSpecialType)
                } else {
                    postProcessedResult.add(normalChipContent)
                }
            }
            else -> {
                addSpecialChipCard(normalChipContent, nluSpecialType)
            }
        }
    }

    /**
     * Non-text segments pass through untouched, so the output keeps the input order.
     */
    private suspend fun bindTypeToChipContents(list: List<SegmentState>) {
        for (chipContent in list) {
            if (chipContent is TextState) {
                bindCardType(chipContent)
            } else {
                postProcessedResult.add(chipContent)
            }
        }
    }

    /**
     * Each card created sends one toolbar report for its type, so reports match cards one for one.
     */
    private fun buildAndReportSpecialChipContent(
        normalChipContent: TextState, cardType: String, extraInfo: String = ""
    ): CardState {
        val cardState = CardState(normalChipContent.content)
        cardState.cardInfo = CardInfo(cardType, extraInfo)
        cardState.cardView = get<ChipClickListener> { parametersOf(context) }
        reporter.reportCanShowToolbar(cardType)
        return cardState
    }

    /**
     * Returns the key text for the map. A location gives its core value only when it qualifies as
     * a company; null fields become "".
     */
    private fun getChipOriTextByEntity(item: Any): String {
        return when (item) {
            is PhoneNumberEntity -> item.oriText
            is EmailEntity -> item.email
            is URLEntity -> item.url
            is TimeEntity -> item.oriText
            is LocationEntity -> if (isCompanyCardType(item)) item.coreLocation?.value else ""
            is ExpressEntity -> item.number
            else -> ""
        } ?: ""
    }

    /**
     * Every LocationEntity is named "company". Non-company locations are already reduced to an
     * empty text by getChipOriTextByEntity.
     */
    private fun getChipTypeNameByEntity(item: Any): String {
        return when (item) {
            is PhoneNumberEntity -> "phoneNum"
            is EmailEntity -> "email"
            is URLEntity -> "url"
            is TimeEntity -> "time"
            is LocationEntity -> "company"
            is ExpressEntity -> "express"
            else -> ""
        }
    }

    private fun isAppAvailable(packageName: String): Boolean {
        return PackageManagerUtil.isAppAvailable(context, packageName)
    }

    /**
     * True if any one of the three calendar packages is available.
     */
    private fun isCalendarAppAvailable(): Boolean {
        return isAppAvailable(PACKAGE_NAME_HW_CALENDAR) || isAppAvailable(PACKAGE_NAME_ANDROID_CALENDAR)
                || isAppAvailable(PACKAGE_NAME_HONOR_CALENDAR)
    }

    /**
     * Depends only on the OS; the chip text is not inspected.
     */
    private fun isCompanyAllowToShow(normalChipContent: TextState): Boolean {
        if (!OsInfoUtil.isHarmonyOs()) {
            Logger.logError(TAG, "only support Hm OS")
            return false
        }
        return true
    }

    /**
     * A company needs a listed type and a core location value that is not blank after trimming.
     */
    private fun isCompanyCardType(entity: LocationEntity): Boolean {
        return companyList.contains(entity.type) && entity.coreLocation != null
                && entity.coreLocation?.value?.trim()?.isNotEmpty() == true
    }

    /**
     * Reads the TIME array from the regex_rules.json asset and returns true at the first pattern
     * found anywhere in the text. An invalid pattern ends the search with false, even if a later
     * pattern would match. A missing file or key also gives false.
     */
    private fun isDate(normalChipContent: TextState): Boolean {
        val rulesJsObj =
            JsonValueFetcher.getJsonObject(BaseAppUtil.getAppContext(), REGEX_RULES) ?: return false
        val jsArray = rulesJsObj.get("TIME")?.asJsonArray ?: return false
        for (jsElement in jsArray) {
            try {
                val regex = jsElement.asString
                if (regex.toRegex().containsMatchIn(normalChipContent.content)) {
                    return true
                }
            } catch (exception: PatternSyntaxException) {
                return false
            }
        }
        return false
    }

    /**
     * Runs on the IO dispatcher because it reads config and assets. It needs HarmonyOS and
     * ability-center support. Remote rules, when present, decide alone, and true comes at the
     * first pattern found in the text.
     */
    private suspend fun isExpressAllowToShow(normalChipContent: TextState): Boolean = withContext(Dispatchers.IO) {
        if (!OsInfoUtil.isHarmonyOs()) {
            Logger.logError(TAG, "only support Hm OS")
            return@withContext false
        }
        val expressCardHelper = get<ExpressCardHelper>()
        if (!expressCardHelper.isSupportAbilityCenter()) {
            Logger.logError(TAG, "abilityCenter is not support")
            return@withContext false
        }
        val expressRules: List<String> = featureConfigReaderImpl.fetchItems("expressRules")
        if (expressRules.isEmpty()) {
            isExpressMatchFromLocal(normalChipContent)
        } else {
            expressRules.forEach { regex ->
                if (regex.toRegex().containsMatchIn(normalChipContent.content)) {
                    return@withContext true
                }
            }
            false
        }
    }

    /**
     * Loads the rules file once, then checks each key in expressList in order.
     */
    private fun isExpressMatchFromLocal(normalChipContent: TextState): Boolean {
        val rulesJsObj = JsonValueFetcher.getJsonObject(BaseAppUtil.getAppContext(), REGEX_RULES)
        expressList.forEach {
            if (isSpecifiedExpressType(rulesJsObj, normalChipContent.content, it)) {
                return true
            }
        }
        return false
    }

    /**
     * Never true on tablets or outside HarmonyOS. FLIGHT_NUM holds a single regex string, not an
     * array.
     */
    private fun isFlightNumType(normalChipContent: TextState): Boolean {
        if (!OsInfoUtil.isHarmonyOs() || ScreenUtil.isTablet()) {
            return false
        }
        return JsonValueFetcher.getJsonObject(BaseAppUtil.getAppContext(), REGEX_RULES)?.get(FLIGHT_NUM)?.asString?.let {
            it.toRegex().containsMatchIn(normalChipContent.content)
        } ?: false
    }

    /**
     * An invalid hot-words pattern stops the scan with false, and the remaining patterns are not
     * tried.
     */
    private fun isHotWordsCardType(normalChipContent: TextState): Boolean {
        for (regex in TklUtil.getLocalHotWordsRule()) {
            try {
                if (regex.toRegex().containsMatchIn(normalChipContent.content)) {
                    return true
                }
                continue
            } catch (exception: PatternSyntaxException) {
                break
            }
        }
        return false
    }

    /**
     * Gives false when the rules object or the key is missing.
     */
    private fun isSpecifiedExpressType(rulesJsObj: JsonObject?, text: String, type: String): Boolean {
        val expressJsArray: JsonArray = rulesJsObj?.get(type)?.asJsonArray ?: return false
        expressJsArray.forEach {
            val expressRegex = it.asString
            if (expressRegex.toRegex().containsMatchIn(text)) {
                return true
            }
        }
        return false
    }

    /**
     * Keeps only time entities whose start section is "P" or "D".
     */
    private fun isValidNlpTimeEntity(entity: TimeEntity): Boolean {
        return VALID_TIME_ENTITY_SECTION_P == entity.normalTime?.start?.section
                || VALID_TIME_ENTITY_SECTION_D == entity.normalTime?.start?.section
    }

    /**
     * Does nothing if the map is already filled. If the NLP data yields no entities, the map stays
     * empty and loading is tried again on every call.
     */
    private fun preloadSpecialTypesByNlu() {
        if (nluTypeHashMap.isNotEmpty()) {
            Logger.logInfo(TAG, "hashmap has been initialized")
            return
        }
        if (nlpDetail == null) {
            Logger.logError(TAG, "nlp detail is null")
            return
        }
        val entity = nlpDetail.entity
        saveSpecialType(entity?.numbers)
        saveSpecialType(entity?.emails)
        saveSpecialType(entity?.urls)
        // Time entities are stored only if a calendar app exists. Without one, time texts fall
        // through to the no-NLU branch of bindCardType.
        if (isCalendarAppAvailable()) {
            saveSpecialType(entity?.times?.filter { entity -> isValidNlpTimeEntity(entity) })
        }
        saveSpecialType(entity?.locations)
        saveSpecialType(entity?.expresses)
    }

    /**
     * An existing non-empty type is never replaced, so a number claiming a text wins over a later
     * email or time with the same text. Non-company locations all register under the empty text.
     */
    private fun saveSpecialType(itemList: List<Any>?) {
        if (itemList.isNullOrEmpty()) {
            return
        }
        itemList.forEach {
            val typeName = nluTypeHashMap[getChipOriTextByEntity(it)]
            if (typeName.isNullOrEmpty()) {
                nluTypeHashMap[getChipOriTextByEntity(it)] = getChipTypeNameByEntity(it)
            }
        }
    }

    /**
     * The order is required: the buffer is cleared first, the map is filled before binding, and
     * then chips are bound in input order.
     */
    override suspend fun bindSpecialChipType(list: List<SegmentState>): List<SegmentState> {
        Logger.logInfo(TAG, "bindSpecialChipType")
        postProcessedResult.clear()
        preloadSpecialTypesByNlu()
        bindTypeToChipContents(list)
        return postProcessedResult
    }

    /**
     * Returns the map's texts in insertion order, filling the map first if it is empty.
     */
    override val nlpOriginText: List<String>
        get() {
            if (nluTypeHashMap.isEmpty()) {
                Logger.logInfo(TAG, "nlu information is empty, need to initialize first")
                preloadSpecialTypesByNlu()
            }
            return nluTypeHashMap.keys.toList()
        }

    companion object {
        const val EXPRESS_EMS = "EMS"
        const val EXPRESS_JD = "JDKD"

        const val EXPRESS_STO = "STO"
        const val EXPRESS_ZTO = "ZTO"
        const val EXPRESS_DEPPON = "DEPPON"
        const val EXPRESS_YUNDA = "YUNDA"
        const val EXPRESS_ZJS = "ZJS"
        const val EXPRESS_YTO = "YTO"
        const val EXPRESS_JT = "JTSD"
        const val EXPRESS_SF = "SF"

        private const val COMPANY = "COMPANY"

        private const val TAG = "ChipSpecialTypesHandler"

        /**
         * Asset read for the TIME, FLIGHT_NUM and express-key regex rules.
         */
        const val REGEX_RULES = "regex_rules.json"
        private const val PACKAGE_NAME_HW_CALENDAR = "com.huawei.calendar"
        private const val PACKAGE_NAME_ANDROID_CALENDAR = "com.android.calendar"
        private const val PACKAGE_NAME_HONOR_CALENDAR = "com.hihonor.calendar"
        private const val VALID_TIME_ENTITY_SECTION_P = "P"
        private const val VALID_TIME_ENTITY_SECTION_D = "D"
        private const val LOCATION_TYPE1 = "nszZG"
        private const val LOCATION_TYPE2 = "nszZH"
        private const val LOCATION_TYPE3 = "nszZI"
        private const val LOCATION_TYPE4 = "nspZG"
        private const val LOCATION_TYPE5 = "nsaZG"
        private const val FLIGHT_NUM = "FLIGHT_NUM"
    }
}
