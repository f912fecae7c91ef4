package com.huawei.hitouch.privacymodule

import android.content.Context
import android.content.res.AssetManager
import android.text.TextUtils
import com.huawei.base.log.Logger
import com.huawei.hitouch.privacymodule.utils.PrivacyLangCountryDirGenerate
import java.io.IOException
import java.util.Locale

/**
 * Finds the localized copy of an asset file by trying folders under fileDir, from most to least
 * specific. If none holds the file, it falls back to "en".
 */
class PrivacyAssetsManager(val context: Context) {
    companion object{
        private const val TAG = "PrivacyAssetsManager"
    }

    private val assetsManager: AssetManager by lazy {
        context.assets
    }

    /**
     * 获得目录下文件夹，如zh-rCN, en, ar
     * @param fileDir 文件夹地址
     * @param fileName 文件名
     * @param country 国家码
     * */
    private fun getAssetFolderName(fileDir: String, fileName: String, country: String? = null): String {
        // Lower-cased with Locale.ENGLISH so the folder name does not depend on the device
        // locale's case rules.
        var folderName = Locale.getDefault().language.lowercase(Locale.ENGLISH)
        // A null country means the system country. An explicit "" is passed through unchanged,
        // which is how the third attempt in getAssetPath differs from the first.
        val newCountry = country ?: Locale.getDefault().country.lowercase(Locale.ENGLISH)
        val newFolderName = PrivacyLangCountryDirGenerate().getLanguageCountryDir(folderName, newCountry)
        // The language-country folder wins over the bare language folder. An empty result means
        // neither folder holds fileName.
        if(isFileExisted(fileDir + newFolderName, fileName)) {
            folderName = newFolderName
        } else if(!isFileExisted(fileDir + folderName, fileName)) {
            Logger.logInfo(TAG, "folderName is empty")
            folderName = ""
        }
        return folderName
    }

    /**
     * 判断文件是否存在
     * @param path 文件夹地址
     * @param fileName 文件名
     * */
    private fun isFileExisted(path: String, fileName: String): Boolean{
        return try {
            // Only direct entries of path are listed. A missing folder, a null list or an
            // IOException all count as "not found".
            val list = assetsManager.list(path)
            list?.contains(fileName) ?: false
        } catch (e: IOException){
            Logger.logError(TAG, "IOException!")
            false
        }
    }

    /**
     * 获取文件路径
     * @param fileDir 文件夹地址
     * @param fileName 文件名
     * */
    fun getAssetPath(fileDir: String, fileName: String): String {
        // file name is empty, cannot get path
        if(TextUtils.isEmpty(fileName)) return ""
        // get folder name whose language similar to system language, country similar to system country
        var folderName = getAssetFolderName(fileDir, fileName)
        // no such folder, get folder name whose language is similar to system language, country from getNewCountry()
        if(TextUtils.isEmpty(folderName)) {
            folderName = getAssetFolderName(fileDir, fileName, PrivacyLangCountryDirGenerate().getNewCountry())
        }
        // still no folder, try again with an empty country
        if(TextUtils.isEmpty(folderName)) {
            folderName = getAssetFolderName(fileDir, fileName, "")
        }
        // no folder found, set to default value
        if(TextUtils.isEmpty(folderName)) folderName = "en"
        // fileDir is joined as is, so it must end with "/". Example: "privacy/" + "zh-rCN" + "/" +
        // "a.htm" gives "privacy/zh-rCN/a.htm". The "en" fallback is never checked for existence.
        return fileDir + folderName + "/" + fileName
    }
}
