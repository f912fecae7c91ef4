/*
 * Reads the advertising identifier for the app context and returns it only when the user has not
 * limited ad tracking. Limited tracking or an IOException yields an empty string. Other exceptions
 * are not caught here and propagate to the caller.
 */
package app.oaid

import com.huawei.base.log.Logger
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import java.io.IOException

object OaidHelper {
  fun getOaid(): String {
    var oaid = "";
    try {
      var advertisingIdInfo =
              AdvertisingIdClient.getAdvertisingIdInfo(BaseAppUtil.getAppContext());
      val oaidFromInfo = advertisingIdInfo.id;
      var isLimit: Boolean = advertisingIdInfo.isLimitAdTrackingEnabled;
      Logger.logDebug(TAG, "getOaid onsuccess == oaid:" + oaidFromInfo + "; isLimit: " + isLimit)
      Logger.logInfo(TAG, "getOaid onsuccess")
      // The OAID is only handed out when ad tracking is not limited
      if (!isLimit) oaid = oaidFromInfo
    } catch (e: IOException) {
      Logger.logError(TAG, "getAdvertisingIdInfo IOException")
    }

    return oaid
  }

  private const val TAG = "OperateOaid";
}
