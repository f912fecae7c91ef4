package com.huawei.hiai.ocridcard;

import java.io.File;

/**
 * ResPackInfo
 *
 */
public class ResPackInfo {
    /**
     * This is the prefix of every resPath built in the constructor, so changing it moves all seven
     * entries.
     */
    private String resId = "HiVision_OcrIdCard_memory_v8.0_group";

    private String domain = "Hivision";

    private String district = "china";

    private String deviceType = "common";

    private String productName = "common";

    private String romVersion = "common";

    private String osVersion = "common";

    private String version = "0x01010002";

    private String digest = "58b0c7684858182cbf198f2c5d2013d91d8ad2e2b319553997648d61f5f81fb9";

    private ResMetaData[] resMetaData;

    /**
     * Builds one entry per file: the three models named in ConstantsInfo.MODEL_NAME_ARRAY and the
     * four libraries in SO_NAME. A file renamed there must be renamed here too. Each resPath is
     * resId, the platform separator and the file name, e.g.
     * "HiVision_OcrIdCard_memory_v8.0_group/detect.mnn" with "/".
     */
    public ResPackInfo() {
        // detect
        ResMetaData d = new ResMetaData();
        d.setOriginId("0x000000000e003001");
        d.setResValue("");
        d.setResPath(resId + File.separator + "detect.mnn");
        // Every entry reuses the pack's version string and the "Hivision" domain, matching the
        // fields above.
        d.setDataVersion("0x01010002");
        d.setEncryptMode("0");
        d.setDomain("Hivision");

        // direction
        ResMetaData d2 = new ResMetaData();
        d2.setOriginId("0x000000000e003002");
        d2.setResValue("");
        d2.setResPath(resId + File.separator + "direction.mnn");
        d2.setDataVersion("0x01010002");
        d2.setEncryptMode("0");
        d2.setDomain("Hivision");

        // rectify
        ResMetaData d3 = new ResMetaData();
        d3.setOriginId("0x000000000e003003");
        d3.setResValue("");
        d3.setResPath(resId + File.separator + "rectify.mnn");
        d3.setDataVersion("0x01010002");
        d3.setEncryptMode("0");
        d3.setDomain("Hivision");

        // libcard_rectify.so
        ResMetaData d4 = new ResMetaData();
        d4.setOriginId("0x000000000e003004");
        d4.setResValue("");
        d4.setResPath(resId + File.separator + "libcard_rectify.so");
        d4.setDataVersion("0x01010002");
        d4.setEncryptMode("0");
        d4.setDomain("Hivision");

        // libopencv_core.so
        ResMetaData d5 = new ResMetaData();
        d5.setOriginId("0x000000000e003005");
        d5.setResValue("");
        d5.setResPath(resId + File.separator + "libopencv_core.so");
        d5.setDataVersion("0x01010002");
        d5.setEncryptMode("0");
        d5.setDomain("Hivision");

        // libopencv_imgproc.so
        ResMetaData d6 = new ResMetaData();
        d6.setOriginId("0x000000000e003006");
        d6.setResValue("");
        d6.setResPath(resId + File.separator + "libopencv_imgproc.so");
        d6.setDataVersion("0x01010002");
        d6.setEncryptMode("0");
        d6.setDomain("Hivision");

        // libopencv_highgui.so
        ResMetaData d7 = new ResMetaData();
        d7.setOriginId("0x000000000e003007");
        d7.setResValue("");
        d7.setResPath(resId + File.separator + "libopencv_highgui.so");
        d7.setDataVersion("0x01010002");
        d7.setEncryptMode("0");
        d7.setDomain("Hivision");

        ResMetaData[] res = new ResMetaData[7];
        // Entries are stored in model-then-library order, which is not the load order in SO_NAME;
        // loading does not read this array.
        res[0] = d;
        res[1] = d2;
        res[2] = d3;
        res[3] = d4;
        res[4] = d5;
        res[5] = d6;
        res[6] = d7;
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
        // Returns the internal array itself, so changes made through it change this instance.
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
