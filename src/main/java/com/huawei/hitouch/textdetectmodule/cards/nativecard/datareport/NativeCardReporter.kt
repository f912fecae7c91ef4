/*
 * Builds analytics payloads for native-card events and hands each one to BasicReporter under a
 * numeric event id from the companion object. Each public method reads the application context,
 * fills a fresh JSONObject and reports it once, or reports a bare event id with no payload. The
 * shared inputs come from outside the class: the injected TriggerInfo supplies the trigger package
 * and timestamp, SessionHolder supplies the session id, and ReportTriggerInfoHelper supplies the
 * trigger pattern, source and modes. reportShowServiceCard is the one path that fans out. It sends
 * a basic-info event first, then a trigger-info event whose keys depend on whether a video source
 * was given and on the adjust mode.
 */
package com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport

import android.app.Activity
import android.content.Context
import com.google.gson.GsonBuilder
import com.huawei.base.report.SessionHolder
import com.huawei.hitouch.hitouchcommon.common.bigdatareporter.HiTouchCommonReportToBigData
import com.huawei.hitouch.sheetuikit.reporter.ReportTriggerInfoHelper
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.LocationData
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.ScanConfig
import com.huawei.scanner.reporting.BasicReporter
import com.huawei.scanner.reporting.ScreenModeUtil
import d.b.source.SourceTypeUtil
import app.trigger.TriggerInfo
import org.json.JSONException
import org.json.JSONObject
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

/**
 * Implements KoinComponent so that the inject() delegate below can resolve the trigger analyzer
 * from the Koin container without a constructor parameter.
 */
class NativeCardReporter : KoinComponent {
    /**
     * Resolved lazily on first access, so the first method that reads the trigger package or
     * timestamp does the Koin lookup. Every method that calls getTriggerPackageName or
     * getLaunchTime depends on this binding existing.
     */
    private val contentSensorPageAnalyzer: TriggerInfo by inject()

    /**
     * Elapsed time since the trigger, counted in the units of currentTimeMillis. For example, a
     * trigger timestamp of 1000 with the clock at 1350 reports 350.
     */
    private fun getLaunchTime(): Long {
        return System.currentTimeMillis() - contentSensorPageAnalyzer.getTriggerTimestamp()
    }

    /**
     * Only the three exact, case-sensitive card type strings map to a provider tag. Any other
     * value, including a differently cased one, yields an empty string, and reportOpenMap still
     * reports that string.
     */
    private fun getMapProvider(data: LocationData): String {
        return when (data.cardType) {
            "restaurant" -> "restaurant_meituan"
            "tourist" -> "scenic_mfw"
            "hotel" -> "hotel_ctrip"
            else -> ""
        }
    }

    /**
     * Both branches send the same seven keys, and the non-zero adjust mode adds an eighth "change"
     * key. The pattern, source, adjust and change values are stored as strings, not numbers.
     */
    private fun getTriggerInfoWithVideoSource(type: String, provider: String, videoSource: String): JSONObject {
        val helper = ReportTriggerInfoHelper
        val adjustMode = helper.adjustMode
        // Adjust mode 0 means the payload carries no "change" key at all. Any other value, for
        // example 2, adds "change" with the helper's current change mode.
        if (adjustMode == 0) {
            val triggerInfo = JSONObject()
            triggerInfo.put("type", type)
            triggerInfo.put("package", getTriggerPackageName())
            triggerInfo.put("provider", provider)
            triggerInfo.put("videosource", videoSource)
            triggerInfo.put("pattern", helper.triggerPattern.toString())
            triggerInfo.put("source", helper.triggerSource.toString())
            triggerInfo.put("adjust", adjustMode.toString())
            return triggerInfo
        }
        val triggerInfo = JSONObject()
        triggerInfo.put("type", type)
        triggerInfo.put("package", getTriggerPackageName())
        triggerInfo.put("provider", provider)
        triggerInfo.put("videosource", videoSource)
        triggerInfo.put("pattern", helper.triggerPattern.toString())
        triggerInfo.put("source", helper.triggerSource.toString())
        triggerInfo.put("adjust", adjustMode.toString())
        triggerInfo.put("change", helper.changeMode.toString())
        return triggerInfo
    }

