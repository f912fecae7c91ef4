/*
 * Presenter for a page of native cards that holds the data for each kind of card and turns it into
 * view holders from NativeCardViewHolderFactory. Each setter stores its data and draws the card at
 * once when the view reports isReadyToShow; otherwise onViewCreated later draws every stored kind
 * that is not yet shown, using the has*Shown flags. Service cards pass through a chip filter and a
 * shared total counter that caps them and reports the first card. onViewCreated also starts a
 * coroutine that shows at most one notice card. Display events are sent to NativeCardReporter.
 */
package com.huawei.hitouch.textdetectmodule.cards

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.huawei.base.log.Logger
import com.huawei.hitouch.sheetuikit.updatenotice.NoticeNewCardBaseViewHolder
import com.huawei.hitouch.textdetectmodule.TextDetectPresenter
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.SheetControllableViewHolder
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.appdownload.AppDownloadCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.segment.SegmentNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.datareport.NativeCardReporter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.NativeCardViewHolderFactory
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.ScrollStatusObservable
import com.huawei.hitouch.textdetectmodule.cards.nativecard.holder.SegmentNativeCardViewHolder
import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectNewCardAnalyzer
import com.huawei.hitouch.textdetectmodule.cards.noticenew.TextDetectPrivacyProtectUpdateCardViewHolder
import com.huawei.hitouch.textdetectmodule.cards.noticenew.creator.TextDetectNoticeCreatorImpl
import com.huawei.scanner.commonutil.IntentExtraUtils
import com.huawei.scanner.commonutil.OsInfoUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

