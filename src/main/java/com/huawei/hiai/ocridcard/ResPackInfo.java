/*
 * Describes one fixed resource package for the card models: identity fields with constant
 * defaults, and seven ResMetaData entries, one per model file and native library. The constructor
 * gives every entry the same data version, encrypt mode and domain, and a resPath made of resId,
 * the platform separator and the file name. There are no setters, so every instance holds the same
 * values; IdCardRecognize.getIdCardRecognizeResInfo returns a new one per call.
 */
package com.huawei.hiai.ocridcard;

import java.io.File;

/**
 * ResPackInfo
 *
 */
public class ResPackInfo {
    /**
     * Serves as the directory prefix of each entry's resPath: on a platform whose separator is
     * '/', the detect entry gets resId + "/detect.mnn".
     */
    private String resId = "HiVision_OcrIdCard_memory_v8.0_group";

    private String domain = "Hivision";

    private String district = "china";

    private String deviceType = "common";

    private String productName = "common";

    private String romVersion = "common";

    private String osVersion = "common";

    /**
     * Same string as the dataVersion given to every entry below.
     */
    private String version = "0x01010002";

    /**
     * Returned as is by getDigest; nothing in this class computes it or checks it against the
     * files.
     */
    private String digest = "58b0c7684858182cbf198f2c5d2013d91d8ad2e2b319553997648d61f5f81fb9";

    private ResMetaData[] resMetaData;

    public ResPackInfo() {
        // detect
        ResMetaData detectData = new ResMetaData();
        // Each block sets the same six fields; only originId and the file name in resPath change
        // from one entry to the next.
        detectData.setOriginId("0x000000000e003001");
        detectData.setResValue("");
        detectData.setResPath(resId + File.separator + "detect.mnn");
        detectData.setDataVersion("0x01010002");
        detectData.setEncryptMode("0");
        detectData.setDomain("Hivision");

        // direction
        ResMetaData directionData = new ResMetaData();
        directionData.setOriginId("0x000000000e003002");
        directionData.setResValue("");
        directionData.setResPath(resId + File.separator + "direction.mnn");
        directionData.setDataVersion("0x01010002");
        directionData.setEncryptMode("0");
        directionData.setDomain("Hivision");

        // rectify
        ResMetaData rectifyData = new ResMetaData();
        rectifyData.setOriginId("0x000000000e003003");
        rectifyData.setResValue("");
        rectifyData.setResPath(resId + File.separator + "rectify.mnn");
        rectifyData.setDataVersion("0x01010002");
        rectifyData.setEncryptMode("0");
        rectifyData.setDomain("Hivision");

        // libcard_rectify.so
        ResMetaData cardRectifyLibData = new ResMetaData();
        // The four library entries name the same files as IdCardRecognize's SO_NAME, and the three
        // model entries the names in ConstantsInfo.MODEL_NAME_ARRAY, so the package lists exactly
        // the seven files isRecognizeModelValid checks.
        cardRectifyLibData.setOriginId("0x000000000e003004");
        cardRectifyLibData.setResValue("");
        cardRectifyLibData.setResPath(resId + File.separator + "libcard_rectify.so");
        cardRectifyLibData.setDataVersion("0x01010002");
        cardRectifyLibData.setEncryptMode("0");
        cardRectifyLibData.setDomain("Hivision");

        // libopencv_core.so
        ResMetaData opencvCoreLibData = new ResMetaData();
        opencvCoreLibData.setOriginId("0x000000000e003005");
        opencvCoreLibData.setResValue("");
        opencvCoreLibData.setResPath(resId + File.separator + "libopencv_core.so");
        opencvCoreLibData.setDataVersion("0x01010002");
        opencvCoreLibData.setEncryptMode("0");
        opencvCoreLibData.setDomain("Hivision");

        // libopencv_imgproc.so
        ResMetaData opencvImgprocLibData = new ResMetaData();
        opencvImgprocLibData.setOriginId("0x000000000e003006");
        opencvImgprocLibData.setResValue("");
        opencvImgprocLibData.setResPath(resId + File.separator + "libopencv_imgproc.so");
        opencvImgprocLibData.setDataVersion("0x01010002");
        opencvImgprocLibData.setEncryptMode("0");
        opencvImgprocLibData.setDomain("Hivision");

        // libopencv_highgui.so
        ResMetaData opencvHighguiLibData = new ResMetaData();
        opencvHighguiLibData.setOriginId("0x000000000e003007");
        opencvHighguiLibData.setResValue("");
        opencvHighguiLibData.setResPath(resId + File.separator + "libopencv_highgui.so");
        opencvHighguiLibData.setDataVersion("0x01010002");
        opencvHighguiLibData.setEncryptMode("0");
        opencvHighguiLibData.setDomain("Hivision");

        // This order, models first and then the card rectify library and the three OpenCV
        // libraries, differs from SO_NAME's load order and from MODEL_NAME_ARRAY; nothing in this
        // class loads or orders files by it.
        ResMetaData[] res = new ResMetaData[7];
        res[0] = detectData;
        res[1] = directionData;
        res[2] = rectifyData;
        res[3] = cardRectifyLibData;
        res[4] = opencvCoreLibData;
        res[5] = opencvImgprocLibData;
        res[6] = opencvHighguiLibData;
        resMetaData = res;
    }

    /**
     * getDeviceType
     *
     * @return deviceType
     */
    public String getDeviceType() {
        return deviceType;
    }

    /**
     * getDigest
     *
     * @return digest
     */
    public String getDigest() {
        return digest;
    }

    /**
     * getDistrict
     *
     * @return district
     */
    public String getDistrict() {
        return district;
    }

    /**
     * getDomain
     *
     * @return domain
     */
    public String getDomain() {
        return domain;
    }

    /**
     * getOsVersion
     *
     * @return osVersion
     */
    public String getOsVersion() {
        return osVersion;
    }

    /**
     * getProductName
     *
     * @return productName
     */
    public String getProductName() {
        return productName;
    }

    /**
     * getResId
     *
     * @return resId
     */
    public String getResId() {
        return resId;
    }

    /**
     * getResMetaData
     *
     * @return resMetaData
     */
    public ResMetaData[] getResMetaData() {
        // Returns the internal array itself, so a change a caller makes to its slots shows in this
        // object.
        return resMetaData;
    }

    /**
     * getRomVersion
     *
     * @return romVersion
     */
    public String getRomVersion() {
        return romVersion;
    }

    /**
     * getVersion
     *
     * @return version
     */
    public String getVersion() {
        return version;
    }

}
