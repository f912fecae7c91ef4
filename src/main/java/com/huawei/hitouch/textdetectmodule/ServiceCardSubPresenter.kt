/*
 * Fetches card data for a text selection and passes it to the view: digest, local, cloud,
 * app-download, related-search and FA cards. Each show method gets its data in coroutineScope,
 * mostly through async on Dispatchers.Default. It awaits that result and then calls a
 * TextDetectContract.View method. Cloud, local and app-download requests keep their Deferred in a
 * field, so a new request of the same kind cancels the previous one before starting. A null model
 * turns cloud and local queries into empty lists, and those empty lists are still sent to the
 * view.
 */
package com.huawei.hitouch.textdetectmodule

import app.card.CardData
import app.card.CardDataProvider
import com.alibaba.android.arouter.launcher.ARouter
import com.huawei.base.log.logDebug
import com.huawei.base.log.logError
import com.huawei.base.log.logInfo
import com.huawei.base.log.logWarn
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.fafactory.FaCardViewWrapper
import com.huawei.hitouch.fafactory.api.FaCardFetcher
import com.huawei.hitouch.sheetuikit.content.request.SelectData
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.appdownload.AppDownloadCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.digest.DigestNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.relatedsearch.RelatedSearchDataFetcher
import com.huawei.hitouch.textdetectmodule.util.DigestShowUtil
import com.huawei.hitouch.textdetectmodule.util.NlpDataConverter
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.commonutil.IntentExtraUtils
import java.time.Clock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * 业务卡片展示
 *
 */