    /**
     * Same layout as the video-source variant minus "videosource". That gives six keys when the
     * adjust mode is 0 and seven otherwise.
     */
    private fun getTriggerInfoWithoutVideoSource(type: String, provider: String): JSONObject {
        val helper = ReportTriggerInfoHelper
        val adjustMode = helper.adjustMode
        if (adjustMode == 0) {
            val triggerInfo = JSONObject()
            triggerInfo.put("type", type)
            triggerInfo.put("package", getTriggerPackageName())
            triggerInfo.put("provider", provider)
            triggerInfo.put("pattern", helper.triggerPattern.toString())
            triggerInfo.put("source", helper.triggerSource.toString())
            triggerInfo.put("adjust", adjustMode.toString())
            return triggerInfo
        }
        val triggerInfo = JSONObject()
        triggerInfo.put("type", type)
        triggerInfo.put("package", getTriggerPackageName())
        triggerInfo.put("provider", provider)
        triggerInfo.put("pattern", helper.triggerPattern.toString())
        triggerInfo.put("source", helper.triggerSource.toString())
        triggerInfo.put("adjust", adjustMode.toString())
        triggerInfo.put("change", helper.changeMode.toString())
        return triggerInfo
    }

    /**
     * A null package from the trigger analyzer becomes an empty string, so the "package" key is
     * always present in every payload that uses it.
     */
    private fun getTriggerPackageName(): String {
        val packageName = contentSensorPageAnalyzer.getTriggerPackageName()
        return packageName ?: ""
    }

    /**
     * Collapses every value except the exact string "movie" into "video". For example, "Movie" or
     * "tv" are both reported as "video".
     */
    private fun getVideoType(videoType: String): String {
        return if (videoType == "movie") "movie" else "video"
    }

