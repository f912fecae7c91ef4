package com.huawei.hitouch.privacymodule

import android.text.TextUtils
import com.huawei.base.util.JsonValueFetcher
import com.huawei.hitouch.privacycommon.PrivacyAreaInterface
import com.huawei.scanner.basicmodule.util.activity.BaseAppUtil
import com.huawei.scanner.privacy.prefs.PreferenceUtil
import org.koin.core.component.KoinComponent
import org.koin.core.component.get
import org.koin.core.parameter.parametersOf

/**
 * 获取隐私协议 url
 */
class PrivacyGetUrl : KoinComponent {
    /**
     * Supplies page names, directories, the content version, the language and the country that
     * every builder method reads.
     */
    private val privacyParams: GetPrivacyParamsInterface = get()

    private val privacyAreaInterface: PrivacyAreaInterface = get()

    /**
     * The app context is passed as a Koin parameter to build the assets manager.
     */
    private val privacyAssetsManager: PrivacyAssetsManager = get {
        parametersOf(BaseAppUtil.getAppContext())
    }

    /**
     * Reads HUAWEI_PRIVACY_URL from privacy.json. A null or empty value throws
     * IllegalArgumentException, which then propagates out of both remote URL builders.
     */
    private fun getBaseUrl(): String {
        val baseUrl = JsonValueFetcher.getJsonValue(
            BaseAppUtil.getAppContext(),
            FILE_NAME,
            BASE_URL_JSON_KEY
        )
        if (TextUtils.isEmpty(baseUrl)) {
            throw IllegalArgumentException("url not found for name: $BASE_URL_JSON_KEY")
        }
        return baseUrl
    }

    /**
     * 通过默认参数获取隐私协议 url
     */
    fun getPrivacyUrlWithDefault(): String {
        val baseUrl = getBaseUrl()
        val builder = StringBuilder(baseUrl)
        // A stored agreed-area code wins. If it is null or empty, the area is derived from the
        // local settings instead.
        var code = PreferenceUtil.readString("AREA_PREFERENCE_CURRENT_AGREE_AREA", "")
        if (code.isNullOrEmpty()) {
            code = privacyAreaInterface.getAreaByLocal();
        }
        // No separator is inserted, so the base URL must already end where the page name can
        // follow. With base B, name N, area CN, version V and language L, the result is
        // BN?code=CN&version=V&language=L.
        builder.append(privacyParams.getPrivacyHtmCloudName())
        builder.append("?")
        builder.append(COUNTRY_KEY).append("=")
        builder.append(code).append("&")
        builder.append(VERSION_KEY).append("=")
            .append(privacyParams.getPrivacyContentCloudVersion()).append("&")
        builder.append(LANGUAGE_KEY).append("=").append(privacyParams.getLanguage())
        return builder.toString()
    }

    /**
     * 通过 GRS 国家码获取隐私协议 url
     */
    suspend fun getPrivacyUrlWithGrsArea(): String {
        val baseUrl = getBaseUrl()
        val builder = StringBuilder(baseUrl)
        builder.append(privacyParams.getPrivacyHtmCloudName())
        builder.append("?")
        builder.append(COUNTRY_KEY).append("=")
        // The only difference from getPrivacyUrlWithDefault is this suspending country lookup,
        // which is why this method is a suspend function.
        builder.append(privacyParams.getCountry()).append("&")
        builder.append(VERSION_KEY).append("=")
            .append(privacyParams.getPrivacyContentCloudVersion()).append("&")
        builder.append(LANGUAGE_KEY).append("=").append(privacyParams.getLanguage())
        return builder.toString()
    }

    /**
     * The manager chooses the asset path. The prefix turns it into a URL that a WebView can load
     * from the APK assets.
     */
    fun getPrivacyFileWithLocal(): String {
        return ASSET_HEAD + privacyAssetsManager.getAssetPath(privacyParams.getPrivacyDirectoryLocalName(), privacyParams.getPrivacyHtmLocalName())
    }

    fun getAgreementFileWithOobe(): String {
        return ASSET_HEAD + privacyAssetsManager.getAssetPath(privacyParams.getAgreementOobeDirectory(), privacyParams.getAgreementHtmLocalName())
    }

    fun getAgreementFileWithLocal(): String {
        return ASSET_HEAD + privacyAssetsManager.getAssetPath(privacyParams.getAgreementLocalDirectoryWithLocal(), privacyParams.getAgreementHtmLocalName())
    }

    /**
     * Suspends because the directory is chosen by the suspending GRS-based lookup.
     */
    suspend fun getAgreementFileWithGrsArea(): String {
        return ASSET_HEAD + privacyAssetsManager.getAssetPath(privacyParams.getAgreementLocalDirectoryWithGrs(), privacyParams.getAgreementHtmLocalName())
    }

    suspend fun getQuickScanAgreementFileWithGrsArea(): String {
        return ASSET_HEAD + privacyAssetsManager.getAssetPath(privacyParams.getQuickScanAgreementLocalDirectoryWithGrs(), privacyParams.getQuickScanAgreementHtmLocalName())
    }

    suspend fun getQuickScanAgreementFileWithLocalArea(): String {
        return ASSET_HEAD + privacyAssetsManager.getAssetPath(privacyParams.getQuickScanAgreementLocalDirectoryWithLocal(), privacyParams.getQuickScanAgreementHtmLocalName())
    }

    companion object {
        private const val TAG = "PrivacyGetUrl"

        // json 文件的配置
        private const val BASE_URL_JSON_KEY = "HUAWEI_PRIVACY_URL"
        private const val FILE_NAME = "privacy.json"

        // url 的参数
        private const val COUNTRY_KEY = "code"
        private const val VERSION_KEY = "version"
        private const val LANGUAGE_KEY = "language"

        /**
         * WebView serves this scheme from the app's assets folder.
         */
        private const val ASSET_HEAD = "file:///android_asset/"
    }
}
