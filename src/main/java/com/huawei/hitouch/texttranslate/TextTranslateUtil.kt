/*
 * Clears the on-disk audio cache kept by the cloud media player.
 */
package com.huawei.hitouch.texttranslate

import com.huawei.base.log.Logger.logInfo
import com.huawei.hitouch.texttranslate.cloudmediaplayer.CloudMediaPlayer
import org.apache.commons.io.FileUtils

object TextTranslateUtil {

    private const val TAG = "TextTranslateUtil"

    @JvmStatic
    fun clearCache() {
        logInfo(TAG, "clearCache")
        // deleteQuietly removes the directory and its contents and suppresses any errors instead
        // of throwing.
        FileUtils.deleteQuietly(CloudMediaPlayer.cacheDir)
    }
}