class NativeCardPagePresenter(
    private val nativeCardView: NativeCardPageContract.View,
    internal val context: Context?,
    private val coroutineScope: CoroutineScope
) : NativeCardPageContract.Presenter, KoinComponent {

    /**
     * Receives every display event: card shown, first card, show-more and notice-card events.
     */
    private val nativeCardReporter: NativeCardReporter by inject()

    internal val textDetectNewCardAnalyzer: TextDetectNewCardAnalyzer by inject()

    private var nlpResultBean: NlpResultBean? = null

    private var viewHolderFactory: NativeCardViewHolderFactory? = null

    private var segmentNativeCardData: SegmentNativeCardData? = null

    private var digestNativeCardData: DigestNativeCardData? = null

    private var localAppDownloadCardData: AppDownloadCardData? = null

    private var localServiceCardsData: Array<BaseNativeCardData>? = null

    private var cloudServiceCardsData: Array<BaseNativeCardData>? = null

    private var tklServiceCardData: Array<BaseNativeCardData>? = null

    /**
     * Counts only cards that go through countServiceCard, meaning service cards and the digest
     * card. The segment card is not counted. This count limits addServiceCard.
     */
    private var totalCardsCount = 0

    private var hasSegmentShown = false

    private var hasDigestShown = false

    private var hasAppDownloadCardShwn = false

    private var hasLocalServiceShown = false

    private var hasCloudServiceShown = false

    private var hasRelatedSearchCardShown = false

    private var hasTklCardShown = false

    private var hasHotWordsCardShown = false

    private var hotWordsCardData: Array<BaseNativeCardData>? = null

    private var relatedSearchCardData: Array<BaseNativeCardData>? = null

    /**
     * Attached only to a segment holder that is ScrollStatusObservable, so it must be set with
     * addScrollObserver before showSegmentCard runs.
     */
    private var scrollStatusObserver: ((Boolean) -> Unit)? = null

    /**
     * Once true, showMoreCardSeparator no longer shows the separator or hides low-priority cards
     * again.
     */
    var isClickedMoreCard = false

    /**
     * False until onViewCreated reads the intent, so local and cloud data set before that point
     * are stored unfiltered and filtered there.
     */
    private var needSpecialChipRules = false

    /**
     * Storing the height also pushes it to the view straight away.
     */
    override var containerHeight: Int = 0
        set(value) {
            field = value
            nativeCardView.updateContainerHeight(value)
        }

    internal var textDetectPresenter: TextDetectPresenter? = null

    /**
     * Cards are added in array order while fewer than SERVICE_CARD_MAX_SIZE are counted.
     * return@forEach only skips the current item, and the count never drops, so every later item
     * is skipped too. For example, with 28 counted and an array of 3, the first card is added
     * (count 29) and the other two are logged and dropped. A card whose type the factory cannot
     * create is neither added nor counted. Low-priority cards are added but not reported until the
     * separator is clicked.
     */
    private fun addServiceCard(datas: Array<BaseNativeCardData>) {
        datas.forEach {
            if (totalCardsCount >= SERVICE_CARD_MAX_SIZE) {
                Logger.info(TAG, "addServiceCard card size exceed")
                return@forEach
            }
            viewHolderFactory?.create(it.cardType)?.apply {
                bindData(it)
                nativeCardView.addServiceCard(this)
                if (!nativeCardView.isLowPriorityCard(this)) {
                    reportShowCard(it)
                }
                countServiceCard(getCardType())
            }
        }
    }

    /**
     * The first counted card, whether digest or service, also triggers reportFirstShowCard with
     * its type.
     */
    private fun countServiceCard(cardType: String) {
        if (totalCardsCount == 0) {
            nativeCardReporter.reportFirstShowCard(cardType)
        }
        ++totalCardsCount
    }

    /**
     * When needRules is false the input array is returned unchanged. Otherwise phone, contact,
     * email and url cards are removed, and on HarmonyOS express cards are removed as well. The
     * relative order of the remaining cards is kept.
     */
    private fun filterNativeCardsBySpecialChipRules(needRules: Boolean, datas: Array<BaseNativeCardData>): Array<BaseNativeCardData> {
        var result = datas
        Logger.info(TAG, "filterNativeCardsBySpecialChipRules")
        if (needRules) {
            result = if (!OsInfoUtil.isHarmonyOs()) {
                datas.filter { bean ->
                    bean.cardType != "phoneNum" && bean.cardType != "contacts" && bean.cardType != "contact_detail" && bean.cardType != "contact_relation"
                        && bean.cardType != "email" && bean.cardType != "url"
                }.toTypedArray()
            } else {
                datas.filter { bean ->
                    bean.cardType != "phoneNum" && bean.cardType != "contacts" && bean.cardType != "contact_detail" && bean.cardType != "contact_relation"
                        && bean.cardType != "email" && bean.cardType != "url" && bean.cardType != "express"
                }.toTypedArray()
            }
        }
        return result
    }

    /**
     * Used by the segment card's translate button. It does nothing when no TextDetectPresenter has
     * been set.
     */
    internal fun jumpToTextTranslate(text: String) {
        textDetectPresenter?.jumpToTextTranslate(text)
    }

    /**
     * A fresh holder is created only to ask the view whether this card type is low priority. It is
     * never bound or added, and the card is reported only when the view says it is low priority.
     */
    private fun reportShowLowPriorityCard(data: BaseNativeCardData) {
        viewHolderFactory?.create(data.cardType)?.apply {
            if (nativeCardView.isLowPriorityCard(this)) {
                reportShowCard(data)
            }
        }
    }

    private fun showAppDownloadCard() {
        Logger.info(TAG, "showAppDownloadCard")
        // The flag is set before the null check, so onViewCreated will not retry this card even
        // when no data was present. The card is not counted toward totalCardsCount.
        hasAppDownloadCardShwn = true
        val appDownloadCardData = localAppDownloadCardData ?: return
        viewHolderFactory?.create(appDownloadCardData.cardType)?.apply {
            bindData(appDownloadCardData)
            nativeCardView.addAppDownloadCard(this)
            reportShowCard(appDownloadCardData)
        }
    }

    private fun showCloudServiceCard() {
        Logger.info(TAG, "showCloudServiceCard")
        // Existing "express" service cards are removed first, then the cloud cards and bottom
        // padding are added.
        nativeCardView.clearServiceCard("express")
        cloudServiceCardsData?.let { addServiceCard(it) }
        nativeCardView.addCardBottomPadding()
        hasCloudServiceShown = true
    }

    private fun showDigestCard() {
        Logger.info(TAG, "showDigestCard")
        // With no data, the method returns before the flag is set, so a later call can still show
        // the card.
        val digestCard = digestNativeCardData ?: return
        viewHolderFactory?.create(digestCard.cardType)?.apply {
            bindData(digestCard)
            nativeCardView.addDigestCard(this)
            reportShowCard(digestCard)
            countServiceCard(getCardType())
        }
        hasDigestShown = true
    }

    private fun showHotWordsCard() {
        Logger.info(TAG, "showHotWordsCard")
        // Earlier hot-word cards are cleared so the new array replaces them and does not stack on
        // top of them.
        nativeCardView.clearServiceCard("hotwords")
        hotWordsCardData?.let { addServiceCard(it) }
        hasHotWordsCardShown = true
    }

    private fun showLocalServiceCard() {
        Logger.info(TAG, "showLocalServiceCard")
        // Nothing is cleared first, so each call appends the whole local array again, still
        // subject to the card cap.
        localServiceCardsData?.let { addServiceCard(it) }
        hasLocalServiceShown = true
    }

    /**
     * Both IO lookups run at the same time, and the work resumes on Main after both finish. A null
     * privacy answer, which happens when no TextDetectPresenter is set, counts as not allowed. The
     * privacy-protect card gets priority when it is allowed. Otherwise the first remaining holder
     * that has a view is shown, so no more than one notice card appears. The returned Job is not
     * kept by onViewCreated.
     */
    private fun showNoticeNewCardIfNeeded(): Job {
        return coroutineScope.launch(Dispatchers.Main) {
            val canPrivacyProtectShowAsync = coroutineScope.async(Dispatchers.IO) {
                textDetectPresenter?.canPrivacyProtectShow()
            }
            val hagDataAsync = coroutineScope.async(Dispatchers.IO) {
                textDetectNewCardAnalyzer.requestHagForUpdateCardData()
            }
            val canPrivacyProtectShow = canPrivacyProtectShowAsync.await()
            val hagData = hagDataAsync.await()
            val textDetectNoticeCreator = get<TextDetectNoticeCreatorImpl>(parameters = {
                parametersOf(context, hagData)
            })

            val holders = textDetectNoticeCreator.getValidCards()
            if (canPrivacyProtectShow == true) {
                val holder = holders.filterIsInstance<TextDetectPrivacyProtectUpdateCardViewHolder>().firstOrNull()
                if (showNoticeNewCards(holder)) {
                    return@launch
                }
            }
            val otherHolders = holders.filterNot { it is TextDetectPrivacyProtectUpdateCardViewHolder }
            otherHolders.forEach { if (showNoticeNewCards(it)) { return@launch } }
        }
    }

    /**
     * A holder with no view is rejected and returns false, so the caller tries the next one. The
     * show event is reported only when context is an Activity, and the source defaults to
     * "NORMAL".
     */
    private fun showNoticeNewCards(holder : NoticeNewCardBaseViewHolder?) : Boolean {
        val cardView = holder?.view
        if (cardView != null) {
            nativeCardView.showNoticeNewCard(cardView)
            (context as? Activity)?.let { activity ->
                val intent = activity.intent ?: Intent()
                val sourceKey = IntentExtraUtils.getStringExtraOrDefault(intent, "source_key", "NORMAL")
                nativeCardReporter.reportNoticeNewCardShow(sourceKey, holder.getType())
            }
            return true
        }
        return false
    }

    private fun showRelatedSearchCard() {
        Logger.info(TAG, "showRelatedSearchCard")
        // Like local cards, nothing is cleared first, so repeated calls while ready append the
        // array again.
        relatedSearchCardData?.let { addServiceCard(it) }
        hasRelatedSearchCardShown = true
    }

    private fun showSegmentCard() {
        Logger.info(TAG, "showSegmentCard")
        val segmentCard = segmentNativeCardData ?: return
        // Extra wiring is applied by capability before binding. The translate button goes to
        // jumpToTextTranslate, NLP data drives special chips, the scroll observer is added and the
        // sheet controller is set. The segment card reports first-show directly and is not counted
        // in totalCardsCount.
        viewHolderFactory?.create(segmentCard.cardType)?.apply {
            if (this is SegmentNativeCardViewHolder) {
                setTranslateButtonClickListener { jumpToTextTranslate(it) }
                setChipSpecialTypesHandler(nlpResultBean)
            }
            if (this is ScrollStatusObservable) {
                scrollStatusObserver?.let { addObserver(observer = it) }
            }
            if (this is SheetControllableViewHolder) {
                textDetectPresenter?.getSheetController()?.let { setController(it) }
            }
            bindData(segmentCard)
            nativeCardView.addSegmentCard(this)
            reportShowCard(segmentCard)
            nativeCardReporter.reportFirstShowCard(getCardType())
        }
        hasSegmentShown = true
    }

    private fun showTklServiceCard() {
        Logger.info(TAG, "showTklServiceCard")
        // Old "taobao" cards are cleared so the new array replaces them.
        nativeCardView.clearServiceCard("taobao")
        tklServiceCardData?.let { addServiceCard(it) }
        hasTklCardShown = true
    }

    override fun addScrollObserver(scrollStatusObserver: (Boolean) -> Unit) {
        this.scrollStatusObserver = scrollStatusObserver
    }

    /**
     * Reveals hidden low-priority cards and reports those from the local and cloud arrays only.
     * Tkl, hot-word and related-search cards are not reported here.
     */
    override fun clickMoreCardSeparator() {
        isClickedMoreCard = true
        nativeCardView.hideMoreCardSeparator()
        nativeCardView.showLowPriorityCard()
        localServiceCardsData?.let { lowPriorityDataArray ->
            for (data in lowPriorityDataArray) {
                reportShowLowPriorityCard(data)
            }
        }
        cloudServiceCardsData?.let { lowPriorityDataArray ->
            for (data in lowPriorityDataArray) {
                reportShowLowPriorityCard(data)
            }
        }
        nativeCardReporter.reportClickShowMore()
    }

    override fun onViewCreated() {
        Logger.info(TAG, "onViewCreated")
        // This must run before cloud and local data are filtered. Data set earlier was stored
        // unfiltered, so it is filtered here.
        needSpecialChipRules = !IntentExtraUtils.getBooleanExtra((context as? Activity)?.intent, "LONG_SCREEN_SHOT", false)
        // Filtering again at this point is needed because setters called before this ran with the
        // rules off.
        localServiceCardsData = localServiceCardsData?.let { filterNativeCardsBySpecialChipRules(needSpecialChipRules, it) }
        cloudServiceCardsData = cloudServiceCardsData?.let { filterNativeCardsBySpecialChipRules(needSpecialChipRules, it) }
        // The notice card is loaded asynchronously and may appear after the cards below.
        showNoticeNewCardIfNeeded()
        // Each kind is shown only if a setter stored data before the view was ready and it has not
        // been shown yet. The calls run in this order: segment, digest, app download, local,
        // cloud, tkl, hot words, related search.
        if (!hasSegmentShown && segmentNativeCardData != null) {
            showSegmentCard()
        }
        if (!hasDigestShown && digestNativeCardData != null) {
            showDigestCard()
        }
        if (!hasAppDownloadCardShwn && localAppDownloadCardData != null) {
            showAppDownloadCard()
        }
        if (!hasLocalServiceShown && localServiceCardsData != null) {
            showLocalServiceCard()
        }
        if (!hasCloudServiceShown && cloudServiceCardsData != null) {
            showCloudServiceCard()
        }
        if (!hasTklCardShown && tklServiceCardData != null) {
            showTklServiceCard()
        }
        if (!hasHotWordsCardShown && hotWordsCardData != null) {
            showHotWordsCard()
        }
        if (!hasRelatedSearchCardShown && relatedSearchCardData != null) {
            showRelatedSearchCard()
        }
    }

    override fun onViewInVisible() {
        Logger.info(TAG, "onViewInVisible")
        nativeCardView.onViewInVisible()
    }

    override fun onViewVisible() {
        Logger.info(TAG, "onViewVisible")
        nativeCardView.onViewVisible()
    }

    override fun setAppDownloadCardData(localAppDownloadCardBean: AppDownloadCardData) {
        Logger.info(TAG, "setAppDownloadCardData ${localAppDownloadCardBean.isValid()}")
        localAppDownloadCardData = localAppDownloadCardBean
        if (nativeCardView.isReadyToShow()) {
            showAppDownloadCard()
        }
    }

    override fun setCloudServiceCardData(cardDataArray: Array<BaseNativeCardData>) {
        Logger.info(TAG, "setCloudServiceCardData ${cardDataArray.size}")
        // Filtered with the current rule setting. Before onViewCreated this is false, so the data
        // is stored as is.
        cloudServiceCardsData = filterNativeCardsBySpecialChipRules(needSpecialChipRules, cardDataArray)
        if (nativeCardView.isReadyToShow()) {
            showCloudServiceCard()
        }
    }

    override fun setDigestCardData(digestCardData: DigestNativeCardData) {
        Logger.info(TAG, "setDigestCardData ${digestCardData.isValid()}")
        digestNativeCardData = digestCardData
        if (nativeCardView.isReadyToShow()) {
            showDigestCard()
        }
    }

    override fun setHotWordsCard(cardDataArray: Array<BaseNativeCardData>) {
        hotWordsCardData = cardDataArray
        if (nativeCardView.isReadyToShow()) {
            showHotWordsCard()
        }
    }

    override fun setLocalServiceCardData(cardDataArray: Array<BaseNativeCardData>) {
        Logger.info(TAG, "setLocalServiceCardData ${cardDataArray.size}")
        localServiceCardsData = filterNativeCardsBySpecialChipRules(needSpecialChipRules, cardDataArray)
        if (nativeCardView.isReadyToShow()) {
            showLocalServiceCard()
        }
    }

    override fun setRelatedSearchCard(cardDataArray: Array<BaseNativeCardData>) {
        relatedSearchCardData = cardDataArray
        if (nativeCardView.isReadyToShow()) {
            showRelatedSearchCard()
        }
    }

    /**
     * nlpResultBean is kept for setChipSpecialTypesHandler when the segment holder is created.
     */
    override fun setSegmentCardData(segmentData: SegmentNativeCardData, nlpResultBean: NlpResultBean) {
        Logger.info(TAG, "setSegmentCardData ${segmentData.isValid()}")
        segmentNativeCardData = segmentData
        this.nlpResultBean = nlpResultBean
        if (nativeCardView.isReadyToShow()) {
            showSegmentCard()
        }
    }

    override fun setTextDetectPresenter(presenter: TextDetectPresenter) {
        textDetectPresenter = presenter
    }

    override fun setTklServiceCard(cardDataArray: Array<BaseNativeCardData>) {
        tklServiceCardData = cardDataArray
        if (nativeCardView.isReadyToShow()) {
            showTklServiceCard()
        }
    }

    /**
     * Runs at most once while the separator is not yet showing, and never after the user has
     * clicked it.
     */
    override fun showMoreCardSeparator() {
        if (!nativeCardView.isMoreCardSeparatorShowed() && !isClickedMoreCard) {
            Logger.info(TAG, "showMoreCardSeparator")
            nativeCardView.showMoreCardSeparator()
            nativeCardView.hideLowPriorityCard()
            nativeCardReporter.reportShowMore()
        }
    }

    /**
     * A null context leaves the factory null, so every show method adds nothing, although the
     * shown flags are still set.
     */
    init {
        viewHolderFactory = context?.let {
            get<NativeCardViewHolderFactory>(parameters = { parametersOf(it) })
        }
    }

    companion object {
        private const val TAG = "NativeCardPagePresenter"
        /**
         * Upper bound on totalCardsCount that addServiceCard checks. Digest cards also count
         * toward it.
         */
        const val SERVICE_CARD_MAX_SIZE = 29
    }
}
