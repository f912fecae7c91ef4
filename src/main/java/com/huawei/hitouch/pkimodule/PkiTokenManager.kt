/*
 * Manages PKI tokens for each cloud host. It fetches certificates from the PKI client under a
 * short timeout, then starts one IO job per configured host. Each job reuses an unexpired token
 * from shared preferences or requests a new one, and puts the result in an in-memory map. Readers
 * wait for the pending jobs and then read that map, running initialization first if it has not
 * happened. A certificate timeout makes support checks answer false for five minutes. Refreshing
 * clears the stored and cached tokens and starts new jobs.
 */
package com.huawei.hitouch.pkimodule

import com.huawei.base.log.Logger
import com.huawei.base.util.Switches
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.pkimodule.bean.PkiTokenResult
import com.huawei.hitouch.pkimodule.client.PkiAuthClientApi
import com.huawei.hitouch.pkimodule.request.CloudPkiTokenRequest
import com.huawei.hitouch.pkimodule.request.CloudRequestHead
import com.huawei.hitouch.pkimodule.request.PkiRequestInfo
import com.huawei.hitouch.pkimodule.request.huashan.HuaShanCloudPkiTokenRequest
import com.huawei.hitouch.pkimodule.request.huashan.HuaShanCloudRequestHead
import com.huawei.hitouch.pkimodule.request.vision.HiVisionCloudRequestHead
import com.huawei.hitouch.pkimodule.storage.TokenStorageHelper
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.commonutil.NetworkUtil2
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * Shared state here is plain fields, and only pkiTokenResults is guarded by a lock.
 */
class PkiTokenManager : KoinComponent {

    companion object {

        private const val TAG = "PkiTokenManager"

        /**
         * 生成PKI属性超时时间
         */
        private const val MAX_WAIT_PKI = 600L

        /**
         * 请求token最大等待时间
         */
        private const val MAX_WAIT_MILLISECONDS = 5000L

        /**
         * 生成PKI属性超时后忽略重试的时间
         */

        private const val CERTS_TIMEOUT_IGNORE_QUERY_TIME = 5 * 60 * 1000L

        /**
         * Key into requestHeadInfos. getRequestHeadMapWithPkiToken returns this key's head without
         * a token.
         */
        const val HIVISION_HEAD_HEY = "hivision_head"

        const val HUASHAN_HEAD_KEY = "huashan_head"
    }

    /**
     * Set only after doInitPkiToken has launched jobs. An early return for no network leaves it
     * false, so later calls try again.
     */
    private var hasTokenInitialized = false

    private val ioScope = CoroutineScope(Dispatchers.IO)

    private val pkiClientApi: PkiAuthClientApi = get()

    private val tokenStorageHelper: TokenStorageHelper = get()

    /**
     * Holds one job per host. waitForPkiTokenJobsComplete empties it after awaiting, and
     * initRequestJob treats a missing entry as needing a new job.
     */
    private var initializeJobs = HashMap<String, Deferred<Unit>>()

    /**
     * Together with lastCertsTimeoutTime, this lets isSupportPki skip certificate queries after a
     * timeout.
     */
    private var isLastCertsTimeout = false

    private var lastCertsTimeoutTime: Long = 0

    /**
     * Written from IO jobs and read by callers, so every access is wrapped in synchronized on this
     * map.
     */
    private val pkiTokenResults = HashMap<String, PkiTokenResult>()

    /**
     * Fetched only while empty, so an empty answer from the client is queried again on the next
     * call.
     */
    private var pkiCerts = ""

    /**
     * parametersOf(this) hands this manager to the head object.
     */
    private val hiVisionCloudHead: CloudRequestHead =
        get<HiVisionCloudRequestHead> { parametersOf(this) } as CloudRequestHead
    private val huaShanCloudHead: CloudRequestHead =
        get<HuaShanCloudRequestHead> { parametersOf(this) } as CloudRequestHead

    private val requestHeadInfos: HashMap<String, CloudRequestHead> by lazy {
        hashMapOf(HIVISION_HEAD_HEY to hiVisionCloudHead, HUASHAN_HEAD_KEY to huaShanCloudHead)
    }

    private val huaShanTokenRequest: CloudPkiTokenRequest =
        get<HuaShanCloudPkiTokenRequest> { parametersOf(huaShanCloudHead) } as CloudPkiTokenRequest

