/*
 * Sends upload bodies to the vision cloud service through the inherited PKI request wrapper.
 * doHttpRequest launches a coroutine on the injected UI scope and returns at once, so the outcome
 * is only logged. requestForCloudResult, overridden from the wrapper, resolves the host, builds
 * the service and executes the POST inside that coroutine.
 */
package app.cloud.photo

import com.huawei.base.log.Logger
import com.huawei.hitouch.pkimodule.business.HwCloudRequestPkiWrapper
import com.huawei.hitouch.pkimodule.hostfetch.HostFetchProxy
import com.huawei.hms.network.httpclient.Response
import com.huawei.scanner.network.NetworkApi
import com.huawei.scanner.result.BasicResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import org.koin.core.component.inject
import org.koin.core.qualifier.named

class VisionCloudImageReporterRequest : HwCloudRequestPkiWrapper<BasicResult, Map<String, Any?>>() {
  private val uiScope: CoroutineScope by inject(named("Coroutine_Scope_Ui"))

  /**
   * A token error in the result is reported to the wrapper as an expired token.
   */
  override fun isTokenExpired(result: BasicResult): Boolean {
    return result.isResultTokenError()
  }

  override suspend fun requestForCloudResult(
    headers: Map<String, String>,
    body: Map<String, Any?>
  ): Response<BasicResult>? {
    val hcHost = HostFetchProxy.getHiVisionCloudHost("userData/add")
    // Returns null without sending when the service or the call cannot be created.
    val api = NetworkApi.createService(
      VisionCloudApi::class.java,
      "https://" + hcHost + "/hivision/api/domesticv1/"
    ) ?: return null

    val paramHeaders = api.postUserData(
      "userData",
      "add",
      headers,
      body
    ) ?: return null

    return paramHeaders.execute()
  }

  override fun getRequestHeadKey(): String {
    return "hivision_head"
  }

  override fun getTag(): String {
    return TAG
  }

  fun doHttpRequest(bodyMap: Map<String, Any?>) {
    Logger.logInfo(TAG, "doHttpRequest")
    // Fire-and-forget: callers receive no result or error, only log output.
    uiScope.launch {
      val result = requestForCloudResultWithPki(bodyMap)
      if (result != null) {
        Logger.logInfo(TAG, "success")
      } else {
        Logger.logError(TAG, "fail: $responseMsg")
      }
    }
  }
}

private const val TAG = "VisionCloudImageReporterRequest"
