/*
 * Declares the JSON POST used for report uploads; its relative URL is "{root}/{path}", so root
 * "userData" and path "add" give "userData/add" under the service's base URL, with extra headers
 * and a map body.
 */
package app.cloud.photo

import com.huawei.hms.network.httpclient.Submit
import com.huawei.hms.network.restclient.anno.Body
import com.huawei.hms.network.restclient.anno.HeaderMap
import com.huawei.hms.network.restclient.anno.Headers
import com.huawei.hms.network.restclient.anno.POST
import com.huawei.hms.network.restclient.anno.Path
import com.huawei.scanner.result.BasicResult

interface VisionCloudApi {

  @Headers("Content-Type: application/json", "Accept: application/json")
  @POST("{root}/{path}")
  fun postUserData(
    @Path(value = "root") root: String,
    @Path(value = "path") path: String,
    @HeaderMap headers: Map<String, String>?,
    @Body body: Map<String, Any?>
  ): Submit<BasicResult>?
}