    /**
     * Keyed by the HuaShan base host, and the entry is dropped when that host is blank. Removals
     * in doInitPkiToken change this same map for the instance's lifetime.
     */
    private val requestHosts: HashMap<String, CloudPkiTokenRequest> by lazy {
        hashMapOf(PkiHostUtils.getHuaShanBaseHost() to huaShanTokenRequest).filterKeys { it.isNotBlank() } as HashMap<String, CloudPkiTokenRequest>
    }

    private suspend fun doInitPkiToken() {
        if (!NetworkUtil2.isNetworkConnected()) {
            Logger.logInfo(TAG, "doInitPkiToken network not connect, pass")
            return
        }

        // Touches the lazy map on an IO thread so that its first evaluation, including the host
        // lookup, does not run on the caller's thread.
        withContext(Dispatchers.IO) {
            requestHosts
        }

        // The HuaShan host is dropped when any of these conditions holds
        val context = BaseAppUtil.getContext()
        if (isAppPackage(
                context,
                "com.huawei.scanner"
            ) || !Switches.alwaysTrue() || !DeviceConfig.isOptbPreset()
        ) {
            // Removed from the shared map, so later refreshes for this host find no request and
            // start no job.
            requestHosts.remove(PkiHostUtils.getHuaShanBaseHost())
        }

        // initRequestJob only launches jobs and does not wait for them.
        requestHosts.forEach {
            initRequestJob(it.key, it.value)
        }

        hasTokenInitialized = true
        Logger.logInfo(TAG, "doInitPkiToken launch end")
    }

    private suspend fun getPkiTokenAfterJobComplete(host: String): PkiTokenResult? {
        waitForPkiTokenJobsComplete()
        return synchronized(pkiTokenResults) { pkiTokenResults[host] }
    }

    private suspend fun initRequestJob(host: String, request: CloudPkiTokenRequest) {
        // A host whose job is still running is skipped; a finished job is replaced by a new one.
        if (initializeJobs[host]?.isCompleted == false) {
            Logger.logDebug(TAG, "request $host already init")
            return
        }
        // A certificate timeout yields null, which is sent to the request as an empty string.
        val certs = getPkiCerts() ?: ""
        // The job runs on ioScope and is awaited later by waitForPkiTokenJobsComplete.
        initializeJobs[host] = ioScope.async {
            updateTokenWithHost(certs, host, request)
        }
    }

    private fun isTokenValid(tokenResult: PkiTokenResult): Boolean {
        // Compares expirationTime against the current epoch milliseconds, so a token is valid only
        // strictly before that instant.
        return System.currentTimeMillis() < tokenResult.expirationTime
    }

    private suspend fun updateTokenWithHost(
        certs: String,
        host: String,
        request: CloudPkiTokenRequest
    ) {
        withTimeoutOrNull(MAX_WAIT_MILLISECONDS) {
            val tokenResult = tokenStorageHelper.getTokenFromSharedPrefWithHost(host)
            Logger.logInfo(TAG, "updateTokenWithHost, tokenFromFile not empty: ${tokenResult?.isNotEmpty()}")

            //从本地缓存中获取ID Token，缓存可用则使用
            if (tokenResult != null && tokenResult.isNotEmpty() && isTokenValid(tokenResult)) {
                synchronized(pkiTokenResults) { pkiTokenResults[tokenResult.hostName] = tokenResult }
                // Leaves the timeout block without any network request.
                return@withTimeoutOrNull
            }

            Logger.logInfo(TAG, "updateTokenWithHost, need to request token")

            val requestToken = request.requestForPkiToken(PkiRequestInfo(certs))
            Logger.logInfo(TAG, "updateTokenWithHost, request token not empty: ${requestToken.isNotEmpty()}")

            // An empty response is neither saved nor cached, so readers get "" for this host until
            // a later job succeeds.
            if (requestToken.isNotEmpty()) {
                tokenStorageHelper.saveTokenToSharedPref(requestToken)
                // Keyed by the result's hostName rather than the host argument.
                synchronized(pkiTokenResults) { pkiTokenResults[requestToken.hostName] = requestToken }
            }
        }
    }

    suspend fun addPkiTokenToRequestHead(
        host: String,
        head: Map<String, String>
    ): Map<String, String> {
        // Unknown keys, or a null result from the head, leave the caller's head unchanged.
        val requestHead = requestHeadInfos[host] ?: return head
        return requestHead.addPkiTokenToRequestHead(head) ?: head
    }

