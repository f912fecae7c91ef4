package com.huawei.hitouch.hitouchcommon.common.constants

/**
 * hiaction and hitouch-base
 */

object HiActionConstants {
    /**
     * DIGEST_SCREEN and IM_SCREEN tell apart the screens a tiny card can show, so the two values
     * must stay distinct.
     */
    const val DIGEST_SCREEN = 1

    //hiaction receiver action
    const val PUSH_DIGEST_ACTION = "com.huawei.hiaction.DIGEST"

    //Tiny card shows the screen where the contact information resides
    const val IM_SCREEN = 0

    //push key
    const val PUSH_ACCESSKEY = "hiactionAK"

    // unbind phone
    const val PUSH_UNBINDPHONE_ACTION = "com.huawei.hiaction.central.unbindphone"
    const val BING_PHONE_ACTION = "com.huawei.hiaction.bindphone"

    // enable card
    const val ENABLE_CARD_ACTION = "com.huawei.hiaction.enablecard"

    const val IGNORE_GEOFENCING = "geoFencing"

    const val PROPERTY_UPDATE_DEVICEINFO = "property_update_deviceinfo"

    // hiaction and hitouch service
    const val MESSAGE_PIPE_ACTION = "com.huawei.hiaction.MESSAGE_PIPE"
    /**
     * Extra keys carried with MESSAGE_PIPE_ACTION.
     */
    const val MESSAGE_PIPE_KEY = "destaction"
    const val MESSAGE_PIPE_MESSAGE = "message"

    const val CHANNELID_KEY = "channelId"

    //check hiaction has popup tips
    const val HITOUCH_DIGEST_HAS_POP_TIPS_ACTION = "com.huawei.hiaciton.judgeDigestIntelligentTips"

    //check imS has popup tips
    const val HITOUCH_IM_HAS_POP_TIPS_ACTION = "com.huawei.hiaciton.judgeIMSIntelligentTips"

    //tell hiaction hitouch digest collect has been used
    const val HITOUCH_DIGEST_COLLECT_ACTION = "com.huawei.hiaciton.Hitouch_collect"

    const val HITOUCH_PACKAGENAME = "com.huawei.hitouch"
    const val HIBOARD_PACKAGENAME = "com.huawei.intelligent"

    const val HITOUCH_HASBEEN_USED_ACTION = "com.huawei.hiaciton.Hitouch_used"

    //hiaction request error, please try again later
    const val HIACTION_REQUEST_ERROR = 101
    //request success
    const val HIACTION_REQUEST_SUCCESS = 0
    //hiaction request is exist
    const val HIACTION_REQUEST_EXIST = 102
    //hiaction request limit
    const val HIACTION_REQUEST_LIMIT = 103
    //Illegal phone number
    const val HIACTION_ILLEGAL_PHONE_NUMBER = 104
    //Hiaction verification code received error
    const val HIACTION_ERROR_VERIFY_CODE = 105


    //app user agreement action
    const val USER_AGREEMENT_ACTION = "com.huawei.hiaction.user_agreement"

    //Message pipe uploads the address
    const val XCHANNEL_UPLOAD_CHANELID = "property_upload_channelId"

   //express info
    const val PUSH_EXPRESS_ACTION = "com.huawei.hiaction.EXPRESS"

    //Reverse the Hiaction and receive the corresponding information
    const val USER_XCHANNEL_READY_ACTION = "com.huawei.hiaction.xchannel_ready"

    //hitouch switch action
    const val HITOUCH_SWITCH_ACTION = "com.huawei.hiaciton.hitouch_switch"

    //Pick Up Send Cabinet
    const val BROADCAST_EXPRESS_CABINET = "com.huawei.hiaction.express_cabinet"

    //hiaction error, maximum size
    const val HIACTION_REQUEST_MAX_SIZE = 106

    //hiaction request uknow scene
    const val HIACTION_REQUEST_UNKNOW_SCENE = 107

    //hiaction request typeerror
    const val HIACTION_REQUEST_TYPE_ERROR= 108

    //hiaction request imei error
    const val HIACTION_REQUEST_IMEI_ERROR = 109

    const val SCENE_BINDPHONE = "bindphone"

    //bind phone repeat error
    const val HIACTION_BIND_PHONE_REPEAT_ERROR = 1010

    const val HIACTION_REQUEST_PARAM_ERROR = 1090

    //hiaction request permission
    const val HIACTION_REQUEST_PERMISSION = 110

    const val HIACTION_BIND_OVER_FIVE = 1040

    const val HIACTION_BIND_OVER_HUNDRED = 1050

    // phone_token invalid
    const val HIACTION_REQUEST_PHONE_TOKEN_ERROR = 1020

    const val HIACTION_OCR_RECOGNITION = 1001
    const val HIACTION_TEXT_RECOGNITION = 1002

    // hitouch push msg to hia
    const val HIACTION_SERVICE_START = 0
    const val HIACTION_SERVICE_EXPRESS = 1
    const val HIACTION_SERVICE_DIGEST = 2
    const val HIACTION_SERVICE_GOODS = 3
    const val HIACTION_SERVICE_END = 20

    /**
     * These paths start with "/" so they can be appended directly to a host.
     */
    const val GOMAP_URL_PATH = "/gotomap"
    const val LAUNCHAPP_URL_PATH= "/launchapp"
    const val GOTAXI_URL_PATH = "/gototaxi"

    const val HIACTION_NETWORK_UNAVAILABLE = 520
    const val HIACTION_SERVICE_DISCONNECTED = 521
    const val HIACTION_SERVICE_CONNECTED = 522
    const val HIACTION_REQUEST_ERROR_PARAMERROR = 523
    const val HIACTION_INNER_ERROR = 524

    const val VALID_POINTS_NUM = 2
}
