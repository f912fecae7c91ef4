/*
 * Builds card data for detected text from two sources: a cloud request and local parsing of an NLP
 * result JSON. For cloud cards, the NLP result is filtered against the user's contacts, wrapped
 * into a request body and sent through an injected CloudCardsAcquirer; an injected
 * CloudCardResultAcquirer then turns the response into native cards. For local cards, the NLP JSON
 * is parsed once and fed to URL, email, phone-number and name converters. The combined list then
 * goes through two removal passes: a hash-based one in this class and an injected
 * CardDataDeduplicator. Collaborators come from Koin, some built with call-specific parameters.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import android.content.Context
import android.text.TextUtils
import com.google.gson.Gson
import com.huawei.base.log.Logger
import com.huawei.hitouch.hitouchsdk.common.CentralConstants
import com.huawei.hitouch.hitouchsdk.localcard.ContactUtil
import com.huawei.hitouch.textdetectmodule.bean.NlpResultJsonObject
import com.huawei.hitouch.textdetectmodule.cards.local.LocalCardsAcquirer
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.BaseNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.email.converter.EmailNativeCardDataFactory
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.ContactNativeCardData
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter.ContactCardDataConverter
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.phonenumber.converter.ContactRelationDataParser
import com.huawei.hitouch.textdetectmodule.cards.nativecard.bean.url.UrlNativeCardData
import com.huawei.hitouch.textdetectmodule.util.CardDataDeduplicator
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

internal class CardsAcquirer(private val context: Context) : KoinComponent {

    companion object {
        private const val TAG = "CardsAcquirer"
    }

    /**
     * Keeps the first card for each hash code, in input order, and drops later cards with the same
     * hash. A contact card is hashed as a copy with its phone number normalized and its last
     * constructor argument set to null. Two contact cards whose numbers normalize to the same form
     * therefore count as one, as long as name, avatar and contactId also match.
     */
    private fun distinct(list: List<BaseNativeCardData>): List<BaseNativeCardData> {
        val result = arrayListOf<BaseNativeCardData>()
        val set = HashSet<Int>()
        list.forEach { data ->
            val hashCode = when (data) {
                is ContactNativeCardData -> {
                    val standardTel = ContactUtil.getStandardPhoneNum(data.tel)
                    ContactNativeCardData(standardTel, data.name, data.avatar, data.contactId, null).hashCode()
                }
                else -> data.hashCode()
            }
            if (set.add(hashCode)) {
                result.add(data)
            }
        }
        return result
    }

    private fun generateServerRequestBody(nlpResult: String, packageName: String, userId: String): String? {
        // The NLP text is passed through removeFamousForNlp with the user's contacts before the
        // body is built, so the server gets the filtered form, not the raw result.
        val nlpForServer = CloudCardsAcquirePrepare.removeFamousForNlp(nlpResult, ContactUtil.getContacts(userId))
        Logger.logDebug(TAG, "nlpForServer is " + nlpForServer)
        return CloudCardsAcquirePrepare.getWeiBoServerBody(context, nlpForServer, packageName, userId)
    }

    private suspend fun requestServerCards(sessionId: String, nlpResult: String, packageName: String, userId: String): CloudCardAcquirerResult? {
        Logger.logInfo(TAG, "requestServerCards")
        val requestBody = generateServerRequestBody(nlpResult, packageName, userId)
        // A null or empty body stops the request with a CloudErrorException, which
        // acquireServerCards catches and turns into a null result.
        if (TextUtils.isEmpty(requestBody)) {
            Logger.logWarn(TAG, CloudErrorException.REQUEST_BODY_EMPTY)
            throw CloudErrorException(CloudErrorException.REQUEST_BODY_EMPTY)
        }
        val acquirer: CloudCardsAcquirer? = createCloudCardsAcquirer(requestBody!!, sessionId)
        // If no acquirer could be created, the result is null with no request made.
        return acquirer?.request()
    }

    /**
     * get list of native card from server call result
     *
     * @param nlpResult nlp result
     * @param packageName package name of src app
     * @param userId id of user account
     * @return list of native cards
     */
    suspend fun acquireCloudCardsData(sessionId: String, nlpResult: String, packageName: String, userId: String): List<BaseNativeCardData> {
        // A null result, or a result with no card data, both end in an empty list.
        val cloudCardAcquirerResult = acquireServerCards(sessionId, nlpResult, packageName, userId)
        val cloudCardResultData = cloudCardAcquirerResult?.cloudCardResultData
        if (cloudCardResultData != null) {
            val cloudCardResultAcquirer: CloudCardResultAcquirer by inject()
            return cloudCardResultAcquirer.requestCloudCardResult(cloudCardResultData)
        }
        return emptyList()
    }

    /**
     * get local cards
     *
     * @param nlpResult nlp result
     * @param packageName package name of src app
     * @return local cards json string
     */
    fun acquireLocalCards(nlpResult: String, packageName: String): String {
        Logger.logInfo(TAG, "requestLocalCards start")
        // The acquirer is resolved with this call's NLP result and package name as parameters, so
        // each call gets one bound to its own input.
        val localCardsAcquirer: LocalCardsAcquirer by inject { parametersOf(nlpResult, packageName) }
        val result = localCardsAcquirer.request()
        Logger.logDebug(TAG, "requestLocalCards result: $result")
        Logger.logInfo(TAG, "requestLocalCards end")
        return result
    }

    /**
     * get list of native card from local creator
     *
     * @param nlpResult nlp result
     * @param packageName package name of src app
     * @return list of native cards
     */
    fun acquireLocalCardsData(nlpResult: String?, packageName: String): List<BaseNativeCardData> {
        // Null or empty input (no NLP result) yields an empty list without parsing.
        if (nlpResult.isNullOrEmpty()) {
            return emptyList()
        }

        val nlpResultJsonObject = get<Gson>().fromJson(nlpResult, NlpResultJsonObject::class.java)
        val contactRelationList = ContactRelationDataParser().parseRelation(nlpResultJsonObject)
        val contactCardDataConverter = get<ContactCardDataConverter>()
        // Phone numbers are first reduced to one per standardized number, then each converts to a
        // list of cards. The lists are joined; reduceOrNull gives null when there are no numbers,
        // which falls back to an empty list.
        val allPhoneNumberCards = nlpResultJsonObject.entity?.phoneNumber?.distinctBy { phoneNumber ->
            ContactUtil.getStandardPhoneNum(phoneNumber.number)
        }?.map { phoneNumber ->
            contactCardDataConverter.getCardsDataFromPhoneNumber(phoneNumber, contactRelationList)
        }?.reduceOrNull { acc, list ->
            acc + list
        } ?: emptyList()

        // Name-based contact cards are built only when the source package is one of the
        // communication apps; otherwise no name cards are added.
        val nameCards = if (CentralConstants.getCommunicationApp().contains(packageName)) {
            nlpResultJsonObject.entity?.name?.distinctBy { name ->
                name.standardName
            }?.map { name ->
                contactCardDataConverter.getCardsDataFromName(name.standardName)
            }?.reduceOrNull { acc, list ->
                acc + list
            } ?: emptyList()
        } else {
            emptyList()
        }

        // Order matters: URL, then email, then phone, then name cards, since distinct keeps the
        // first card of each hash.
        val allCardsData = distinct(UrlNativeCardData.getAllCardsData(nlpResultJsonObject) +
                EmailNativeCardDataFactory().createParser().parse(nlpResultJsonObject) +
                allPhoneNumberCards +
                nameCards)

        return get<CardDataDeduplicator>().deduplicate(allCardsData)
    }

    /**
     * If resolving the acquirer throws NoSuchElementException, null is returned and
     * requestServerCards yields null instead of failing.
     */
    private fun createCloudCardsAcquirer(body: String, sessionId: String): CloudCardsAcquirer? {
        return try {
            val cloudCardsAcquirer: CloudCardsAcquirer by inject { parametersOf(body, sessionId) }
            cloudCardsAcquirer
        } catch (e: NoSuchElementException) {
            null
        }
    }

    /**
     * Only CloudErrorException is caught and logged, giving null; any other exception from the
     * request reaches the caller.
     */
    suspend fun acquireServerCards(sessionId: String, nlpResult: String, packageName: String, userId: String): CloudCardAcquirerResult? {
        try {
            return requestServerCards(sessionId, nlpResult, packageName, userId)
        } catch (e: CloudErrorException) {
            Logger.logError(TAG, "CloudErrorException occured: ${e.message}")
        }
        return null
    }
}
