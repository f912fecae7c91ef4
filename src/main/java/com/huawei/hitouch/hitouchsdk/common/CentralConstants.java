/*
 * Holds the shared constants used across the SDK: app package names, card type ids, card operation
 * names, broadcast actions and permissions, content provider URIs and config file names. Most
 * values are compile-time literals. MAIL_PACKAGE and the communication-app list are built once,
 * when the class is first initialized. ContactCardUtil checks the current package against that
 * list before it builds any contact card, and it tags those cards with CONTACT_CARD_TYPE.
 */
package com.huawei.hitouch.hitouchsdk.common;

import com.huawei.android.os.SystemPropertiesEx;

import java.util.ArrayList;
import java.util.List;

/**
 * define common constants
 *
 */
public class CentralConstants {
    /**
     * Intelligent email package name
     */
    public static final String EMAIL_PACKAGE_NAME_NEW = "com.huawei.email";

    /**
     * Old email package name
     */
    public static final String EMAIL_PACKAGE_NAME_OLD = "com.android.email";

    /**
     * honor email package name
     */
    public static final String HONOR_EMAIL_PACKAGE_NAME_NEW = "com.hihonor.email";

    /**
     * System property key read once to pick the mail app package for MAIL_PACKAGE.
     */
    public static final String PROP_EMAIL_PACKAGE_NAME = "ro.packagename.email";

    /**
     * Resolved at class initialization. EMAIL_PACKAGE_NAME_OLD is passed as the default, so a
     * device without the property reports the old email package. A change to the property after
     * the class has loaded is not picked up.
     */
    public static final String MAIL_PACKAGE = SystemPropertiesEx.
            get(PROP_EMAIL_PACKAGE_NAME, EMAIL_PACKAGE_NAME_OLD);

    public static final String GAODE_MAP_PACKAGE_NAME = "com.autonavi.minimap";

    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    public static final String LATITUDE = "lat";

    public static final String LONGITUDE = "lng";

    /**
     * theme version
     */
    public static final String BASE_VERSION = "baseversion";

    /**
     * reminder time interval
     */
    public static final long MEETING_REMIND_TIME = 36000L;

    /**
     * email card type
     */
    public static final int EMAIL_CARD_TYPE = 23;

    /**
     * calendar card type
     */
    public static final int CALENDAR_CARD_TYPE = 24;

    /**
     * Configure the information dispatch directory
     */
    public static final int DISPATCH_DIR_ID = 900;
    /**
     * Direction values that sit next to DISPATCH_DIR_ID: 900 for the id, 901 for out and 902 for
     * in.
     */
    public static final int DISPATCH_DIR_OUT = 901;
    public static final int DISPATCH_DIR_IN = 902;

    /**
     * Card operation names, kept as plain strings; each value is the same text as its method-style
     * name.
     */
    public static final String METHOD_GET_DETAIL = "getCardDetail";
    public static final String METHOD_GET_OBSERVER_URI = "getObserverUri";
    public static final String METHOD_GET_LIST = "getCardList";
    public static final String METHOD_ADD_ITEM = "addCardItem";
    public static final String METHOD_GET_COUNT = "getCount";
    public static final String METHOD_IGNORE_UPDATE = "ignoreUpdate";
    public static final String METHOD_DELETE_ITEM = "deleteCardItem";
    public static final String METHOD_ON_RECEIVE = "onReceive";

    /**
     * Recognition result change broadcast
     */
    public static final String BROADCAST_CARD_UPADTE = "com.huawei.hiaction.CardUpdate";

    /**
     * The broadcast public right, which can only be sent by the application with private permission
     */
    public static final String BROADCAST_PERMISSION = "com.android.permission.system_manager_interface";

    /**
     * Broadcasts that are sent through HiAction
     */
    public static final String BROADCAST_OUT_HIACTION_EXPRESS = "com.huawei.hiaction.EXPRESS";

    /**
     * The decision center broadcast
     */
    public static final String BROADCAST_IN_DICISION_EXPRESS = "com.huawei.decision.action.EXPRESS";

    /**
     * hitouch decides the center permission, receives the tips permission of the debugging pages
     */
    public static final String BROADCAST_HITOUCH_TIPS_PERMISSION =
            "com.huawei.hiaction.express.system_interface";

    /**
     * Broadcast to the intelligent prompt page
     */
    public static final String BROADCAST_TO_HITOUCH_TIPS = "com.huawei.hitouch.intelligenttips";

    /**
     * live recognition result flag
     */
    public static final String ENTITY = "ENTITY";

    /**
     * live recognition result flag
     */
    public static final String NAMES = "NAME";

    /**
     * number marking url
     */
    public static final String NUMBER_MARK_URI = "content://com.android.contacts.app/number_mark?number=";

