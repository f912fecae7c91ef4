/*
 * Sends one cloud card query and turns its outcome into a result or an exception. request() passes
 * the body to requestWithSkillDistribution, which may add client info, and then to
 * requestInnerImpl. requestInnerImpl validates and wraps the body with CloudCardsBodyChecker, then
 * posts it through CloudCardsApiWrapper. The outcome is recorded in a CloudCardAcquirerResult
 * injected with the session id, and request() throws CloudErrorException when isSuccess is false.
 */
package com.huawei.hitouch.textdetectmodule.cards.server

import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.hitouch.casedeviceprojection.cases.SkillDistribution
import com.huawei.hitouch.hitouchcommon.common.util.TraceServiceFlow
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.inject
import org.koin.core.parameter.parametersOf

/**
 * Class for execute cloud cards request
 *
 */
class CloudCardsAcquirer(val body: String, val sessionId: String?) : KoinComponent {
    private suspend fun requestInnerImpl(originalBody: String): CloudCardAcquirerResult {
        val cloudCardAcquirerResult by inject<CloudCardAcquirerResult> { parametersOf(sessionId) }
        val cloudCardsApiWrapper: CloudCardsBodyChecker by inject()
        Logger.logDebug(TAG, "CheckedBody before: $originalBody")
        val checkedBody = cloudCardsApiWrapper.getCheckedBody(originalBody)
        Logger.logDebug(TAG, "CheckedBody after: $checkedBody")
        // The checker rejects a body by returning different text. That text becomes the error
        // message under code 400, and no network call is made.
        if (!TextUtils.equals(checkedBody, originalBody)) {
            cloudCardAcquirerResult.setError(SERVER_ERROR_CODE, Throwable(checkedBody))
            Logger.logInfo(TAG, "CheckedBody error: $checkedBody")
            return cloudCardAcquirerResult
        } else {
            Logger.logInfo(TAG, "CheckedBody success")
        }
        val wrappedBody = cloudCardsApiWrapper.getWrappedBody(checkedBody)
        val wrapper: CloudCardsApiWrapper by inject()
        // A null result is recorded as an error. In both branches the wrapper's responseCode, and
        // for errors its responseMsg, are read after the call returns.
        val cloudCardResult = wrapper.createCloudCardsAcquirerCall(wrappedBody)
        if (cloudCardResult != null) {
            cloudCardAcquirerResult.setSuccess(wrapper.responseCode, cloudCardResult)
        } else {
            cloudCardAcquirerResult.setError(wrapper.responseCode, Throwable(wrapper.responseMsg))
        }
        return cloudCardAcquirerResult
    }

    private suspend fun requestWithSkillDistribution(originalBody: String): CloudCardAcquirerResult {
        Logger.logDebug(TAG, "$sessionId server start.")
        TraceServiceFlow.print(TAG, "TraceFlow.addCardFlow", "Query card information from h5 server.")
        val skillDistribution by inject<SkillDistribution>()
        // The body is wrapped with client info only when the running app's package is
        // com.huawei.hitouch; otherwise it is sent as given.
        val forObjectRecognizeBody = if (BaseAppUtil.getContext().isAppPackage("com.huawei.hitouch")) skillDistribution.wrapBodyWithHwClientInfo(originalBody) else originalBody
        return requestInnerImpl(forObjectRecognizeBody)
    }

    @Throws(CloudErrorException::class)
    suspend fun request(): CloudCardAcquirerResult {
        // apply returns the same result object, so the caller only gets a result whose isSuccess
        // is true. Otherwise its returnCode and returnMsg go into the thrown exception.
        return requestWithSkillDistribution(body).apply {
            if (!isSuccess) {
                throw CloudErrorException(returnCode, returnMsg)
            }
        }
    }

    class Response(val code: Int, val url: String)

    companion object {
        private const val TAG = "CloudCardsAcquirer"

        private const val SERVER_ERROR_CODE = 400
    }
}