class ServiceCardSubPresenter(
    private val view: TextDetectContract.View,
    private val model: TextDetectModel?,
    private val coroutineScope: CoroutineScope
) : KoinComponent {

    companion object {
        private const val TAG = "ServiceCardSubPresenter"
        /**
         * Upper bound in milliseconds for waiting on app-download data: if the fetch is still
         * running after 8000 ms, no card is shown.
         */
        private const val APP_DOWNLOAD_TIME_OUT = 8000L
    }

    /**
     * Kept so that a repeated showCloudServiceCards call can cancel the earlier query.
     */
    private var queryCloudCardsJob: Deferred<List<BaseNativeCardData>>? = null
    private var queryLocalCardsJob: Deferred<List<BaseNativeCardData>>? = null
    private val nlpDataConverter: NlpDataConverter by inject()
    /**
     * Holds the running app-download fetch; showAppDownloadCard cancels it on entry, even when
     * that call then returns early.
     */
    private var appDownloadLocalCardsJob: kotlinx.coroutines.Deferred<CardData?>? = null

    /**
     * Resolved once, on first use, by route path. If the route does not yield a CardDataProvider,
     * the safe cast leaves this null, the fetch yields null and no card is shown.
     */
    private val appDownloadDataFetcher by lazy {
        ARouter.getInstance().build("/PpsDownload/AppDownload/Data")
            .navigation() as? CardDataProvider
    }

    /**
     * Koin builds the fetcher on first access, with this presenter's coroutineScope as its
     * parameter.
     */
    private val dataFetcher: RelatedSearchDataFetcher by inject {
        parametersOf(coroutineScope)
    }

    /**
     * Resolves a fetcher through Koin on every call. It runs init and getFaCard on
     * Dispatchers.Default and awaits each one, building the search parameters in between on the
     * caller's dispatcher. The awaits keep the order init, build parameters, fetch.
     */
    private suspend fun getCardViewsByName(videoName: String): FaCardViewWrapper? {
        val faCardFetcher : FaCardFetcher by inject {
            parametersOf(BaseAppUtil.getAppContext())
        }
        coroutineScope.async(Dispatchers.Default) {faCardFetcher.init("text")}.await()
        faCardFetcher.buildSearchVideoCardParams(videoName)
        return coroutineScope.async(Dispatchers.Default) { faCardFetcher.getFaCard() }.await()
    }

    private suspend fun queryCloudCardsData(bean: NlpResultBean): List<BaseNativeCardData> {
        // Current UTC epoch milliseconds, passed to the model as a string.
        val time = Clock.systemUTC().millis().toString()
        val queryCloudCardsData = model?.queryCloudCardsData(time, bean)
        logInfo(TAG, "queryCloudCardsData size: ${queryCloudCardsData?.size}")
        return queryCloudCardsData ?: emptyList()
    }

    private suspend fun queryLocalCardsData(bean: NlpResultBean): List<BaseNativeCardData> {
        val queryLocalCardsData = model?.queryLocalCardsData(bean)
        logInfo(TAG, "queryLocalCardsData size: ${queryLocalCardsData?.size}")
        return queryLocalCardsData ?: emptyList()
    }

    private suspend fun showDigestCard() {
        val context = BaseAppUtil.getAppContext()
        // Digest cards are shown only when the running app has this package name; in any other app
        // nothing is shown.
        if (!isAppPackage(context, "com.huawei.hitouch")) {
            logWarn(TAG, "not show digest card since this is not hitouch app")
            return
        }
        val digestData = withContext(Dispatchers.Default) {
            // When neither check passes, a default DigestNativeCardData is built instead of
            // querying the model. Like a model result, it reaches the view only if its isValid
            // returns true.
            if (DigestShowUtil.isHiBoardSupport() || DigestShowUtil.isSystemSupportOwnReadLater()) {
                model?.queryDigestCardData()
            } else {
                logError(TAG, "neither hiboard or hitouch supports readlater")
                DigestNativeCardData()
            }
        }
        logInfo(TAG, "showDigestCard valid: ${digestData?.isValid()}")
        // A null result, an invalid one, or one of another type all skip the view.
        if (digestData != null && digestData.isValid() && digestData is DigestNativeCardData) {
            view.showDigestCard(digestData)
            logInfo(TAG, "Landmark Level Show: text showDigestCard")
        }
    }

    private suspend fun showLocalServiceCard(bean: NlpResultBean) {
        // Cancels the previous local query, so that only the latest bean's results are awaited
        // here.
        queryLocalCardsJob?.cancel()
        queryLocalCardsJob = coroutineScope.async(Dispatchers.Default) {
            queryLocalCardsData(bean)
        }
        (queryLocalCardsJob?.await() ?: emptyList()).let { localServiceCardsList ->
            logWarn(TAG, "showLocalServiceCard size: ${localServiceCardsList.size}")
            view.showLocalServiceCard(localServiceCardsList)
        }
    }

    suspend fun showAppDownloadCard(data: SelectData) {
        logInfo(TAG, "showAppDownloadCard ${appDownloadLocalCardsJob?.isActive}")
        appDownloadLocalCardsJob?.cancel()
        // Returns when the fragment has no activity, because the activity supplies both the intent
        // read below and the context for loading.
        val fragmentActivity = view.getFragment().activity ?: return
        if (data !is TextSelectData) {
            return
        }
        val from = IntentExtraUtils.getStringExtraOrDefault(
            fragmentActivity.intent, "source_key",
            "NORMAL"
        )
        // A source_key extra other than NORMAL means no card; NORMAL is also the default value
        // passed in.
        if (from != "NORMAL") {
            logInfo(TAG, "not from normal, do nothing !")
            return
        }
        val shareText = data.nlpInputText
        // An empty nlpInputText starts no fetch, so the job cancelled above is not replaced.
        if (shareText.isEmpty()) {
            return
        }
        appDownloadLocalCardsJob = coroutineScope.async(Dispatchers.Default) {
            appDownloadDataFetcher?.loadCardData(fragmentActivity, shareText)
        }
        // A timeout, a null provider or a null card all give null here, and then nothing is shown.
        // A timeout stops only this await, not the async job.
        val data = withTimeoutOrNull(APP_DOWNLOAD_TIME_OUT) {
            appDownloadLocalCardsJob?.await()
        }
        logInfo(TAG, "get result ${data == null}")
        if (data == null) {
            return
        }
        view.showAppDownLoadCard(AppDownloadCardData(data))
    }

    suspend fun showCloudServiceCards(bean: NlpResultBean) {
        queryCloudCardsJob?.cancel()
        queryCloudCardsJob = coroutineScope.async(Dispatchers.Default) {
            queryCloudCardsData(bean)
        }
        (queryCloudCardsJob?.await() ?: emptyList()).let { nativeCardDataList ->
            logInfo(TAG, "showCloudServiceCards size: ${nativeCardDataList.size}")
            // The view update is launched on the main dispatcher and not awaited, so this function
            // can return before the cards are shown.
            coroutineScope.launch(Dispatchers.Main) {
                    view.showCloudServiceCard(nativeCardDataList)
            }
        }
    }

    /**
     * Returns the launched Job. Its checks run on Dispatchers.Default and stop quietly on an empty
     * bean, a different host package, or an empty video name.
     */
    fun showFaCard(nlpResultBean: NlpResultBean) = coroutineScope.launch(Dispatchers.Default) {
        logInfo(TAG, "showFaCard")
        if (nlpResultBean.isEmpty()) {
            return@launch
        }
        val context = BaseAppUtil.getAppContext()
        if (!isAppPackage(context, "com.huawei.hitouch")) {
            return@launch
        }
        val name = nlpDataConverter.getVideoName(nlpResultBean)
        logInfo(TAG, "showFaCard name :$name")
        if (name == "") {
            return@launch
        }
        // The fetch runs in a main-dispatcher coroutine because its result is added to the view.
        // getCardViewsByName moves the init and fetch steps to Dispatchers.Default.
        coroutineScope.launch(Dispatchers.Main) {
            val faCardViewWrapper = getCardViewsByName(name)
            faCardViewWrapper?.takeIf { it != null }?.let {
                view.addCardByViewList(faCardViewWrapper)
            }
        }
    }


    suspend fun showLocalCards(bean: NlpResultBean, data: SelectData) {
            // The digest step finishes before local service cards are queried.
            showDigestCard()
            showLocalServiceCard(bean)
    }

    suspend fun showRelatedSearchCard(selectText: String, sourceType: String) {
            // Only NoSuchElementException is caught and turned into null; any other exception
            // reaches the caller.
            val relatedSearchCardData = try {
                coroutineScope.async(Dispatchers.Default) {
                    dataFetcher.getRelatedSearchData(selectText, sourceType)
                }.await()
            } catch (exception: NoSuchElementException) {
                logError(TAG, "NoSuchElementException: $exception")
                null
            }
            logDebug(TAG, "showRelatedSearchCard data: $relatedSearchCardData")
            // Null or invalid data shows nothing; valid data goes to the view as a one-element
            // list.
            if (relatedSearchCardData == null || !relatedSearchCardData.isValid()) {
                return
            }
            view.showRelatedSearchCard(listOf(relatedSearchCardData))
    }
}
