/*
 * Gates and sends image and report-data uploads. postImage checks consent and device conditions,
 * rejects empty text or bitmaps, Base64-encodes the bitmap and wraps everything in a
 * HuashanReportData. postReportData skips all those checks and sends the given record as is. Both
 * paths go through buildRequestBody, which flattens the record onto a device info map, then hand
 * the map to the injected request object for asynchronous sending.
 */
package app.cloud.photo

import android.graphics.Bitmap
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.base.util.isAppPackage
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.basicmodule.util.picture.BitmapUtil
import com.huawei.scanner.basicmodule.util.picture.PictureUtils
import com.huawei.scanner.common2.DeviceConfig
import com.huawei.scanner.navigation.bar.ChildModeUtil
import com.huawei.scanner.navigation.bar.ScreenUtil
import com.huawei.scanner.commonutil.OsInfoUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.component.KoinComponent

class VisionCloudImageReporter(
  private val visionCloudImageReporterRequest: VisionCloudImageReporterRequest
) : ReportPoster, KoinComponent {
  override fun postImage(
    reportData: String,
    bitmap: Bitmap?
  ) {
    Logger.logInfo(TAG, "postImage")

    // Consent checks run before input validation, so a refused upload returns without inspecting
    // the arguments.
    if (!this.isUploadAllowed()) return

    if (TextUtils.isEmpty(reportData)) {
      Logger.logError(TAG, "reportData is null!")
      return
    }

    if (BitmapUtil.isEmptyBitmap(bitmap)) {
      Logger.logError(TAG, "bitmap is null!")
      return
    }

    val bitmapData: String = bitmap?.let {
      PictureUtils.toBase64(it)
    } ?: ""

    val map = buildRequestBody(
      HuashanReportData(
        reportData,
        "",
        bitmapData,
      )
    )

    visionCloudImageReporterRequest.doHttpRequest(map)
  }

  /**
   * Checks run in order and the first failing one logs and returns false: region preset, an
   * available app context, the improvement switch, then child mode.
   */
  private fun isUploadAllowed(): Boolean {
    if (!DeviceConfig.isOptbPreset()) {
      Logger.logError(TAG, "postImage not allowed oversea!")
      return false
    }

    val context = BaseAppUtil.getAppContext() ?: return false

    // The improvement switch is stored under a different key when running inside HiTouch
    val switchState = if (isAppPackage(context, "com.huawei.hitouch")) {
      PreferenceUtil.readBooleanOrDefault("hitouch_improvement", false)
    } else {
      PreferenceUtil.readBooleanOrDefault("checkbox_preference", false)
    }

    // Both preference keys default to false, so an unset switch blocks the upload.
    if (!switchState) {
      Logger.logError(TAG, "Improvement switch not allow upload")
      return false
    }

    if (ChildModeUtil.isChildModeEnabled(context)) {
      Logger.logError(TAG, "isChildMode")
      return false
    }

    return true
  }

  override fun postReportData(huashanReportData: HuashanReportData) {
    Logger.logInfo(TAG, "postImage")

    val map = this.buildRequestBody(huashanReportData)
    this.visionCloudImageReporterRequest.doHttpRequest(map)
  }

  /**
   * Starts from the device info map keyed by the device UUID, then adds the record's fields plus
   * app version and client type.
   */
  private fun buildRequestBody(huashanReportData: HuashanReportData): HashMap<String, Any?> {
    return DeviceInfoBuilder.buildDeviceInfo(OsInfoUtil.getDeviceUuid()).apply {
      put("category", "userDataAdd")
      put("photo", huashanReportData.photo)
      put("serviceDataStr", huashanReportData.serviceData)

      // An empty content string leaves the contentDataStr key out of the body instead of sending
      // it blank.
      if (huashanReportData.contentData.isNotEmpty()) {
        put("contentDataStr", huashanReportData.contentData)
      }

      put("appVersion", OsInfoUtil.getAppVersion())
      put("clientType", if (ScreenUtil.isTablet()) "hd" else "phone")
    }
  }
}

private const val TAG = "VisionCloudImageReporter"
