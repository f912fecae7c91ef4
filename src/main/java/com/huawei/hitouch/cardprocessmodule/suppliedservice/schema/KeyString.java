package com.huawei.hitouch.cardprocessmodule.suppliedservice.schema;

/**
 * Class:使用Schema方式传递字段时，会使用到的一些常量定义
 *
 */
public class KeyString {
    /**
     * Scheme and host constants come in pairs: SCHEMA goes with SERVER_HOST, and SCHEMA_HIACTION
     * with SERVER_HOST_HIACTION. Each SERVER_PATH_ value starts with "/" so it can follow a host
     * directly. Values are compared as exact strings, so case and punctuation matter. Several
     * constants here share a value. Every SERVER_MAP_QUERY_ key equals its SERVER_TAXI_QUERY_
     * counterpart, and SERVER_MULTI_NUMBER equals SERVER_CONTACT_NUMBER. Changing one member of
     * such a pair makes the two diverge, so check both before editing.
     */
    public static final String SCHEMA = "hitouch";
    /**
     * The second scheme pairs only with SERVER_HOST_HIACTION; mixing it with SERVER_HOST builds a
     * combination no constant here describes.
     */
    public static final String SCHEMA_HIACTION = "hiaction";
    /**
     * The constant SERVER_HOST.
     */
    public static final String SERVER_HOST = "com.huawei.hitouch";

    /**
     * The constant SERVER_HOST_HIACTION.
     */
    public static final String SERVER_HOST_HIACTION = "com.huawei.hiaction";

    /**
     * The constant SERVER_PATH_ABSTRACT.
     */
    public static final String SERVER_PATH_ABSTRACT = "/abstract";

    /**
     * The constant SERVER_PATH_CONTACTS_ADD.
     */
    public static final String SERVER_PATH_CONTACTS_ADD = "/contacts-add";

    /**
     * The constant SERVER_PATH_CONTACTS_LOOKUP.
     */
    public static final String SERVER_PATH_CONTACTS_LOOKUP = "/contacts-lookup";
    /**
     * The constant SERVER_CONTACTS_LOOKUP.
     */
    public static final String SERVER_CONTACTS_LOOKUP = "lookupKey";

    /**
     * The constant SERVER_PATH_EXPRESS.
     */
    public static final String SERVER_PATH_EXPRESS = "/express";
    /**
     * The constant SERVER_EXPRESS_NUMBER.
     */
    public static final String SERVER_EXPRESS_NUMBER = "expressNumber";

    /**
     * The constant SERVER_EXPRESS_COMPANY.
     */
    public static final String SERVER_EXPRESS_COMPANY = "expressCompany";

    /**
     * The constant name says company code, but the key string is "expressVendor". ActivityUtil
     * puts ExpressCompany.getCode() under this key only when the company name resolves, so a
     * receiver may get the number and name without it. ActivityUtil also declares its own
     * SERVER_EXPRESS_NUMBER and SERVER_EXPRESS_COMPANY with the same values as the ones here; the
     * two sets must stay equal.
     */
    public static final String SERVER_EXPRESS_COMPANY_CODE = "expressVendor";

    /**
     * The constant SERVER_PATH_LAUNCHAPP.
     */
    public static final String SERVER_PATH_LAUNCHAPP = "/launchapp";

    /**
     * The constant SERVER_PATH_MULTI_SMS.
     */
    public static final String SERVER_PATH_MULTI_SMS = "/multi-sms";

    /**
     * The constant SERVER_PATH_MULTI_TEL.
     */
    public static final String SERVER_PATH_MULTI_TEL = "/multi-tel";

    /**
     * The constant SERVER_MULTI_NUMBER.
     */
    public static final String SERVER_MULTI_NUMBER = "number";

    /**
     * The constant SERVER_MULTI_CARD_TYPE.
     */
    public static final String SERVER_MULTI_CARD_TYPE = "cardType";
    /**
     * The constant SERVER_MULTI_NUMBER_TYPE.
     */
    public static final String SERVER_MULTI_NUMBER_TYPE = "numberType";

    /**
     * The constant SERVER_PATH_SEND_MAIL.
     */
    public static final String SERVER_PATH_SEND_MAIL = "/sendmail";

    /**
     * The constant SERVER_SEND_MAIL.
     */
    public static final String SERVER_SEND_MAIL = "email";

    /**
     * The constant SERVER_PATH_SETTINGS.
     */
    public static final String SERVER_PATH_SETTINGS = "/settings";

    /**
     * The constant SERVER_PATH_TEL.
     */
    public static final String SERVER_PATH_TEL = "/tel";
    /**
     * The constant SERVER_TEL_TYPE.
     */
    public static final String SERVER_TEL_TYPE = "type";

    /**
     * The constant SERVER_TEL_NUMBERS.
     */
    public static final String SERVER_TEL_NUMBERS = "numbers";

    /**
     * The constant SERVER_CONTACT_NUMBER.
     */
    public static final String SERVER_CONTACT_NUMBER = "number";

    /**
     * The constant SERVER_MAP_QUERY_SOURCE_LAT.
     */
    public static final String SERVER_MAP_QUERY_SOURCE_LAT = "source_lat";

    /**
     * The constant SERVER_MAP_QUERY_SOURCE_LNG.
     */
    public static final String SERVER_MAP_QUERY_SOURCE_LNG = "source_lng";