    /**
     * Yellow page provider
     */
    public static final String YELLOW_PAGE_URI = "content://com.android.contacts.app/yellow_page_data";

    /**
     * Number of attribution provider
     */
    public static final String NUMBER_LOCATION_URI = "content://com.huawei.numberlocation/numberlocation";

    /**
     * Card type ids run from 20 to 24 together with EMAIL_CARD_TYPE (23) and CALENDAR_CARD_TYPE
     * (24); a new type should avoid reusing one of these numbers. ContactCardUtil passes this
     * value to each Card it builds from a matched contact.
     */
    public static final int CONTACT_CARD_TYPE = 20;

    public static final int PHONE_CARD_TYPE = 21;

    public static final int URL_CARD_TYPE = 22;

    /**
     * Cache keys for stored body data; they are separate keys, so each cache is read and written
     * on its own.
     */
    public static final String BIND_PHONE_BODY_KEY = "body_cache";

    public static final String DISABLE_SERVER_BODY_KEY = "disable_server_cache";

    /**
     * one hour in milliseconds
     */
    public static final long ONE_HOUR = 60 * 60 * 1000;

    private static final String WEIXINPACKAGE = "com.tencent.mm";

    private static final String QQPACKAGE = "com.tencent.mobileqq";

    /**
     * Used only as the starting capacity of communicationApp. The static block adds 17 packages,
     * so the list simply grows past 13; the capacity never limits how many entries it holds.
     */
    private static final int INITIAL_LIST_SIZE = 13;

    private static final String MMPACKAGE = "com.android.mms";

    private static final String HONOR_MMPACKAGE = "com.hihonor.mms";

    private static final String QQ_MAIL_PKG = "com.tencent.androidqqmail";

    private static final String NETEASE_MAIL_PKG = "com.netease.mail";

    private static final String NETEASE_MOBIMAIL_PKG = "com.netease.mobimail";

    private static final String MICROSOFT_OUTLOKK_PKG = "com.microsoft.office.outlook";

    private static final String CJ_PE_PKG = "cn.cj.pe";

    private static final String CORP_CN_MAIL_PKG = "com.corp21cn.mail189";

    private static final String WO_MAIL_PKG = "com.asiainfo.android";

    private static final String GMAIL_PKG = "com.google.android.gm";

    private static final String HITOUCH_TEST = "com.huawei.hitouchtest";

    /**
     * apps that support the contact card
     */
    private static List<String> communicationApp = new ArrayList<>(INITIAL_LIST_SIZE);

    static {
        // Order has no effect, because ContactCardUtil only calls contains on this list. Adding a
        // package here turns on contact-card lookup for that app, as long as contacts permission
        // is granted and names were recognized. Removing a package turns it off.
        communicationApp.add(WEIXINPACKAGE);
        communicationApp.add(QQPACKAGE);
        communicationApp.add(MMPACKAGE);
        communicationApp.add(HONOR_MMPACKAGE);
        communicationApp.add(EMAIL_PACKAGE_NAME_NEW);
        communicationApp.add(HONOR_EMAIL_PACKAGE_NAME_NEW);
        communicationApp.add(EMAIL_PACKAGE_NAME_OLD);
        communicationApp.add(QQ_MAIL_PKG);
        communicationApp.add(NETEASE_MAIL_PKG);
        communicationApp.add(NETEASE_MOBIMAIL_PKG);
        communicationApp.add(MICROSOFT_OUTLOKK_PKG);
        communicationApp.add(CJ_PE_PKG);
        communicationApp.add(CORP_CN_MAIL_PKG);
        communicationApp.add(WO_MAIL_PKG);
        communicationApp.add(GMAIL_PKG);
        communicationApp.add(HITOUCH_TEST);
        // Added as a literal rather than a named constant; it is still matched the same way as the
        // other entries.
        communicationApp.add("com.huawei.scanner");
    }

    /**
     * Private so the class is used only through its static members.
     */
    private CentralConstants() {
    }

    /**
     * Returns the live static list itself, not a copy. Any caller that adds or removes an entry
     * changes the supported-app set for every later call in the process.
     */
    public static List<String> getCommunicationApp() {
        return communicationApp;
    }

    /**
     * define ConfigConstants
     */
    public static final class ConfigConstants {
        /**
         * Configure the user protocol number
         */
        public static final String CONFIG_USER_AGREEMENT = "hitouch";

        /**
         * config resource id
         */
        public static final String CONFIG_RES_ID = "touch_information_touch_client_config";

        /**
         * Blacklist configuration
         */
        public static final int CONFIG_BLACK_LIST = 1001;

        /**
         * resource manifest file name
         */
        public static final String CABINET_FILE_NAME = "resourcemanifest.json";

        /**
         * Configure the details of the file name
         */
        public static final String TOUCH_FILE_NAME = "touchinformation.json";

    }
}
