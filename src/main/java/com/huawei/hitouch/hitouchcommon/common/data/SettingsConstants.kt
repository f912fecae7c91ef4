/*
 * Holds the shared keys, switch values and flags for the settings code, and HiActionSettings
 * builds or compares keys against several of them.
 */
package com.huawei.hitouch.hitouchcommon.common.data

object SettingsConstants {
    const val INVALID = 0

    const val ENABLE_DEFAULT = 1

    const val DISABLE_DEFAULT = 0

    /**
     * enableCloudSync maps this type to PROPERTY_KEY_COMMON_CLOUDBACKUP instead of a per-type key.
     */
    const val ALL_CLOSED = 10000

    const val INVALID_LONG = 0L

    const val INVALID_STRING = ""

    const val HITOUCH_HAS_BENN_USED = "comm_enable_Hitouch_used"

    const val HITOUCH_DIGEST_HAS_POP_TIPS = "judgeDigestIntelligentTips"

    const val HITOUCH_IM_HAS_POP_TIPS = "judgeIMSIntelligentTips"

    const val RESOURCE_UPDATE_KEY = "hitouch_user_agree_resource_update"

    /**
     * getAllServerFlag appends this flag after the two switch digits.
     */
    const val SERVICE_FLAG = "11111111111111111111111111111111111111111111111111111111111111"

    const val SERVICE_FLAG_HIVISION = "0011111111111111111111111111111111111111111111111111111111111111"

    const val PROPERTY_KEY_COMMON_CLOUDBACKUP = "comm_cloudBackup"

    const val UNBING_PHONE_KEY = "unbindPhone"

    /**
     * getPhone treats a stored "null" string under this key as no phone.
     */
    const val PROPERTY_KEY_COMMON_PHONE = "comm_phone"

    const val PROPERTY_KEY_COMMON_USERID = "comm_userId"

    const val PROPERTY_KEY_COMMON_DEVICEID = "comm_deviceId"

    const val DATA_TRANSMISSION = "data_transmission"

    const val BING_PHONE_KEY = "bindPhone"

    const val PHONE_TOKEN_KEY = "phone_token"

    const val PROPERTY_KEY_USER_AGREEMENT_HITOUCH = "hitouch_user_agreement"

    const val PROPERTY_KEY_USER_AGREEMENT_HIBOARD = "hiboard_user_agreement"

    const val FUSION_ASSISTANT_WIFI_AUTO_UPDATE_ON: String = "fusion_assistant_wifi_auto_update_on"

    // enable
    const val ENABLE_EXPRESS_KEY = "comm_enable_1"

    /**
     * This key and the express key above it match what getCommonEnableKey builds for types 1 and
     * 2, and notifyChange acts on both of them.
     */
    const val ENABLE_DIGEST_KEY = "comm_enable_2"

    const val ENABLE_GOODS_KEY = "comm_enable_3"

    /**
     * Setting this key through the notifying setProperty sends a local switch broadcast.
     */
    const val HITOUCH_SWITCH = "comm_enable_Hitouch_switch_state"

    const val HITOUCH_SCREENSHOT_RECOMMEND_KEY: String = "is_hitouch_screenshot_recommend_open"

    const val HITOUCH_GALLERY_RECOMMEND_KEY: String = "is_hitouch_gallery_recommend_open"

    const val HITOUCH_DIGEST_HAS_COLLECTED = "comm_enable_Hitouch_collect"

    const val DIGEST_HISTORY = "digest_reading_position"

    const val PERSIST_DATA_NAME = "common_property"

    const val DEBUG = false

    const val PROPERTY_KEY_SERVICE_FLAG = "serviceFlag"

    const val PROPERTY_KEY_BATCHSET = "batchSet"

    const val PROPERTY_KEY_DEFAULT_URL = "comm_default_url"
}
