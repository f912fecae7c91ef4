/*
 * Runs short NLP analysis of selected text on IO coroutines and shares one in-flight or finished
 * result for repeated text. analyzeWords looks up cachedResultPair through getCachedResultAsync
 * and, on a miss, starts realNlpJob through createRealNlpAsync, stores it, then awaits it.
 * realNlpJob asks NlpCloudHelper for an entity string, picking the call by the NlpConfig flag, and
 * turns it into an NlpResultBean.
 */
package com.huawei.hitouch.textdetectmodule.processor

import android.text.TextUtils

import com.huawei.base.log.Logger
import com.huawei.hitouch.nlpabilitymodule.NlpCloudHelper
import com.huawei.hitouch.nlpabilitymodule.NlpConfig
import com.huawei.hitouch.sheetuikit.content.request.TextSelectData
import com.huawei.hitouch.textdetectmodule.bean.NlpResultBean
import com.huawei.hitouch.textdetectmodule.util.NlpDataConverter

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async

import org.koin.core.component.KoinComponent
import org.koin.core.component.inject

@Suppress("TooManyFunctions")
class NlpProcessor : KoinComponent {
    /**
     * SupervisorJob keeps one failed analysis from cancelling the scope, so later jobs can still
     * be launched in it.
     */
    private val ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    /**
     * Holds one entry only; a new text replaces it. A failed or cancelled job is not reused, so
     * the next call with that text starts a new job.
     */
    private var cachedResultPair: Pair<String, Deferred<NlpResultBean>>? = null

    private fun createRealNlpAsync(text: String): Deferred<NlpResultBean> {
        return ioScope.async {
            realNlpJob(text)
        }
    }

    private fun getCachedResultAsync(text: String): Deferred<NlpResultBean>? {
        val tempPair = cachedResultPair ?: return null
        // A Deferred that failed also reports isCancelled, so both cancelled and failed jobs miss
        // here.
        if (!TextUtils.equals(tempPair.first, text) || tempPair.second.isCancelled) {
            return null
        }
        return tempPair.second
    }

    private suspend fun realNlpJob(text: String): NlpResultBean {
        // Resolved lazily through Koin inside each job.
        val nlpConfig: NlpConfig by inject()
        val nlpCloudHelper: NlpCloudHelper by inject()

        val entityString = if (!nlpConfig.isUseCloudAbility) {
            nlpCloudHelper.doShortAnalyze(text)
        } else {
            nlpCloudHelper.doShortAnalyzeForHonor(text)
        }

        // A null or empty string from the helper gives createEmpty() and skips the converter.
        if (entityString.isNullOrEmpty()) {
            return NlpResultBean.createEmpty()
        }

        return nlpDataConverter.convertToBean(entityString)
    }

    private val nlpDataConverter: NlpDataConverter by inject()
    suspend fun analyzeWords(data: TextSelectData): NlpResultBean {
        val text = data.nlpInputText
        val cachedResult = getCachedResultAsync(text)
        if (cachedResult != null) {
            Logger.info(TAG, "Landmark Level NLP: cachedNlpResultBean cached found, use cache")
            return cachedResult.await()
        } else {
            Logger.info(TAG, "Landmark Level NLP: cachedNlpResultBean cached not found, newJob")
            val deferredJob = createRealNlpAsync(text)
            // Stored before awaiting, so a second call with the same text during the analysis
            // awaits this same Deferred instead of starting another.
            cachedResultPair = Pair(text, deferredJob)
            return deferredJob.await()
        }
    }


    companion object {
        private const val TAG = "NlpProcessor"
    }
}