    /**
     * The constant SERVER_MAP_QUERY_SOURCE_ADDRESS.
     */
    public static final String SERVER_MAP_QUERY_SOURCE_ADDRESS = "source_address";

    /**
     * The constant SERVER_MAP_QUERY_SOURCE_NAME.
     */
    public static final String SERVER_MAP_QUERY_SOURCE_NAME = "source_name";

    /**
     * The constant SERVER_MAP_QUERY_SOURCE_CITY.
     */
    public static final String SERVER_MAP_QUERY_SOURCE_CITY = "source_city";

    /**
     * The constant SERVER_MAP_QUERY_DESTINATION_LAT.
     */
    public static final String SERVER_MAP_QUERY_DESTINATION_LAT = "destination_lat";

    /**
     * The constant SERVER_MAP_QUERY_DESTINATION_LNG.
     */
    public static final String SERVER_MAP_QUERY_DESTINATION_LNG = "destination_lng";

    /**
     * The constant SERVER_MAP_QUERY_DESTINATION_CITY.
     */
    public static final String SERVER_MAP_QUERY_DESTINATION_CITY = "destination_city";

    /**
     * The constant SERVER_MAP_QUERY_DESTINATION_NAME.
     */
    public static final String SERVER_MAP_QUERY_DESTINATION_NAME = "destination_name";

    /**
     * The constant SERVER_MAP_QUERY_DESTINATION_ADDRESS.
     */
    public static final String SERVER_MAP_QUERY_DESTINATION_ADDRESS = "destination_address";

    /**
     * The constant SERVER_MAP_QUERY_MAP_TYPE.
     */
    public static final String SERVER_MAP_QUERY_MAP_TYPE = "maptype";

    /**
     * The constant SERVER_MAP_QUERY_ROUTE_TYPE.
     */
    public static final String SERVER_MAP_QUERY_ROUTE_TYPE = "route_type";

    /**
     * The constant SERVER_MAP_QUERY_ACTION_TYPE.
     */
    public static final String SERVER_MAP_QUERY_ACTION_TYPE = "action_type";

    /**
     * The constant SERVER_TAXI_QUERY_SOURCE_LAT.
     */
    public static final String SERVER_TAXI_QUERY_SOURCE_LAT = "source_lat";

    /**
     * The constant SERVER_TAXI_QUERY_SOURCE_LNG.
     */
    public static final String SERVER_TAXI_QUERY_SOURCE_LNG = "source_lng";

    /**
     * The constant SERVER_TAXI_QUERY_BIZ.
     */
    public static final String SERVER_TAXI_QUERY_BIZ = "biz";

    /**
     * The constant SERVER_TAXI_QUERY_SOURCE_ADDRESS.
     */
    public static final String SERVER_TAXI_QUERY_SOURCE_ADDRESS = "source_address";

    /**
     * The constant SERVER_TAXI_QUERY_SOURCE_NAME.
     */
    public static final String SERVER_TAXI_QUERY_SOURCE_NAME = "source_name";

    /**
     * The constant SERVER_TAXI_QUERY_SOURCE_CITY.
     */
    public static final String SERVER_TAXI_QUERY_SOURCE_CITY = "source_city";

    /**
     * The constant SERVER_TAXI_QUERY_DESTINATION_LAT.
     */
    public static final String SERVER_TAXI_QUERY_DESTINATION_LAT = "destination_lat";

    /**
     * The constant SERVER_TAXI_QUERY_DESTINATION_LNG.
     */
    public static final String SERVER_TAXI_QUERY_DESTINATION_LNG = "destination_lng";

    /**
     * The constant SERVER_TAXI_QUERY_DESTINATION_CITY.
     */
    public static final String SERVER_TAXI_QUERY_DESTINATION_CITY = "destination_city";

    /**
     * The constant SERVER_TAXI_QUERY_DESTINATION_NAME.
     */
    public static final String SERVER_TAXI_QUERY_DESTINATION_NAME = "destination_name";

    /**
     * The constant SERVER_TAXI_QUERY_DESTINATION_ADDRESS.
     */
    public static final String SERVER_TAXI_QUERY_DESTINATION_ADDRESS = "destination_address";

    /**
     * The constant SERVER_TAXI_QUERY_MAP_TYPE.
     */
    public static final String SERVER_TAXI_QUERY_MAP_TYPE = "maptype";

    /**
     * The constant SERVER_PATH_MAP.
     */
    public static final String SERVER_PATH_MAP = "/gotomap";

    /**
     * The constant SERVER_PATH_TAXI.
     */
    public static final String SERVER_PATH_TAXI = "/gototaxi";

    /**
     * The constant SERVER_AR_TRANSLATION.
     */
    public static final String SERVER_AR_TRANSLATION = "arTranslation";

    /**
     * The constant SERVER_PATH_YELLOW_PAGE.
     */
    public static final String SERVER_PATH_YELLOW_PAGE = "/yellow-page";

    /**
     * The constant SERVER_YELLOW_PAGE_ID.
     */
    public static final String SERVER_YELLOW_PAGE_ID = "id";

    /**
     * The constant SERVER_CONTACT_ID.
     */
    public static final String SERVER_CONTACT_ID = "contactId";

    /**
     * The constant SERVER_CONTACT_NAME.
     */
    public static final String SERVER_CONTACT_NAME = "name";
}