    /**
     * Optional fields that are null are left out of the payload rather than written as null. The
     * source string is normalised through SourceTypeUtil before it is stored.
     */
    private fun reportGenerateServiceCardWithBasicInfo(type: String, provider: String, videoSource: String?, expressType: String?, source: String, appType: String?, faFlag: String? = null) {
        val jSONObject = JSONObject()
        jSONObject.put("type", type)
        jSONObject.put("provider", provider)
        jSONObject.put("package", getTriggerPackageName())
        if (videoSource != null) {
            jSONObject.put("videosource", videoSource)
        }
        if (expressType != null) {
            jSONObject.put("expressType", expressType)
        }
        if (appType != null) {
            jSONObject.put("app_type", appType)
        }
        if (faFlag != null) {
            jSONObject.put("faFlag", faFlag)
        }
        // Stores the major source type, not the raw source string the caller passed in.
        jSONObject.put("source", SourceTypeUtil.toMajorSourceType(source))
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), GENERATE_SERVICE_CARD_ID, jSONObject)
    }

    /**
     * Sends the second event of the reportShowServiceCard pair under
     * GENERATE_SERVICE_CARD_INFO_ID. Its key set is chosen by the null check on videoSource.
     */
    private fun reportGenerateServiceCardWithTriggerInfo(type: String, provider: String, videoSource: String? = null) {
        val triggerInfoJson = if (videoSource == null) getTriggerInfoWithoutVideoSource(type, provider) else getTriggerInfoWithVideoSource(type, provider, videoSource)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), GENERATE_SERVICE_CARD_INFO_ID, triggerInfoJson)
    }

    /**
     * Style and provider are reported as given, under the public CLICK_HOT_WORDS_CARD id.
     */
    fun clickHotWordsProductCard(provider: String, style: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("provider", provider)
        json.put("style", style)
        BasicReporter.reportEventWithJson(appContext, CLICK_HOT_WORDS_CARD, json)
    }

    fun reportClickBaikeCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), CLICK_BAIKE_CARD_ID)
    }

    fun reportClickBookCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_CLICK_BOOK_CARD)
    }

    /**
     * Callers are expected to pass one of the REPORT_CLICK_CONTACT_TYPE_* constants. The trigger
     * package is added alongside it.
     */
    fun reportClickContact(type: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", type)
        json.put("package", getTriggerPackageName())
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_CONTACT, json)
    }

    /**
     * The tap count goes out as a string. With org.json, putting a null value removes the key, so
     * a null uuid leaves "source" out instead of writing null.
     */
    fun reportClickCopy(tisNumber: Int, uuid: String?, source: Int) {
        val json = JSONObject()
        json.put("bubblesnum", tisNumber.toString())
        // A missing session id is reported as the literal text "null" so the key is never dropped.
        // This differs from reportSegmentCardShow and reportNoticeNewCardShow, which put the raw
        // id.
        json.put("sessionID", SessionHolder.getSessionId() ?: "null")
        json.put("source", uuid)
        json.put("interface", source.toString())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), RESIDENT_SERVICE_CLICK_COPY, json)
    }

    fun reportClickDouyinCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), CLICK_DOUYIN_CARD_ID)
    }

    fun reportClickEmail(type: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", type)
        json.put("package", getTriggerPackageName())
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_EMAIL, json)
    }

    /**
     * Result is stored as a number but state as a string. Type is fixed to "express", and
     * expressType is expected to be one of the EXPRESS_TYPE_* constants.
     */
    fun reportClickExpress(result: Int, provider: String, company: String, state: Int, expressType: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", "express")
        json.put("result", result)
        json.put("provider", provider)
        json.put("company", company)
        json.put("state", state.toString())
        json.put("expressType", expressType)
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_EXPRESS_GO_DETAIL, json)
    }

    /**
     * Shares COLLECT_RESULT_ID with reportDigestCollectResult. The two are told apart only by the
     * "type" value and the extra "article" key.
     */
    fun reportClickExpressAddition(result: Int) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", "express")
        json.put("result", result)
        BasicReporter.reportEventWithJson(appContext, COLLECT_RESULT_ID, json)
    }

    /**
     * Reports only the fixed type "express" under the check-it-out event.
     */
    fun reportClickExpressCheckItOut() {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", "express")
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_EXPRESS_CHECK_IT_OUT, json)
    }

    fun reportClickHotel() {
        JSONObject().put("type", "hotel")
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", "hotel")
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_HOTEL_CARD, json)
    }

    fun reportClickHotelHtml() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_HOTEL_PAGE)
    }

    fun reportClickJumpSummary() {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", "hotle_detai")
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_HOTEL_SUMMARY, json)
    }

    fun reportClickMapCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_CLICK_MAP_CARD)
    }

    /**
     * The music type is passed through unchanged as "type".
     */
    fun reportClickPlayMusic(musicType: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", musicType)
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_MUSIC_CARD, json)
    }

    /**
     * Same payload shape and "null" session fallback as reportClickCopy; only the event id
     * differs.
     */
    fun reportClickSearch(tisNumber: Int, uuid: String?, source: Int) {
        val json = JSONObject()
        json.put("bubblesnum", tisNumber.toString())
        json.put("sessionID", SessionHolder.getSessionId() ?: "null")
        json.put("source", uuid)
        json.put("interface", source.toString())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), RESIDENT_SERVICE_CLICK_SEARCH, json)
    }

    fun reportClickSeeComments() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_HOTEL_COMMENTS)
    }

    fun reportClickSeeMoreBigPicture() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_HOTEL_BIG_PICTURE)
    }

    fun reportClickSeeMoreComments() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_HOTEL_MORE_COMMENTS)
    }

    fun reportClickSeeMoreHotelPicture() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_HOTEL_PICTURE)
    }

    /**
     * The bubble count is stored as a number here, unlike the string "bubblesnum" used by the
     * copy, search, share and translate reports. A null type removes the "type" key.
     */
    @Throws(JSONException::class)
    fun reportClickSelectAll(bubNum: Int, type: String?, source: Int) {
        val json = JSONObject()
        json.put("bubnum", bubNum)
        json.put("type", type)
        json.put("sessionID", SessionHolder.getSessionId() ?: "null")
        json.put("interface", source.toString())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ID_SELECT_ALL, json)
    }

    /**
     * Same payload shape as reportClickCopy, sent under the share event id.
     */
    fun reportClickShare(tisNumber: Int, uuid: String?, source: Int) {
        val json = JSONObject()
        json.put("bubblesnum", tisNumber.toString())
        json.put("sessionID", SessionHolder.getSessionId() ?: "null")
        json.put("source", uuid)
        json.put("interface", source.toString())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), RESIDENT_SERVICE_CLICK_SHARE, json)
    }

    fun reportClickShowMore() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), CLICK_SHOW_MORE_SEPARATOR_ID)
    }

    fun reportClickSportCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_TEAM_CARD)
    }

    fun reportClickTaobaoCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), CLICK_TAOBAO_CARD_ID)
    }

    /**
     * Callers pass one of the REPORT_CLICK_TEL_* constants. The trigger package is added as in
     * reportClickContact.
     */
    fun reportClickTel(type: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", type)
        json.put("package", getTriggerPackageName())
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_TEL, json)
    }

    fun reportClickTouristCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SERVICE_CARD_TOURIST_CARD)
    }

    /**
     * Same payload shape as reportClickCopy, sent under the translate event id.
     */
    fun reportClickTranslate(tisNumber: Int, uuid: String?, source: Int) {
        val json = JSONObject()
        json.put("bubblesnum", tisNumber.toString())
        json.put("sessionID", SessionHolder.getSessionId() ?: "null")
        json.put("source", uuid)
        json.put("interface", source.toString())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), RESIDENT_SERVICE_CLICK_TRANSLATE, json)
    }

    /**
     * Only the trigger package is reported, with no card type.
     */
    fun reportClickUrl() {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("package", getTriggerPackageName())
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_URL, json)
    }

    /**
     * The raw type is normalised by getVideoType, so only "movie" or "video" ever reaches this
     * event.
     */
    fun reportClickVideoDetail(type: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", getVideoType(type))
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_VIDEO_CARD, json)
    }

    /**
     * The video id is sent as a string under "playback", and the type is normalised to "movie" or
     * "video".
     */
    fun reportClickVideoPlay(videoType: String, youkuOperatorVideoId: Int) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("videoType", getVideoType(videoType))
        json.put("playback", youkuOperatorVideoId.toString())
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_VIDEO_PLAY, json)
    }

    fun reportClickWeiboCard() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), CLICK_WEIBO_CARD_ID)
    }

    /**
     * The card type is reported as given under the call-click event.
     */
    fun reportDial(cardType: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", cardType)
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_CALL, json)
    }

    /**
     * Result is stored as a number. Article text goes in unchanged, so its length is whatever the
     * caller supplies.
     */
    fun reportDigestCollectResult(type: String, result: Int, article: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", type)
        json.put("result", result)
        json.put("article", article)
        BasicReporter.reportEventWithJson(appContext, COLLECT_RESULT_ID, json)
    }

    /**
     * Adds the elapsed time since the trigger. A stale or zero trigger timestamp in the analyzer
     * directly inflates the reported "time".
     */
    fun reportFirstShowCard(cardType: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", cardType)
        json.put("package", getTriggerPackageName())
        // Computed at reporting time, so the value grows with any delay between the card appearing
        // and this call.
        json.put("time", getLaunchTime())
        BasicReporter.reportEventWithJson(appContext, GENERATE_FIRST_CARD_ID, json)
    }

    /**
     * Shares DIGEST_GO_SEE_ID with reportGoToNotepad. Motion "1" marks this action, and "2" marks
     * the notepad one.
     */
    fun reportGoSeeAbstract() {
        val json = JSONObject()
        json.put("type", "wenzhai")
        json.put("motion", "1")
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), DIGEST_GO_SEE_ID, json)
    }

    /**
     * Same event as reportGoSeeAbstract, told apart by motion "2".
     */
    fun reportGoToNotepad() {
        val json = JSONObject()
        json.put("type", "wenzhai")
        json.put("motion", "2")
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), DIGEST_GO_SEE_ID, json)
    }

    /**
     * The source is normalised to its major type, the same way as in
     * reportGenerateServiceCardWithBasicInfo.
     */
    fun reportNoticeNewCardShow(source: String, type: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("source", SourceTypeUtil.toMajorSourceType(source))
        // The raw session id is stored here, so with org.json a null id omits the key rather than
        // writing "null".
        json.put("sessionID", SessionHolder.getSessionId())
        json.put("type", type)
        // The event id is given inline instead of through a companion constant.
        BasicReporter.reportEventWithJson(appContext, 513, json)
    }

    /**
     * Type carries the raw card type, and provider is derived from it by getMapProvider.
     */
    fun reportOpenMap(locationData: LocationData) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", locationData.cardType)
        json.put("provider", getMapProvider(locationData))
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_OPEN_MAP, json)
    }

    /**
     * A null content value removes the key under org.json, so the click event then carries an
     * empty payload.
     */
    fun reportRelatedSearchNativeItemClick(content: String?) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("content", content)
        BasicReporter.reportEventWithJson(appContext, CLICK_RELATED_SEARCH_CARD_ID, json)
    }

    /**
     * Same shape as the click variant, sent under the show event id.
     */
    fun reportRelatedSearchNativeItemShow(content: String?) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("content", content)
        BasicReporter.reportEventWithJson(appContext, SHOW_RELATED_SEARCH_CARD_ID, json)
    }

    /**
     * Nullable values are put raw, so a null tisNumber or session id drops that key. A null uuid
     * instead becomes the text "null". The text-setting type is read from
     * HiTouchCommonReportToBigData at call time.
     */
    fun reportSegmentCardShow(wordsNum: Int, uuid: String?, windowMode: String, tisNumber: Int?) {
        val json = JSONObject()
        json.put("wordsnum", wordsNum)
        json.put("package", getTriggerPackageName())
        json.put("bubnum", tisNumber)
        json.put("sessionID", SessionHolder.getSessionId())
        json.put("type", HiTouchCommonReportToBigData.getTextSettingType())
        json.put("source", uuid ?: "null")
        json.put("model", windowMode)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), SEGMENTCARD_SHOW_EVENT, json)
    }

    /**
     * Reports the total length of non-blank words plus the bubble count and screen mode. The event
     * id comes from ScanConfig rather than the companion object.
     */
    fun reportSegmentCardShowTextNum(words: List<String>, tisNumber: Int?, context: Context) {
        // Defaults to the full-screen mode. Only an Activity context lets the mode be read from
        // the actual window.
        var supportedNaviBar = ScreenModeUtil.getFullScreenMode()
        if (context is Activity) {
            supportedNaviBar = ScreenModeUtil.getScreenMode(context)
        }
        var keyCount = 0
        // Worked example: for ["ab ", "  ", "c"], "ab " is kept and adds 3 because its untrimmed
        // length is used, "  " is skipped, and "c" adds 1, giving 4.
        for (item in words) {
            // Only words that are not blank count towards the total
            val trimmed = (item as CharSequence).trim()
            if (trimmed != " " && trimmed.isNotEmpty()) {
                // Adds the length of the original item, so surrounding spaces on a non-blank word
                // still count.
                keyCount += item.length
            }
        }
        val json = JSONObject()
        json.put("wordsnum", keyCount)
        // A null bubble count is reported as 0 rather than being dropped.
        json.put("bubnum", tisNumber ?: 0)
        json.put("model", supportedNaviBar)
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), ScanConfig.ReportEventId.SEGMENT_NATIVE_CARD.code, json)
    }

    fun reportShowMore() {
        BasicReporter.reportEvent(BaseAppUtil.getAppContext(), SHOW_MORE_SEPARATOR_ID)
    }

    /**
     * Always sends two events in order: the basic-info event under GENERATE_SERVICE_CARD_ID, then
     * the trigger-info event. funcType is reported as "app_type", and a non-null videoSource
     * switches the second payload to the variant with "videosource".
     */
    fun reportShowServiceCard(cardType: String, provider: String, sourceType: String, videoSource: String? = null, expressType: String? = null, funcType: String? = null, faFlag: String? = null) {
        reportGenerateServiceCardWithBasicInfo(cardType, provider, videoSource, expressType, sourceType, funcType, faFlag)
        reportGenerateServiceCardWithTriggerInfo(cardType, provider, videoSource)
    }

    /**
     * A service card was built whose callers name no card type: event 3013 with the trigger package
     * only.
     */
    fun reportGenerateServiceCard() {
        val json = JSONObject()
        json.put("package", getTriggerPackageName())
        BasicReporter.reportEventWithJson(BaseAppUtil.getAppContext(), GENERATE_SERVICE_CARD_ID, json)
    }

    /**
     * The mode string is reported as given, next to the card type.
     */
    fun reportTakeTaxi(cardType: String, mode: String) {
        val appContext = BaseAppUtil.getAppContext()
        val json = JSONObject()
        json.put("type", cardType)
        json.put("mode", mode)
        BasicReporter.reportEventWithJson(appContext, SERVICE_CARD_CLICK_TAXI, json)
    }

    /**
     * The public string constants are the values callers pass as type or expressType arguments.
     * The private integers are the event ids handed to BasicReporter.
     */
    companion object {
        /**
         * Passed as expressType to reportShowServiceCard and reportClickExpress.
         */
        const val EXPRESS_TYPE_DEFAULT = "2"
        const val EXPRESS_TYPE_FA = "1"
        /**
         * Values accepted as the type argument of reportClickContact.
         */
        const val REPORT_CLICK_CONTACT_TYPE_CALL = "call"
        const val REPORT_CLICK_CONTACT_TYPE_CARD = "card"
        const val REPORT_CLICK_CONTACT_TYPE_SEND_MAIL = "send_mail"
        const val REPORT_CLICK_CONTACT_TYPE_SEND_SMS = "send_sms"
        /**
         * Values accepted as the type argument of reportClickEmail.
         */
        const val REPORT_CLICK_EMAIL_TYPE_MULTIPLE = "multiple"
        const val REPORT_CLICK_EMAIL_TYPE_SINGLE = "single"
        /**
         * Values accepted as the type argument of reportClickTel.
         */
        const val REPORT_CLICK_TEL_CALL = "call"
        const val REPORT_CLICK_TEL_CARD = "card"
        const val REPORT_CLICK_TEL_NEW_CONTACT = "new_contacts"
        const val REPORT_CLICK_TEL_SEND_SMS = "send_sms"
        private const val CLICK_BAIKE_CARD_ID = 2000
        private const val CLICK_DOUYIN_CARD_ID = 560
        /**
         * The only event id that is public; it is used by clickHotWordsProductCard.
         */
        const val CLICK_HOT_WORDS_CARD = 551
        private const val CLICK_RELATED_SEARCH_CARD_ID = 624
        private const val CLICK_SHOW_MORE_SEPARATOR_ID = 574
        private const val CLICK_TAOBAO_CARD_ID = 549
        private const val CLICK_WEIBO_CARD_ID = 2101
        private const val COLLECT_RESULT_ID = 330
        private const val DIGEST_GO_SEE_ID = 321
        private const val GENERATE_FIRST_CARD_ID = 24
        private const val GENERATE_SERVICE_CARD_ID = 3013
        private const val GENERATE_SERVICE_CARD_INFO_ID = 1000
        private const val ID_SELECT_ALL = 532
        private const val RESIDENT_SERVICE_CLICK_COPY = 210
        private const val RESIDENT_SERVICE_CLICK_SEARCH = 200
        private const val RESIDENT_SERVICE_CLICK_SHARE = 230
        private const val RESIDENT_SERVICE_CLICK_TRANSLATE = 548
        private const val SEGMENTCARD_SHOW_EVENT = 10
        private const val SERVICE_CARD_CLICK_BOOK_CARD = 1800
        private const val SERVICE_CARD_CLICK_CALL = 300
        private const val SERVICE_CARD_CLICK_CONTACT = 394
        private const val SERVICE_CARD_CLICK_EMAIL = 384
        private const val SERVICE_CARD_CLICK_MAP_CARD = 550
        private const val SERVICE_CARD_CLICK_MUSIC_CARD = 1600
        private const val SERVICE_CARD_CLICK_OPEN_MAP = 320
        private const val SERVICE_CARD_CLICK_TAXI = 310
        private const val SERVICE_CARD_CLICK_TEL = 404
        private const val SERVICE_CARD_CLICK_URL = 374
        private const val SERVICE_CARD_CLICK_VIDEO_CARD = 1200
        private const val SERVICE_CARD_CLICK_VIDEO_PLAY = 1201
        private const val SERVICE_CARD_EXPRESS_CHECK_IT_OUT = 1420
        private const val SERVICE_CARD_EXPRESS_GO_DETAIL = 1400
        private const val SERVICE_CARD_HOTEL_BIG_PICTURE = 1912
        private const val SERVICE_CARD_HOTEL_CARD = 1900
        private const val SERVICE_CARD_HOTEL_COMMENTS = 1914
        private const val SERVICE_CARD_HOTEL_MORE_COMMENTS = 1913
        private const val SERVICE_CARD_HOTEL_PAGE = 1910
        private const val SERVICE_CARD_HOTEL_PICTURE = 1911
        private const val SERVICE_CARD_HOTEL_SUMMARY = 1915
        private const val SERVICE_CARD_TEAM_CARD = 1500
        private const val SERVICE_CARD_TOURIST_CARD = 1700
        private const val SHOW_MORE_SEPARATOR_ID = 515
        private const val SHOW_RELATED_SEARCH_CARD_ID = 623

        /**
         * Serialises any map to a JSON string with a newly built default Gson instance on each
         * call.
         */
        private fun <K, V> Map<K, V>.toJson(): String {
            return GsonBuilder().create().toJson(this)
        }
    }
}
