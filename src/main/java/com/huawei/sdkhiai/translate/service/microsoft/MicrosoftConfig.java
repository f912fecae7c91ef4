/*
 * Lazily caches Microsoft server addresses read from one JSON asset, each looked up by its own
 * category. Each getter returns its cached static string and reads the asset only while that
 * string is empty, so a load that yields an empty value is retried on every call. The text host
 * name and text URL come from one category through a shared loader, so loading either fills both.
 * The detect, TTS and voice URLs each use their own category and keep only the base URL.
 */
package com.huawei.sdkhiai.translate.service.microsoft;

import android.text.TextUtils;

import com.huawei.sdkhiai.translate.http.AssetsServerConfigBean;
import com.huawei.sdkhiai.translate.utils.ATConfig;
import com.huawei.sdkhiai.translate.utils.SDKNmtLog;

/**
 * INFO: 微软配置类。
 */
public class MicrosoftConfig {
    /**
     * INFO: 日志TAG。
     */
    private static final String TAG = "MicrosoftConfig";

    /**
     * INFO: 读取服务端域名配置的Assets文件。
     */
    private static final String ASSETS_MICROSOFT_SERVER_CONFIG = "microsoft_server_config.json";

    /**
     * INFO: 读取微软文本翻译服务端域名配置的category。
     */
    private static final String MICROSOFT_TEXT_SERVER_CATEGORY = "microsoft_text_server";

    /**
     * INFO: 读取微软文本识别服务端域名配置的category。
     */
    private static final String MICROSOFT_DETECT_SERVER_CATEGORY = "microsoft_detect_server";

    /**
     * 构建微软语音合成服务TTS。
     */
    private static final String MICROSOFT_TTS_SERVER_CATEGORY = "microsoft_tts_server";

    /**
     * 构建微软语音翻译服务端URL。
     */
    private static final String MICROSOFT_VOICE_SERVER_CATEGORY = "microsoft_voice_server";

    /**
     * INFO: 微软领域名。
     */
    private static String sMicrosoftTextHostName = "";

    /**
     * INFO: 微软域名。
     */
    private static String sMicrosoftTextUrl = "";

    /**
     * INFO: 微软检测域名。
     */
    private static String sMicrosoftTextDetectUrl = "";

    /**
     * INFO: 微软语音合成域名。
     */
    private static String sMicrosoftTtsUrl = "";

    /**
     * INFO: 微软语音翻译域名。
     */
    private static String sMicrosoftVoiceUrl = "";

    /**
     * INFO: 构造私有。
     */
    private MicrosoftConfig() {
    }

    /**
     * INFO: 加载微软服务端配置。
     */
    private static void loadMicrosoftTextServerConfig() {
        SDKNmtLog.debug(TAG, "loadMicrosoftTextServerConfig");

        AssetsServerConfigBean serverConfigBean = ATConfig
            .getServerConfigFromAssets(ATConfig.getAppContext(), ASSETS_MICROSOFT_SERVER_CONFIG,
                MICROSOFT_TEXT_SERVER_CATEGORY);
        // Both fields are set from the same bean, so after getTextServerHostName the URL getter
        // finds its value already filled and skips the asset read, and vice versa.
        sMicrosoftTextHostName = serverConfigBean.getHostName();
        sMicrosoftTextUrl = serverConfigBean.getBaseUrl();
    }

    /**
     * INFO: 获取微软服务端域名。
     *
     * @return 微软服务端域名
     */
    public static String getTextServerHostName() {
        SDKNmtLog.debug(TAG, "getTextServerHostName");
        // An empty host triggers a full reload even if the URL is already cached, overwriting both
        // fields with fresh values.
        if (TextUtils.isEmpty(sMicrosoftTextHostName)) {
            loadMicrosoftTextServerConfig();
        }
        return sMicrosoftTextHostName;
    }

    /**
     * INFO: 获取微软服务端url。
     *
     * @return 微软服务端url
     */
    public static String getTextServerUrl() {
        SDKNmtLog.debug(TAG, "getTextServerUrl");
        if (TextUtils.isEmpty(sMicrosoftTextUrl)) {
            loadMicrosoftTextServerConfig();
        }
        return sMicrosoftTextUrl;
    }

    /**
     * INFO: 获取微软文本检测服务器url。
     *
     * @return 微软文本检测服务器
     */
    public static String getTextDetectServerUrl() {
        SDKNmtLog.debug(TAG, "getTextDetectServerUrl");
        if (TextUtils.isEmpty(sMicrosoftTextDetectUrl)) {
            // Reads the detect category only for its base URL; any host name it holds is not kept.
            AssetsServerConfigBean serverConfigBean = ATConfig
                .getServerConfigFromAssets(ATConfig.getAppContext(), ASSETS_MICROSOFT_SERVER_CONFIG,
                    MICROSOFT_DETECT_SERVER_CATEGORY);
            sMicrosoftTextDetectUrl = serverConfigBean.getBaseUrl();
        }
        return sMicrosoftTextDetectUrl;
    }

    /**
     * 获取微软语音合成域名。
     * @return 微软语音合成域名
     */
    public static String getTtsServerUrl() {
        SDKNmtLog.debug(TAG, "getTtsServerUrl");
        if (TextUtils.isEmpty(sMicrosoftTtsUrl)) {
            // Same lookup pattern as the detect URL, using the TTS category.
            AssetsServerConfigBean serverConfigBean = ATConfig
                    .getServerConfigFromAssets(ATConfig.getAppContext(), ASSETS_MICROSOFT_SERVER_CONFIG,
                            MICROSOFT_TTS_SERVER_CATEGORY);
            sMicrosoftTtsUrl = serverConfigBean.getBaseUrl();
        }
        return sMicrosoftTtsUrl;
    }

    /**
     * Returns the voice translation server base URL from the voice category, reading the asset on
     * first use and again whenever the cached value is still empty.
     */
    public static String getVoiceServerUrl() {
        SDKNmtLog.debug(TAG, "getVoiceServerUrl");
        if (TextUtils.isEmpty(sMicrosoftVoiceUrl)) {
            AssetsServerConfigBean serverConfigBean = ATConfig
                    .getServerConfigFromAssets(ATConfig.getAppContext(), ASSETS_MICROSOFT_SERVER_CONFIG,
                            MICROSOFT_VOICE_SERVER_CATEGORY);
            sMicrosoftVoiceUrl = serverConfigBean.getBaseUrl();
        }
        return sMicrosoftVoiceUrl;
    }
}
