/*
 * JSON key names for cloud requests, gathered as public constants. The spelling must match
 * exactly, including the mixed capitalisation, because each string is a field name in the request
 * body.
 */
package com.huawei.hiai.livetext.constants;

/**
 * Request Constants
 */
public class RequestConstants {
    public static final String APPVER = "appVer";

    public static final String CATEGORY = "category";

    public static final String DEVICE_UDID = "deviceUdid";

    public static final String ENCRYPTED_CODE = "EncryptedCode";

    public static final String ENCRYPTYPE = "EncrypType";

    public static final String ENCRYPTYPE_VERSION = "EncrypTypeVersion";

    public static final String HEIGHT = "height";

    public static final String ORIGIN_CODE = "OriginCode";

    public static final String PHOTO = "photo";

    public static final String WIDTH = "width";

    public static final String TRACE_ID = "traceId";

    public static final String PACKAGENAME = "packageName";

}