    suspend fun getPkiTokenWithHost(host: String): String {
        Logger.logInfo(TAG, "getPkiTokenWithHost begin")
        // Waits for all jobs on the Main dispatcher. A null or empty result becomes "".
        val tokenResult = withContext(Dispatchers.Main) {
            getPkiTokenAfterJobComplete(host)
        }
        val token = if (tokenResult != null && tokenResult.isNotEmpty()) {
            tokenResult.pkiToken
        } else {
            ""
        }
        Logger.logInfo(TAG, "getPkiTokenWithHost end, token not empty: ${token.isNotEmpty()}")
        return token
    }

    suspend fun getRequestHeadMapWithPkiToken(host: String): Map<String, String> {
        val requestHead = requestHeadInfos[host]
        return if (host == HIVISION_HEAD_HEY) {
            requestHead?.getRequestHeadWithoutPkiToken() ?: emptyMap()
        } else {
            requestHead?.getRequestHeadWithPkiToken() ?: emptyMap()
        }
    }

    suspend fun initPkiToken() {
        Logger.logInfo(TAG, "initPkiToken begin")
        if (!isSupportPki()) {
            Logger.logInfo(TAG, "initPkiToken not support")
            return
        }

        // Initialization happens once per instance. refreshPkiToken is the way to request tokens
        // again.
        if (hasTokenInitialized) {
            Logger.logInfo(TAG, "initPkiToken already init")
            return
        }

        doInitPkiToken()
    }

    suspend fun isSupportPki(): Boolean {
        Logger.logInfo(TAG, "isSupportPki start")
        // Example: a timeout at t = 0 and a call at t = 120000 give true here, so the call returns
        // false without querying. A call at t = 300000 queries again.
        val intervalTime: Boolean =
            (System.currentTimeMillis() - lastCertsTimeoutTime) < CERTS_TIMEOUT_IGNORE_QUERY_TIME

        if (isLastCertsTimeout && intervalTime) {
            Logger.logInfo(TAG, "isSupportPki ignore end")
            return false
        }

        val certs = getPkiCerts()
        if (certs == null) {
            isLastCertsTimeout = true
            lastCertsTimeoutTime = System.currentTimeMillis()
            Logger.logInfo(TAG, "isSupportPki timeout end")
            return false
        }
        isLastCertsTimeout = false
        Logger.logInfo(TAG, "isSupportPki end")
        // Certificates that arrive but are blank mean PKI is unsupported, and this is not treated
        // as a timeout.
        return certs.isNotBlank()
    }

    suspend fun refreshPkiToken(host: String = "") {
        Logger.logInfo(TAG, "refreshPkiToken begin")
        if (!isSupportPki()) {
            Logger.logInfo(TAG, "refreshPkiToken not support")
            return
        }

        // An empty host refreshes every entry in requestHosts.
        if (host.isEmpty()) {
            requestHosts.keys.forEach {
                tokenStorageHelper.clearSavedToken(it)
                synchronized(pkiTokenResults) { pkiTokenResults.remove(it) }
            }

            requestHosts.forEach {
                initRequestJob(it.key, it.value)
            }

            Logger.logInfo(TAG, "refreshPkiToken launch end")
            return
        }

        tokenStorageHelper.clearSavedToken(host)

        synchronized(pkiTokenResults) { pkiTokenResults.remove(host) }

        // A host with no request is still cleared from storage and memory, but gets no new job.
        requestHosts[host]?.let {
            initRequestJob(host, it)
        }
        Logger.logInfo(TAG, "refreshPkiToken launch end")
    }

    private suspend fun getPkiCerts(): String? {
        return withTimeoutOrNull(MAX_WAIT_PKI) {
            if (pkiCerts.isEmpty()) {
                pkiCerts = pkiClientApi.getPkiCerts()
            }
            return@withTimeoutOrNull pkiCerts
        }
    }

    internal suspend fun waitForPkiTokenJobsComplete() {
        Logger.logInfo(TAG, "waitForPkiTokenJobsComplete begin, has init: $hasTokenInitialized")
        if (!isSupportPki()) {
            Logger.logInfo(TAG, "waitForPkiTokenJobsComplete not support")
            return
        }

        if (!hasTokenInitialized) {
            doInitPkiToken()
        }

        // Suspends until every pending job ends. If any job threw, awaitAll rethrows that
        // exception.
        initializeJobs.values.awaitAll()
        // Cleared so that completed jobs are not awaited again.
        initializeJobs.clear()
        Logger.logInfo(TAG, "waitForPkiTokenJobsComplete end")
    }
}
